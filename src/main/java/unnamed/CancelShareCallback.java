/*
 * Request callback run after one of the user's outgoing shares is cancelled: on success it shows
 * the server's "msg" text as a toast, then asks the share-list screen to reload the outgoing list
 * from the server.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.device.DeviceShareListActivity;

import org.json.JSONObject;

/**
 * 取消我的一条分享之后：提示结果，重新加载我分享的列表
 */
public class CancelShareCallback extends BaseRequestCallback {

    private final DeviceShareListActivity outer;

    public CancelShareCallback(DeviceShareListActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        DeviceShareListActivity.refreshShareList(outer);
    }
}
