/*
 * Loads one page of reward records into the activity's list and refreshes the header. Items come
 * from data.list, with the total and unread counts alongside. The list is cleared first when
 * replacesRows says so, then rows are appended and the adapter notified. After that the empty view
 * is toggled, the total shown and the unread count stored.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import net.mirato.ipcam.ListRequestCallback;
import net.mirato.ipcam.R;
import net.mirato.ipcam.message.RewardMeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 赏我的记录：第 1 页替换列表，之后的页追加；显示总数，记下未读数，有未读的就标为已读
 */
public class RewardReviewsCallback extends ListRequestCallback {

    private final RewardMeActivity outer;

    public RewardReviewsCallback(RewardMeActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText, RewardMeActivity.getRefreshListView(outer));
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        JSONArray array = data.getJSONArray("list");
        List<RewardReview> rewards = RewardMeActivity.getRewardList(outer);
        if (replacesRows(RewardMeActivity.getPageIndex(outer))) {
            rewards.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            RewardReview reward = new RewardReview();
            reward.fromName = item.optString("from_name");
            reward.amount = item.optInt("amount");
            reward.review = item.optString("review");
            rewards.add(reward);
        }
        RewardMeActivity.getAdapter(outer).notifyDataSetChanged();
        RewardMeActivity.getEmptyView(outer).setVisibility(rewards.isEmpty() ? View.VISIBLE : View.GONE);
        // getInt throws JSONException when total is missing, unlike the optInt used for items. A
        // reply without it stops here, with the rows already shown.
        RewardMeActivity.getTotalRewardView(outer).setText(context.getString(R.string.mess_reward_total, data.getInt("total")));
        RewardMeActivity.getShowNumLayout(outer).setVisibility(View.VISIBLE);
        int unread = data.getInt("unread");
        RewardMeActivity.setUnreadNum(outer, unread);
        // updateRewardReviews is called only for a positive unread count, so nothing more happens
        // when every reward is already read.
        if (unread > 0) {
            RewardMeActivity.updateRewardReviews(outer);
        }
    }
}
