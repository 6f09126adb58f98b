/*
 * Runnable that hides the live view's control bar and stores in the activity that the controls are
 * hidden, keeping the view and the flag in step.
 */
package unnamed;

import android.view.View;

import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 隐藏画面上的控制栏
 */
public class HideControlsTask implements Runnable {

    private final BabyMonitorActivity act;

    public HideControlsTask(BabyMonitorActivity act) {
        this.act = act;
    }

    @Override
    public void run() {
        BabyMonitorActivity.getControlLayout(act).setVisibility(View.GONE);
        BabyMonitorActivity.setControlsVisible(act, false);
    }
}
