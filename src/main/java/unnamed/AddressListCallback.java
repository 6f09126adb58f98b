/*
 * List callback for the address screen: rebuilds the screen's address rows from the reply's data
 * array, refreshes its adapter and toggles its empty view. It reaches the list, rows, adapter and
 * empty view through static accessors on InstallServer_ModifyAddress.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.ListRequestCallback;
import net.mirato.ipcam.installserver.InstallServer_ModifyAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表的回调：每次都整表替换（name、phone、address 和 Integer 的 id），没有地址时显示空标签
 */
public class AddressListCallback extends ListRequestCallback {

    private final InstallServer_ModifyAddress outer;

    public AddressListCallback(InstallServer_ModifyAddress outer, Context context, boolean showProgress,
            String progressText) {
        // The screen's list goes to ListRequestCallback, which resets its tag and ends the refresh
        // after every reply.
        super(context, showProgress, progressText, InstallServer_ModifyAddress.getAddressList(outer));
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        List<Map<String, Object>> addressData = InstallServer_ModifyAddress.getAddressData(outer);
        // Cleared before parsing, so each reply replaces the whole list. If a row lacks id, getInt
        // throws after earlier rows were added; the base class then calls onFailure, which shows
        // the toast and sets the empty view from those rows.
        addressData.clear();
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject address = data.getJSONObject(i);
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("name", address.optString("name"));
            row.put("phone", address.optString("phone"));
            row.put("address", address.optString("address"));
            row.put("id", Integer.valueOf(address.getInt("id")));
            addressData.add(row);
        }
        InstallServer_ModifyAddress.getAdapter(outer).notifyDataSetChanged();
        showEmptyView();
    }

    @Override
    protected void onFailure(String msg) {
        super.onFailure(msg);
        // Also runs after a failure, so the empty view matches whatever rows are present.
        showEmptyView();
    }

    private void showEmptyView() {
        InstallServer_ModifyAddress.getEmptyView(outer).setVisibility(
                InstallServer_ModifyAddress.getAddressData(outer).isEmpty() ? View.VISIBLE : View.GONE);
    }
}
