/*
 * Dialog button handler whose click only dismisses the dialog, so whatever the screen was doing
 * carries on as before.
 */
package unnamed;

import android.content.DialogInterface;

import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 录像时取消退出：关掉对话框，接着录像
 */
public class CancelQuitListener implements DialogInterface.OnClickListener {

    public CancelQuitListener(BabyMonitorActivity act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
