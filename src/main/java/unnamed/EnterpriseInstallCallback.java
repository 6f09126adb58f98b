/*
 * Request callback for an enterprise install application: on success it shows the server's "msg"
 * text as a toast and finishes the application-form screen.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.o2o.Enterprise_InstallTable_Activity;

import org.json.JSONObject;

/**
 * 企业安装申请的回调：成功后提示并关闭申请表
 */
public class EnterpriseInstallCallback extends BaseRequestCallback {

    private final Enterprise_InstallTable_Activity outer;

    public EnterpriseInstallCallback(Enterprise_InstallTable_Activity outer, Context context, boolean showProgress,
            String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        // A toast stays on screen after its activity finishes, so the message is still seen after
        // the form closes.
        outer.finish();
    }
}
