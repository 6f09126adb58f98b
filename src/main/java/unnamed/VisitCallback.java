/*
 * Handles the reply to recording a visit to a shared device: success only logs the reply's msg,
 * and the activity passed in is not kept, so no screen changes.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.device.ZhiyunDeviceProperty_beShared_Activity;

/**
 * 记录访问的回调：服务器记下了这次访问，界面不用变
 */
public class VisitCallback extends BaseRequestCallback {

    public VisitCallback(ZhiyunDeviceProperty_beShared_Activity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        AppLog.debug("VisitCallback", json.optString("msg"));
    }
}
