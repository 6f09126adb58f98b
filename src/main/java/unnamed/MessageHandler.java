/*
 * Main-thread handler for the live view. Connection states set the loading text, and the first
 * frame message reveals the video and sets up recording. The camera's replies to audio, stream and
 * video-mode queries are stored in the activity. Frame messages after the first are ignored.
 */
package unnamed;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import net.mirato.ipcam.R;
import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 实时画面的消息：会话和通道的状态写进加载文字；第一帧隐藏加载层、停止提示、挂上画面并按画面调整布局；
 * 摄像机对请求的回复写进界面的各个模式
 */
public class MessageHandler extends Handler {

    private final BabyMonitorActivity act;
    /**
     * Flips to false on the first frame and never back, so showVideo runs at most once per
     * handler.
     */
    private boolean firstFrame = true;

    public MessageHandler(BabyMonitorActivity act) {
        // Binding to the main looper lets messages sent from camera threads update views on the UI
        // thread.
        super(Looper.getMainLooper());
        this.act = act;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
        case Camera.CONNECTION_STATE_CONNECTING:
            BabyMonitorActivity.getProgressText(act).setText(R.string.live_connecting);
            break;
        case Camera.CONNECTION_STATE_CONNECTED:
            BabyMonitorActivity.getProgressText(act).setText(R.string.live_connected);
            break;
        case Camera.CONNECTION_STATE_UNKNOWN_DEVICE:
            BabyMonitorActivity.getProgressText(act).setText(R.string.live_unknown_device);
            break;
        case BabyMonitorActivity.FRAME_DATA_MSG:
            if (firstFrame) {
                firstFrame = false;
                showVideo(bundle.getInt("videoWidth"), bundle.getInt("videoHeight"));
            }
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP:
            // 摄像机有没有麦克风可听、有没有喇叭可说
            byte[] audio = bundle.getByteArray("data");
            // Byte 1 is the listen mode and byte 2 the talk mode; audio is enabled when either is
            // non-zero, e.g. byte 1 = 0 and byte 2 = 1 enables it for talk only.
            BabyMonitorActivity.setListenMode(act, audio[1]);
            BabyMonitorActivity.setTalkMode(act, audio[2]);
            BabyMonitorActivity.setAudioEnabled(act, audio[1] != 0 || audio[2] != 0);
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP:
            // Only byte 1 of the reply is used, as the stream mode.
            BabyMonitorActivity.setStreamMode(act, bundle.getByteArray("data")[1]);
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP:
            // This stored mode is the base that PictureFragment toggles flip and mirror bits on.
            BabyMonitorActivity.setVideoMode(act, bundle.getByteArray("data")[1]);
            break;
        default:
            break;
        }
    }

    private void showVideo(int width, int height) {
        // Loading is turned off before focus handling is re-run, so that handling sees the video
        // state rather than the loading state.
        BabyMonitorActivity.setLoading(act, false);
        act.onWindowFocusChanged(act.hasWindowFocus());
        BabyMonitorActivity.getTipsTimer(act).cancel();
        BabyMonitorActivity.getTipsText(act).setVisibility(View.GONE);
        // The monitor starts drawing only after it is attached to the camera and channel; the
        // layout then adapts to the first frame's size.
        BabyMonitorActivity.getMonitor(act).attachCamera(BabyMonitorActivity.getCamera(act), BabyMonitorActivity.getAvChannel(act));
        act.adjustLayoutForVideo(width, height);
        // 有了画面才能录像
        BabyMonitorActivity.setRecordingHelper(act, new RecordingHelper(act.getExternalFilesDir(Environment.DIRECTORY_MOVIES)));
    }
}
