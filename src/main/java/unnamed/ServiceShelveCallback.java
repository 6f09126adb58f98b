/*
 * Callback for removing a service from sale. All of its behaviour, the toast and the reload from
 * page 1, comes from ServiceChangeCallback.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

/**
 * 维修服务下架的回调：成功后提示并从第 1 页重新加载
 */
public class ServiceShelveCallback extends ServiceChangeCallback {

    public ServiceShelveCallback(Dealer_RepairServiceList_Activity outer, Context context, boolean showProgress,
            String progressText) {
        super(outer, context, showProgress, progressText);
    }
}
