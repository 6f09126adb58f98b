/*
 * After a family share succeeds, shows the reply's msg and finishes the sharing screen, returning
 * to the one that opened it.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.device.ShareDeviceToFamilyActivity;

import org.json.JSONObject;

/**
 * 分享给家人成功：提示结果，关闭界面
 */
public class ShareToFamilyCallback extends BaseRequestCallback {

    private final ShareDeviceToFamilyActivity outer;

    public ShareToFamilyCallback(ShareDeviceToFamilyActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        outer.finish();
    }
}
