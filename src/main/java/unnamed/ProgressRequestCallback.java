/*
 * Fills the customer-service message list from one page of server data. The rows live in the
 * activity's own list. This callback clears that list when replacesRows says the page index starts
 * afresh. It then appends one CrmMessage per element of data, notifies the adapter and toggles the
 * empty view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import net.mirato.ipcam.ListRequestCallback;
import net.mirato.ipcam.message.CrmListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 客服消息列表：第 1 页或标记 100（评分后重新加载）替换列表，之后的页追加
 */
public class ProgressRequestCallback extends ListRequestCallback {

    private final CrmListActivity outer;

    public ProgressRequestCallback(CrmListActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText, CrmListActivity.getPullRefreshList(outer));
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        List<CrmMessage> messages = CrmListActivity.getCrmMessages(outer);
        // Clearing happens before appending, so a reload shows only the new page instead of
        // stacking it after the old rows.
        if (replacesRows(CrmListActivity.getPageIndex(outer))) {
            messages.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            CrmMessage message = new CrmMessage();
            message.id = item.optString("id");
            message.content = item.optString("content");
            message.time = item.optString("time");
            message.scorable = item.optBoolean("scorable");
            message.scored = item.optBoolean("scored");
            messages.add(message);
        }
        CrmListActivity.getAdapter(outer).notifyDataSetChanged();
        // This is checked after the loop, so the empty view shows only when the list has no rows
        // at all, not merely when this page came back empty.
        CrmListActivity.getEmptyView(outer).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
