/*
 * After accepting, rejecting or removing a share made to me, shows the reply's msg and reloads the
 * list. One callback serves all three actions, since each ends the same way.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.device.DeviceSharedListActivity;

import org.json.JSONObject;

/**
 * 接受、拒绝或删除分享给我的一条之后：提示结果，重新加载列表
 */
public class SharedHandleCallback extends BaseRequestCallback {

    private final DeviceSharedListActivity outer;

    public SharedHandleCallback(DeviceSharedListActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        DeviceSharedListActivity.reloadSharedList(outer);
    }
}
