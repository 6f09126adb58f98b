/*
 * List callback for install orders. It uses the screen's page index to decide whether to clear the
 * order list, appends one InstallServerItem per element of "data", refreshes the adapter and
 * closes the two filter popups. The screen's refresh list view is handed to the base list
 * callback.
 */
package unnamed;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.List;

import net.mirato.ipcam.ListRequestCallback;
import net.mirato.ipcam.installserver.InstallServerListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装订单列表的回调：第 1 页或筛选变化（标签 100）时替换列表，之后的页追加在后面
 */
public class InstallServerListHandler extends ListRequestCallback {

    private final InstallServerListActivity outer;

    public InstallServerListHandler(InstallServerListActivity outer, Context context, boolean showProgress,
            String progressText) {
        super(context, showProgress, progressText, InstallServerListActivity.getRefreshList(outer));
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        List<InstallServerItem> orders = InstallServerListActivity.getOrderList(outer);
        // replacesRows comes from ListRequestCallback; when it returns false, the new page's
        // orders are appended after those already shown.
        if (replacesRows(InstallServerListActivity.getPageIndex(outer))) {
            orders.clear();
        }
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject order = data.getJSONObject(i);
            InstallServerItem item = new InstallServerItem();
            // getInt makes id required: an order without it throws JSONException and stops the
            // rest of the page, while the other fields fall back to empty or 0.
            item.id = order.getInt("id");
            item.address = order.optString("address");
            item.distance = order.optDouble("distance", 0);
            item.lines = order.optInt("lines");
            item.price = order.optDouble("price", 0);
            orders.add(item);
        }
        InstallServerListActivity.getOrderAdapter(outer).notifyDataSetChanged();
        // 筛选弹窗在结果回来后收起
        dismiss(InstallServerListActivity.getNumPopup(outer));
        dismiss(InstallServerListActivity.getSortPopup(outer));
    }

    /**
     * Null-checked because the screen may not have created a popup yet.
     */
    private static void dismiss(PopupWindow popup) {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
