/*
 * Handles the withdrawal-history reply: one WithdrawalRecord is built per element of the data
 * array, in the order sent, replacing the activity's list, and the adapter is then notified.
 * Missing fields become 0 or an empty string. A missing data array throws JSONException before the
 * list is touched, so the old rows stay.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.ListRequestCallback;
import net.mirato.ipcam.user.UserYunDouRecodeListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 提现记录：服务器一次给出全部记录（新的在前），替换列表
 */
public class WithdrawalListResultListener extends ListRequestCallback {

    private final UserYunDouRecodeListActivity outer;

    public WithdrawalListResultListener(UserYunDouRecodeListActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText, UserYunDouRecodeListActivity.getPullRefreshList(outer));
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        List<WithdrawalRecord> list = UserYunDouRecodeListActivity.getList(outer);
        // Clearing makes each reply replace the list rather than append to it, so a refresh shows
        // no duplicates.
        list.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            WithdrawalRecord record = new WithdrawalRecord();
            record.money = item.optInt("money");
            record.account = item.optString("account");
            record.time = item.optString("time");
            record.state = item.optString("state");
            list.add(record);
        }
        UserYunDouRecodeListActivity.getAdapter(outer).notifyDataSetChanged();
    }
}
