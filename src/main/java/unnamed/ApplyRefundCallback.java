/*
 * Refund request callback: a code-0 reply shows the server's msg as a toast and finishes the mark
 * screen; failures use the base toast.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.installserver.InstallServer_Mark_Activity;

import org.json.JSONObject;

/**
 * 退款申请提交成功：提示并关闭
 */
public class ApplyRefundCallback extends BaseRequestCallback {

    private final InstallServer_Mark_Activity outer;

    public ApplyRefundCallback(InstallServer_Mark_Activity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        // optString gives an empty string when msg is absent, so the toast can be blank.
        outer.showToast(json.optString("msg"));
        outer.finish();
    }
}
