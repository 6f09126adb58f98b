/*
 * Handles the reply that lists shares offered to the current user. The activity's item list is
 * refilled from the data array in server order, the adapter is told to redraw, and the empty view
 * is shown or hidden to match. The pull list view is handed to the superclass at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import net.mirato.ipcam.ListRequestCallback;
import net.mirato.ipcam.device.DeviceSharedListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 分享给我的列表：整页替换，没有数据时显示空视图，结束下拉刷新
 */
public class SharedListCallback extends ListRequestCallback {

    private final DeviceSharedListActivity outer;

    public SharedListCallback(DeviceSharedListActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText, DeviceSharedListActivity.getPullListView(outer));
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        List<SharedItem> items = DeviceSharedListActivity.getItems(outer);
        // Clearing first makes each reply replace the whole page instead of appending to it.
        items.clear();
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            items.add(new SharedItem(array.getJSONObject(i)));
        }
        DeviceSharedListActivity.getAdapter(outer).notifyDataSetChanged();
        DeviceSharedListActivity.getEmptyView(outer).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
