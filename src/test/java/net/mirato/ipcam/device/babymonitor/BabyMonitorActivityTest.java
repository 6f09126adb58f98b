/*
 * Drives the baby monitor live view through Robolectric against test cameras. Each test starts the
 * activity with a camera UID and login extras and usually waits for video. It then clicks,
 * touches, reconfigures or quits the activity and checks the views, toasts, files and result it
 * leaves. Camera answers come in through a listener registered on the activity's camera and go
 * into a shared list that wait conditions read. Clicks idle the main looper so posted UI work runs
 * before the next assertion, and quitting goes through the activity's own quit path before the
 * result is read.
 */
package net.mirato.ipcam.device.babymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BabyMonitorActivityTest extends AppTestCase {

    /**
     * Kept so a test can drive lifecycle steps such as pause, resume and configuration changes on
     * the same activity instance.
     */
    private ActivityController<BabyMonitorActivity> controller;
    private BabyMonitorActivity act;

    /** The camera's answers, as "type:value" of the answer's second byte */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * Builds the launch intent with the UID, account, password, display name and device id extras
     * and runs setup, so the resumed activity is in the fields before any assertion.
     */
    private BabyMonitorActivity start(String uid) {
        Intent intent = new Intent(app, BabyMonitorActivity.class).putExtra("mDevUID", uid).putExtra("mAccount", "admin")
                .putExtra("mPassword", "888888").putExtra("mCameraName", "宝宝房").putExtra("mDeviceId", 303);
        controller = Robolectric.buildActivity(BabyMonitorActivity.class, intent).setup();
        act = controller.get();
        return act;
    }

    /**
     * The loading text going away is the sign that video is up, so tests that need a live camera
     * wait for it before touching controls.
     */
    private void startAndWaitForVideo() {
        start("UIDTEST0000000000303");
        waitUntil(() -> act.findViewById(R.id.progress_bar_text).getVisibility() == View.GONE);
    }

    /**
     * Idling the main looper after the click lets handlers the click posted run, so the caller
     * sees the new visibility, colours and toasts.
     */
    private void click(int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * startQuit may finish the activity later, so this waits for isFinishing before callers read
     * the result intent.
     */
    private void quit() {
        act.startQuit();
        waitUntil(act::isFinishing);
    }

    private int textColor(int id) {
        return ((TextView) act.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void liveViewConnectsAndItsTabsPanelsSnapshotShareAndControlsWork() {
        startAndWaitForVideo();
        assertEquals(View.GONE, act.findViewById(R.id.text_tips).getVisibility());
        assertEquals("宝宝房", ((TextView) act.findViewById(R.id.text_device_name)).getText().toString());
        int orange = act.getResources().getColor(R.color.mirato_orange);
        int grey = act.getResources().getColor(R.color.my_device_text_color);
        assertEquals(orange, textColor(R.id.text_baby_monitor_controll));

        // The listener goes onto the same camera the activity uses, so the IO-control answers the
        // device sends during the test reach answers; only receiveIOCtrlData records anything.
        BabyMonitorActivity.getCamera(act).registerIOTCListener(new IRegisterIOTCListener() {
            public void receiveFrameData(Camera c, int ch, Bitmap frame) {
            }

            public void receiveFrameInfo(Camera c, int ch, long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount) {
            }

            public void receiveChannelInfo(Camera c, int ch, int state) {
            }

            public void receiveSessionInfo(Camera c, int state) {
            }

            // Keeps the type together with the second byte, so a wait below can match one exact
            // reply string.
            public void receiveIOCtrlData(Camera c, int ch, int type, byte[] data) {
                answers.add(type + ":" + data[1]);
            }
        });
        click(R.id.btn_ptz_right);
        // The test expects an answer type one above the request type, with 1 in its second byte:
        // for a request type T the match is "(T+1):1".
        waitUntil(() -> answers.contains((AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND + 1) + ":1"));

        // Switching tabs moves the orange colour from the control tab to the music tab and hides
        // the PTZ buttons.
        click(R.id.layout_baby_monitor_music);
        assertEquals(orange, textColor(R.id.text_baby_monitor_music));
        assertEquals(grey, textColor(R.id.text_baby_monitor_controll));
        assertFalse(act.findViewById(R.id.btn_ptz_right).isShown());
        click(R.id.btn_music_play);
        waitUntil(() -> answers.contains((AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PLAY_MUSIC_REQ + 1) + ":1"));

        click(R.id.layout_baby_monitor_voice);
        click(R.id.btn_voice_listen);
        // Listening sets audio state 1, starting talk raises it to 2, and the talk button then
        // shows the stop-talk label.
        assertEquals(1, BabyMonitorActivity.getAudioState(act));
        click(R.id.btn_voice_talk);
        assertEquals(2, BabyMonitorActivity.getAudioState(act));
        assertEquals(act.getString(R.string.live_talk_stop), ((TextView) act.findViewById(R.id.btn_voice_talk)).getText().toString());

        // 截图存进相册
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // The content resolver shadow hands this stream to whoever opens the picture URI, so its
        // size after the snapshot click shows whether image bytes were written.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(act.getContentResolver()).registerOutputStream(picture, jpeg);
        click(R.id.lel_viedo_snap);
        assertEquals(act.getString(R.string.tips_snapshot_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(jpeg.size() > 0);

        // Clicking the first child of the share dialog's content picks the first share target, and
        // the test expects a toast saying nothing was sent to it.
        click(R.id.lel_viedo_share);
        assertTrue(act.shareDialog.isShowing());
        ((ViewGroup) act.shareDialog.getContentView()).getChildAt(0).performClick();
        assertEquals(act.getString(R.string.live_share_not_sent, "微信"), ShadowToast.getTextOfLatestToast());

        // 点画面显示控制栏，5 秒后自己隐藏
        View controls = act.findViewById(R.id.layout_control);
        // An ACTION_UP on the monitor area shows the control bar, and the idles that follow move
        // the main looper clock forward.
        act.findViewById(R.id.layout_monitor).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The bar is still shown at 4900 ms and gone 100 ms later, at 5000 ms, which fixes the
        // hide delay at five seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, controls.getVisibility());
        quit();
        // On quit the activity returns RESULT_OK with a snapshot byte array; its first two bytes
        // read big-endian must be 0xFFD8, the JPEG start-of-image marker.
        byte[] snapshot = shadowOf(act).getResultIntent().getByteArrayExtra("snapshot");
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(0xFFD8, (snapshot[0] & 0xFF) << 8 | snapshot[1] & 0xFF);
    }

    @Test
    public void recordingWritesAFileAndQuittingWhileRecordingAsksFirst() {
        startAndWaitForVideo();
        File dir = act.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        click(R.id.lel_viedo_camera);
        assertEquals(View.VISIBLE, act.findViewById(R.id.imageview_recording).getVisibility());
        // The movies directory must hold one non-empty file while recording is still on, so the
        // file is written during recording and not only when it stops.
        waitUntil(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0);
        click(R.id.lel_viedo_camera);
        waitUntil(() -> act.getString(R.string.progress_text_save_record_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, act.findViewById(R.id.imageview_recording).getVisibility());
        assertEquals(1, dir.listFiles().length);

        // A third click starts a second recording; a back press while it runs raises a confirm
        // dialog, and its negative button keeps the activity open.
        click(R.id.lel_viedo_camera);
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.isFinishing());

        // The back image asks the same question; the positive button quits, and the second
        // recording is kept as a second file.
        click(R.id.image_back);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(act::isFinishing);
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void landscapeHidesTheControlsAndActionBarAndPortraitShowsThemAgain() {
        startAndWaitForVideo();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the action bar and the four-control panel are hidden and the video width is
        // set to the full display width.
        assertFalse(act.getActionBar().isShowing());
        assertEquals(View.GONE, act.findViewById(R.id.layout_four_controll).getVisibility());
        // the video fills the screen as it is now, wider than high
        ViewGroup.LayoutParams video = act.findViewById(R.id.layout_monitor).getLayoutParams();
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, video.width);
        assertTrue(video.width > video.height);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Back in portrait, the action bar only shows again after the main looper runs for a
        // second, so the checks after it would fail without this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(act.getActionBar().isShowing());
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_four_controll).getVisibility());
    }

    @Test
    public void theVideoGoesOnAfterAPauseAndResume() {
        startAndWaitForVideo();
        controller.pause().resume();
        View monitor = act.findViewById(R.id.babay_monitor);
        // Clearing the flag first means the wait only passes once the video view is redrawn after
        // the resume.
        shadowOf(monitor).clearWasInvalidated();
        waitUntil(() -> shadowOf(monitor).wasInvalidated());
    }

    @Test
    public void anUnknownCameraStaysOnTheLoadingText() {
        // An unknown UID never brings up video: the progress text turns into the unknown-device
        // message, the snapshot button shows no toast, and quitting leaves no result intent.
        start("NOSUCHUID");
        TextView progress = (TextView) act.findViewById(R.id.progress_bar_text);
        waitUntil(() -> act.getString(R.string.live_unknown_device).equals(progress.getText().toString()));
        click(R.id.lel_viedo_snap);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        quit();
        assertEquals(null, shadowOf(act).getResultIntent());
    }
}
