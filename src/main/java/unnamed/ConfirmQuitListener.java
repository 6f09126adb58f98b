/*
 * Confirm button of the quit-while-recording dialog: it queues a save of the recording, marks
 * recording as off, and then starts the activity's quit sequence in that order.
 */
package unnamed;

import android.content.DialogInterface;

import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 录像时确认退出：先保存录像再退出
 */
public class ConfirmQuitListener implements DialogInterface.OnClickListener {

    private final BabyMonitorActivity act;

    public ConfirmQuitListener(BabyMonitorActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 两个任务依次在同一个后台线程里跑：录像存好以后才断开摄像机
        act.new SaveRecordingTask().execute();
        BabyMonitorActivity.setRecording(act, false);
        act.startQuit();
    }
}
