package unnamed;

import android.content.Context;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.message.CrmListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 客服消息列表：第 1 页或标记 100（评分后重新加载）替换列表，之后的页追加
 */
public class ProgressRequestCallback extends BaseRequestCallback {

    private final CrmListActivity outer;

    public ProgressRequestCallback(CrmListActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        List<CrmMessage> messages = CrmListActivity.getCrmMessages(outer);
        if (CrmListActivity.getPageIndex(outer) == 1 || (Integer) CrmListActivity.getPullRefreshList(outer).getTag() == 100) {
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
        CrmListActivity.getEmptyView(outer).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        complete();
    }

    @Override
    protected void onFailure(String msg) {
        super.onFailure(msg);
        complete();
    }

    private void complete() {
        PullToRefreshListView list = CrmListActivity.getPullRefreshList(outer);
        list.setTag(0);
        list.onRefreshComplete();
    }
}
