/*
 * After the server accepts an order review, shows the reply's msg and finishes the review
 * activity, closing the screen.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.installserver.InstallServer_OrderCommitActivity;

import org.json.JSONObject;

/**
 * 订单评价提交成功：提示并关闭
 */
public class ReviewCallback extends BaseRequestCallback {

    private final InstallServer_OrderCommitActivity outer;

    public ReviewCallback(InstallServer_OrderCommitActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        outer.finish();
    }
}
