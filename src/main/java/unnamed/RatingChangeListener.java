/*
 * Turns a rating bar change into a whole star count and stores it in whichever of the two screens
 * built this listener. It then sets that screen's emotion text to the matching entry of
 * R.array.rating_words.
 */
package unnamed;

import android.widget.RatingBar;
import android.widget.TextView;

import net.mirato.ipcam.R;
import net.mirato.ipcam.installserver.InstallServer_OrderCommitActivity;
import net.mirato.ipcam.message.Crm_ScoreActivity;

/**
 * 评分条变化：星级记到界面里，表情文字换成对应的评价词（订单评价和客服评分共用）
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    private InstallServer_OrderCommitActivity orderActivity;
    private Crm_ScoreActivity crmActivity;

    public RatingChangeListener(InstallServer_OrderCommitActivity activity) {
        orderActivity = activity;
    }

    public RatingChangeListener(Crm_ScoreActivity activity) {
        crmActivity = activity;
    }

    /**
     * This runs for changes made by code as well as by the user, since fromUser is not checked.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The cast drops the fraction, so 3.5 stars counts as 3 and also selects word index 3.
        int stars = (int) rating;
        TextView emotionView;
        // Each constructor sets just one of the two fields, so a null order screen means this
        // listener belongs to the score screen.
        if (orderActivity != null) {
            InstallServer_OrderCommitActivity.setStars(orderActivity, stars);
            emotionView = InstallServer_OrderCommitActivity.getEmotionView(orderActivity);
        } else {
            Crm_ScoreActivity.setScore(crmActivity, stars);
            emotionView = Crm_ScoreActivity.getEmotionView(crmActivity);
        }
        emotionView.setText(ratingBar.getResources().getStringArray(R.array.rating_words)[stars]);
    }
}
