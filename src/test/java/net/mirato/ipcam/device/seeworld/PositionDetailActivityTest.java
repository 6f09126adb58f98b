/*
 * Opens the position detail screen with a PositionModel in the intent and checks what it shows for
 * an approved and a rejected position. The picture is loaded from a URI held in the model's city
 * field, so the approved case first writes a small PNG to a temporary folder. Hand-built one- and
 * two-finger touch events are then fed to the TouchImageView, and the scale of its image matrix is
 * read back after each gesture.
 */
package net.mirato.ipcam.device.seeworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;
import net.mirato.ipcam.bean.PositionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

public class PositionDetailActivityTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Sets only the fields these tests use; as the assertions expect, type 1 shows province as the
     * description and type 2 shows longitude as the rejection reason.
     */
    private PositionDetailActivity open(int type, String city, String province, String longitude) {
        PositionModel model = new PositionModel();
        model.country = "中国";
        model.type = type;
        model.city = city;
        model.province = province;
        model.longitude = longitude;
        Intent intent = new Intent(app, PositionDetailActivity.class).putExtra("position_model", model);
        return Robolectric.buildActivity(PositionDetailActivity.class, intent).setup().get();
    }

    private static String text(PositionDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** a touch with one or two fingers at x0,y0[,x1,y1] */
    private static MotionEvent touch(int action, float... xy) {
        // Each x,y pair becomes one pointer, so two values make a one-finger event and four a
        // two-finger one; the id array always lists 0 and 1, but only as many ids as there are
        // coords are used.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, coords.length, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Copies the image matrix before reading it, so the view's own matrix is left untouched, and
     * returns its horizontal scale factor.
     */
    private static float scaleOf(TouchImageView view) {
        float[] values = new float[9];
        new Matrix(view.getImageMatrix()).getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void approvedPositionShowsTheDescriptionAndAZoomablePicture() throws Exception {
        File picture = folder.newFile("position.png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        PositionDetailActivity activity = open(1, "file://" + picture.getAbsolutePath(), "前台旁边", "");
        assertEquals("中国", text(activity, R.id.tev_placeName));
        assertEquals("位置描述", text(activity, R.id.desc_text));
        assertEquals("前台旁边", text(activity, R.id.desc));
        TouchImageView view = (TouchImageView) activity.findViewById(R.id.position_pic);
        waitUntil(() -> view.getDrawable() != null);

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The scale at the first touch is the fitted scale that every later check compares
        // against, within 1 percent.
        float fit = scaleOf(view);
        // The second finger goes down as pointer index 1; the finger span then goes from 300 to
        // 400 to 800 pixels, and the test expects twice the fitted scale at the end.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 400, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 450, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 800, 100));
        assertEquals(fit * 2, scaleOf(view), fit * 0.01f);
        // 缩小到不足原来的大小时停在 1 倍
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 210, 100, 590, 100));
        // The last move narrows the span to 380 pixels, which asks for less than the fitted scale,
        // and the scale is expected to stop at the fitted value.
        assertEquals(fit, scaleOf(view), fit * 0.01f);
    }

    @Test
    public void rejectedPositionShowsTheReasonAndNoPicture() {
        // A file URI that points at nothing leaves the picture view without a drawable.
        PositionDetailActivity activity = open(2, "file:///none.png", "", "照片看不清");
        assertEquals("驳回原因", text(activity, R.id.desc_text));
        assertEquals("照片看不清", text(activity, R.id.desc));
        assertNull(((TouchImageView) activity.findViewById(R.id.position_pic)).getDrawable());
    }
}
