/*
 * Handles a successful reply to publishing a repair service. The server's msg is shown as a toast,
 * then setNeedResultOk marks the publishing activity with 1. Only the success case is overridden
 * here.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.o2o.dealer.Dealer_ReleaseRepair_Activity;

import org.json.JSONObject;

/**
 * 发布维修服务的回调：成功后提示，返回时让服务列表刷新
 */
public class ProgressCallback extends BaseRequestCallback {

    private final Dealer_ReleaseRepair_Activity outer;

    public ProgressCallback(Dealer_ReleaseRepair_Activity outer, Context context, boolean showProgress,
            String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        Dealer_ReleaseRepair_Activity.setNeedResultOk(outer, 1);
    }
}
