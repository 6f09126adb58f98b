/*
 * Handles the reply to marking reward records read: on success the activity's unread count is set
 * to zero, and the reply body is not read.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.message.RewardMeActivity;

import org.json.JSONObject;

/**
 * 赏我的记录已标为已读：没有未读的了
 */
public class UpdateRewardReviewsCallback extends BaseRequestCallback {

    private final RewardMeActivity outer;

    public UpdateRewardReviewsCallback(RewardMeActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        RewardMeActivity.setUnreadNum(outer, 0);
    }
}
