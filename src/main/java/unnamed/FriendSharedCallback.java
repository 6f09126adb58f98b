/*
 * Callback for the list of shares others made to the user. On success it clears the screen's
 * shared list, adds one SharedItem per element of "data", refreshes that list's adapter, and
 * toggles the common empty view on the result.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.device.DeviceShareListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 分享给我的列表（我的分享界面）：整页替换，没有数据时显示空视图
 */
public class FriendSharedCallback extends BaseRequestCallback {

    private final DeviceShareListActivity outer;

    public FriendSharedCallback(DeviceShareListActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        List<SharedItem> items = DeviceShareListActivity.getSharedItems(outer);
        items.clear();
        // If "data" is absent, JSONException is thrown after the clear but before the adapter is
        // notified.
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            items.add(new SharedItem(array.getJSONObject(i)));
        }
        DeviceShareListActivity.getSharedAdapter(outer).notifyDataSetChanged();
        DeviceShareListActivity.getEmptyView(outer).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
