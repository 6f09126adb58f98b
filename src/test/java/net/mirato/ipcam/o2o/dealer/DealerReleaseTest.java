/*
 * Exercises the dealer install-service release screen and the batch-release screen it leads to.
 * Results are checked in the stub server's dealer.install_services array. A release goes through
 * area selection, a line count set by the seek bar, a quote and one of five device-type views, and
 * then one server call. After a successful release the screen offers a batch release, which starts
 * the batch screen with the same quote and area. Checks fire in the order area, lines, quote and
 * dealer status, and any failed check stores nothing.
 */
package net.mirato.ipcam.o2o.dealer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;
import net.mirato.ipcam.view.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DealerReleaseTest extends AppTestCase {

    /**
     * Reads the stub's live array each time, so a caller sees entries added since the last call.
     */
    private JSONArray released() {
        return server.data.optJSONObject("dealer").optJSONArray("install_services");
    }

    /** Opens the area picker, picks the second province (广东省 广州市 荔湾区) and confirms. */
    private static void pickArea(Dealer_Release_Activity a) {
        a.findViewById(R.id.tev_dr_address).performClick();
        View picker = Dealer_Release_Activity.getAreaPopup(a).getContentView();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
        picker.findViewById(R.id.btn_confirm).performClick();
    }

    /** Releases and waits for the reply (the progress dialog gives way to the batch offer). */
    private void release(Dealer_Release_Activity a, int count) {
        a.findViewById(R.id.btn_dr_release).performClick();
        // Waiting for the entry count alone is not enough. The progress dialog must also have been
        // replaced by the batch offer, so that its button can be clicked next.
        waitUntil(() -> released().length() == count
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    @Test
    public void releaseOneLineCountThenBatchReleaseTwoMore() throws Exception {
        Dealer_Release_Activity a = Robolectric.buildActivity(Dealer_Release_Activity.class).setup().get();
        pickArea(a);
        assertEquals("广东省 广州市 荔湾区", ((TextView) a.findViewById(R.id.tev_dr_address)).getText().toString());
        ((SeekBar) a.findViewById(R.id.sb_dr_numSeek)).setProgress(3);
        // Seek-bar progress 3 shows "8路", and the stored Lines value below is "8".
        assertEquals("8路", ((TextView) a.findViewById(R.id.tev_dr_lines)).getText().toString());
        ((EditText) a.findViewById(R.id.edt_dr_realMoney)).setText("300");
        release(a, 1);
        JSONObject first = released().getJSONObject(0);
        assertEquals("8", first.getString("Lines"));
        assertEquals("44", first.getString("Province_Id"));
        // The street joins the three area names without the spaces shown in the address view.
        assertEquals("广东省广州市荔湾区", first.getString("Street"));

        // Accepting the batch offer starts the batch screen. The next intent is captured, and the
        // release screen's back action then returns RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent batch = shadowOf(a).getNextStartedActivity();
        a.doBackButtonAction();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        Dealer_BathRelease_Activity b = Robolectric.buildActivity(Dealer_BathRelease_Activity.class, batch).setup().get();
        assertEquals("报价：300元", ((TextView) b.findViewById(R.id.tev_db_quote)).getText().toString());
        b.findViewById(R.id.btn_db_release).performClick();
        // Releasing with nothing checked is refused on screen before any request is sent.
        assertEquals("请勾选要发布的线路", ShadowToast.getTextOfLatestToast());
        LinearLayout boxes = (LinearLayout) b.findViewById(R.id.ll_db_lines);
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(5)).setChecked(true);
        b.findViewById(R.id.btn_db_release).performClick();
        waitUntil(b::isFinishing);
        assertEquals(3, released().length());
        Set<String> lines = new HashSet<>();
        for (int i = 1; i < 3; i++) {
            JSONObject more = released().getJSONObject(i);
            assertEquals("300", more.getString("Quote"));
            assertEquals("4401", more.getString("City_Id"));
            lines.add(more.getString("Lines"));
        }
        // Checkbox 0 maps to line count "1" and checkbox 5 to "32". A set is compared because the
        // order of the two stored entries is not checked.
        assertEquals(new HashSet<>(Arrays.asList("1", "32")), lines);
    }

    @Test
    public void checksComeInOrderAreaLinesQuoteDealer() throws Exception {
        signIn(1002);
        Dealer_Release_Activity a = Robolectric.buildActivity(Dealer_Release_Activity.class).setup().get();
        a.findViewById(R.id.btn_dr_release).performClick();
        assertEquals("请选择安装区域", ShadowToast.getTextOfLatestToast());
        pickArea(a);
        // Forcing zero lines makes the line check fail once an area is set. Seek progress 0 then
        // gives a valid line count.
        Dealer_Release_Activity.setLines(a, 0);
        a.findViewById(R.id.btn_dr_release).performClick();
        assertEquals("请选择安装线路", ShadowToast.getTextOfLatestToast());
        ((SeekBar) a.findViewById(R.id.sb_dr_numSeek)).setProgress(0);
        // An empty quote, zero and an 11-digit number are all refused with the same toast.
        for (String quote : new String[] {"", "0", "99999999999"}) {
            ((EditText) a.findViewById(R.id.edt_dr_realMoney)).setText(quote);
            a.findViewById(R.id.btn_dr_release).performClick();
            assertEquals("请正确填写工程报价", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) a.findViewById(R.id.edt_dr_realMoney)).setText("5");
        a.findViewById(R.id.btn_dr_release).performClick();
        // User 1002 passes every field check and is then refused as not a dealer, and nothing is
        // stored.
        assertEquals("您不是经销商，不能发布服务！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, released().length());
    }

    @Test
    public void eachTypeViewSendsItsDeviceTypeAndOnlyTheLastNeedsNoDevice() throws Exception {
        Dealer_Release_Activity a = Robolectric.buildActivity(Dealer_Release_Activity.class).setup().get();
        pickArea(a);
        ((EditText) a.findViewById(R.id.edt_dr_realMoney)).setText("100");
        int[] views = {R.id.tev_dr_type1, R.id.tev_dr_type2, R.id.tev_dr_type3, R.id.tev_dr_type4, R.id.tev_dr_type5};
        // Each entry is DeviceType/IsNeedDevice as sent for the matching view. Only the fifth view
        // sends 0.
        String[] sent = {"40/1", "10/1", "20/1", "30/1", "50/0"};
        for (int i = 0; i < views.length; i++) {
            a.findViewById(views[i]).performClick();
            // The area and quote set above carry over, so each round adds one entry at index i.
            // With the seek bar untouched, Lines stays "16".
            release(a, i + 1);
            JSONObject service = released().getJSONObject(i);
            assertEquals(sent[i], service.getString("DeviceType") + "/" + service.getString("IsNeedDevice"));
            assertEquals("16", service.getString("Lines"));
        }
    }
}
