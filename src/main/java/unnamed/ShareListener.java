/*
 * Reports a finished social post with a sent or not-sent toast, filling the platform name into
 * either string.
 */
package unnamed;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import net.mirato.ipcam.R;
import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 分享结果：提示发出去了还是没发出去
 */
public class ShareListener implements SocializeListeners.SnsPostListener {

    private final BabyMonitorActivity act;

    public ShareListener(BabyMonitorActivity act) {
        this.act = act;
    }

    @Override
    public void onComplete(String platform, int status) {
        // Any status other than SENT counts as not sent.
        act.showToast(act.getString(status == UMSocialService.SENT ? R.string.live_share_sent : R.string.live_share_not_sent, platform));
    }
}
