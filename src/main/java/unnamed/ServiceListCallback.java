/*
 * Loads one page of repair services into the activity's list. The list is cleared first when
 * replacesRows says so, and each element of data becomes a ServiceItem. The adapter is then
 * notified and the empty view attached.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import net.mirato.ipcam.ListRequestCallback;
import net.mirato.ipcam.R;
import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修服务列表的回调：第 1 页或标记 100 时替换，之后的页追加；每次回复后标记归 0 并结束刷新
 */
public class ServiceListCallback extends ListRequestCallback {

    private final Dealer_RepairServiceList_Activity outer;

    public ServiceListCallback(Dealer_RepairServiceList_Activity outer, Context context, boolean showProgress,
            String progressText) {
        super(context, showProgress, progressText, Dealer_RepairServiceList_Activity.getListView(outer));
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        List<ServiceItem> list = Dealer_RepairServiceList_Activity.getServiceList(outer);
        // Clearing comes before appending, so a fresh load does not leave the old rows above the
        // new page.
        if (replacesRows(Dealer_RepairServiceList_Activity.getPageIndex(outer))) {
            list.clear();
        }
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            list.add(new ServiceItem(data.getJSONObject(i)));
        }
        Dealer_RepairServiceList_Activity.getAdapter(outer).notifyDataSetChanged();
        // setEmptyView makes the list view itself switch to tev_ds_empty whenever the adapter has
        // no rows. Calling it on each reply just sets the same view again.
        Dealer_RepairServiceList_Activity.getListView(outer).setEmptyView(outer.findViewById(R.id.tev_ds_empty));
    }
}
