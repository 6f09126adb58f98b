/*
 * Copies the account and remark fields into the activity. It then either shows an empty-account
 * toast or calls shareToFamily.
 */
package unnamed;

import android.view.View;

import net.mirato.ipcam.R;
import net.mirato.ipcam.device.ShareDeviceToFamilyActivity;

/**
 * 分享按钮：把输入的账号和备注交给界面，账号为空时提示，否则发出分享
 */
public class ShareClickListener implements View.OnClickListener {

    private final ShareDeviceToFamilyActivity outer;

    public ShareClickListener(ShareDeviceToFamilyActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Only the account is trimmed, so an account of spaces counts as empty while the remark
        // keeps its spacing.
        ShareDeviceToFamilyActivity.setCoverUserName(outer, ShareDeviceToFamilyActivity.getAccountInput(outer).getText().toString().trim());
        ShareDeviceToFamilyActivity.setRemark(outer, ShareDeviceToFamilyActivity.getRemarkInput(outer).getText().toString());
        // Both values are stored before this check, so the activity holds them even when the share
        // is refused.
        if (StringUtils.isEmpty(ShareDeviceToFamilyActivity.getCoverUserName(outer))) {
            ToastUtil.showToast(outer, R.string.device_share_account_empty, true);
            return;
        }
        ShareDeviceToFamilyActivity.shareToFamily(outer);
    }
}
