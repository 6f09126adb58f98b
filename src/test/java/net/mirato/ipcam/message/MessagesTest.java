/*
 * Covers the CRM message list, scoring one message, and the reward list with its unread count, all
 * against the stub server's "message" data. The list screen starts the score screen through an
 * intent. The score screen then stores a score and review and finishes with result code 1, and the
 * list reloads when that result comes back to it. The reward screen marks rewards as read when it
 * loads, and its back action reports how many are still unread. The helpers read stub rows
 * directly, so each assertion is checked against what the server stored, not only against what the
 * screen shows.
 */
package net.mirato.ipcam.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.MainActivity;
import net.mirato.ipcam.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

public class MessagesTest extends AppTestCase {

    /**
     * There is no bound here either: an id missing from crm_msgs runs past the end, and
     * getJSONObject throws a JSONException.
     */
    private JSONObject crm(int id) throws Exception {
        JSONArray msgs = server.data.getJSONObject("message").getJSONArray("crm_msgs");
        for (int i = 0; ; i++) {
            if (msgs.getJSONObject(i).getInt("id") == id) {
                return msgs.getJSONObject(i);
            }
        }
    }

    /**
     * Passes the id as a String extra, as the list does when it starts this screen, and returns
     * without waiting for the reply.
     */
    private Crm_ScoreActivity score(String id, int stars) {
        Intent intent = new Intent(app, Crm_ScoreActivity.class).putExtra("id", id);
        Crm_ScoreActivity activity = Robolectric.buildActivity(Crm_ScoreActivity.class, intent).setup().get();
        ((RatingBar) activity.findViewById(R.id.ratingBar_crm)).setRating(stars);
        activity.findViewById(R.id.btn_crmScore_Submit).performClick();
        return activity;
    }

    @Test
    public void scoringAMessageReloadsTheList() throws Exception {
        CrmListActivity list = Robolectric.buildActivity(CrmListActivity.class).setup().get();
        ListView listView = CrmListActivity.getPullRefreshList(list).getRefreshableView();
        // Three messages must have loaded before paging starts, so that the pull-up request is for
        // page 2.
        waitUntil(() -> CrmListActivity.getCrmMessages(list).size() == 3);
        list.onPullUpToRefresh(null);
        // Waits for both the page counter and the progress dialog to close, so that the item click
        // below hits a settled list.
        waitUntil(() -> CrmListActivity.getPageIndex(list) == 2 && !ShadowDialog.getLatestDialog().isShowing());
        listView.performItemClick(null, 1, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        // Row position 1, clicked after paging, must start scoring for message 7004. The started
        // intent is kept so it can be replayed as the result below.
        assertEquals("7004", started.getStringExtra("id"));

        Crm_ScoreActivity activity = Robolectric.buildActivity(Crm_ScoreActivity.class, started).setup().get();
        ((RatingBar) activity.findViewById(R.id.ratingBar_crm)).setRating(3);
        assertEquals("一般", Crm_ScoreActivity.getEmotionView(activity).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_crmContent)).setText("回复很快");
        activity.findViewById(R.id.btn_crmScore_Submit).performClick();
        waitUntil(activity::isFinishing);
        // Result code 1 is the value the list treats as "scored". The same code is fed back
        // through receiveResult further down.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(3, crm(7004).getInt("score"));
        assertEquals("回复很快", crm(7004).getString("review"));

        // Hands result code 1 back to the list, which reloads. The list keeps its three entries,
        // and the scored row's subtitle now ends with the scored marker.
        shadowOf(list).receiveResult(started, 1, null);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, CrmListActivity.getCrmMessages(list).size());
        assertTrue(((TextView) listView.getAdapter().getView(1, null, listView)
                .findViewById(android.R.id.text2)).getText().toString().endsWith("已评分"));
    }

    @Test
    public void onlyAnUnscoredScorableMessageIsScoredAndZeroIsSentAsOne() throws Exception {
        CrmListActivity list = Robolectric.buildActivity(CrmListActivity.class).setup().get();
        waitUntil(() -> CrmListActivity.getCrmMessages(list).size() == 3);
        ListView listView = CrmListActivity.getPullRefreshList(list).getRefreshableView();
        // Clicking positions 2 and 3 starts nothing, so only an unscored message that can be
        // scored opens the score screen.
        listView.performItemClick(null, 2, 0);
        listView.performItemClick(null, 3, 0);
        assertNull(shadowOf(list).getNextStartedActivity());

        Crm_ScoreActivity first = score("7004", 0);
        // Zero stars still shows the "not scored" label, yet the stub then stores a score of 1. A
        // rating of 0 is sent as 1.
        assertEquals("未评分", Crm_ScoreActivity.getEmotionView(first).getText().toString());
        waitUntil(first::isFinishing);
        assertEquals(1, crm(7004).getInt("score"));

        // A second score for the same message is refused by the server. The screen stays open and
        // the stored score of 1 does not change.
        Crm_ScoreActivity second = score("7004", 4);
        waitUntil(() -> "已经评过分了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertEquals(1, crm(7004).getInt("score"));
    }

    @Test
    public void rewardsLoadAreMarkedReadAndBackHandsBackNoneUnread() throws Exception {
        RewardMeActivity activity = Robolectric.buildActivity(RewardMeActivity.class).setup().get();
        // The condition becomes true only after the screen has loaded and marked user 1001's
        // rewards read, and after its progress dialog has closed.
        waitUntil(() -> unread(1001) == 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, RewardMeActivity.getRewardList(activity).size());
        assertEquals("共获赏：17云豆", RewardMeActivity.getTotalRewardView(activity).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lel_showNum).getVisibility());
        // User 1002's unread reward is untouched, so marking read covers only the current user's
        // rewards.
        assertEquals(1, unread(1002));

        activity.doBackButtonAction();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("unreadNum"));
    }

    @Test
    public void backHandsBackWhatIsStillUnreadOrOpensMainFromElsewhere() throws Exception {
        // Routing the mark-read endpoint to a refusal leaves both of user 1001's unread rewards
        // unread, so back reports "2" instead of "0".
        server.route("/v4/device/public/update_rewardreviews", form -> ApiServer.refuse("稍后再试"));
        RewardMeActivity activity = Robolectric.buildActivity(RewardMeActivity.class).setup().get();
        waitUntil(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        activity.doBackButtonAction();
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("unreadNum"));

        // The extra from=1 makes back open the main activity instead of returning a result.
        Intent intent = new Intent(app, RewardMeActivity.class).putExtra("from", 1);
        RewardMeActivity pushed = Robolectric.buildActivity(RewardMeActivity.class, intent).setup().get();
        pushed.doBackButtonAction();
        assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the rewards addressed to userId that are not read. optBoolean gives false when "read"
     * is missing, so a reward without that key counts as unread.
     */
    private int unread(int userId) {
        JSONArray rewards = server.data.optJSONObject("message").optJSONArray("rewards");
        int unread = 0;
        for (int i = 0; i < rewards.length(); i++) {
            JSONObject reward = rewards.optJSONObject(i);
            unread += reward.optInt("to") == userId && !reward.optBoolean("read") ? 1 : 0;
        }
        return unread;
    }
}
