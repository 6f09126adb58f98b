/*
 * Posts the current BabyMonitorActivity snapshot to the platform whose name is the clicked view's
 * text. The outcome goes to the activity's share listener.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.controller.UMSocialService;

import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 点了一个分享平台：把当前画面的截图分享过去
 */
public class ShareDialogListener implements View.OnClickListener {

    private final BabyMonitorActivity act;

    public ShareDialogListener(BabyMonitorActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        // The cast requires every platform view in the popup to be a TextView.
        UMSocialService.postShare(((TextView) v).getText().toString(), BabyMonitorActivity.getSnapshot(act),
                BabyMonitorActivity.getShareListener(act));
    }
}
