/*
 * Shared success handling for editing the price of, removing or relisting a repair service. It
 * shows the reply's msg, resets the page index to 1 and reloads.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

import org.json.JSONObject;

/**
 * 维修服务改价、下架、上架共用的回调：成功后提示并从第 1 页重新加载
 */
public abstract class ServiceChangeCallback extends BaseRequestCallback {

    private final Dealer_RepairServiceList_Activity outer;

    protected ServiceChangeCallback(Dealer_RepairServiceList_Activity outer, Context context, boolean showProgress,
            String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        // The page is reset first so the reload starts from the first page rather than the page
        // last loaded.
        Dealer_RepairServiceList_Activity.setPageIndex(outer, 1);
        Dealer_RepairServiceList_Activity.reloadList(outer);
    }
}
