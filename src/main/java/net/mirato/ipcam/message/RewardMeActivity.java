/*
 * Shows the list of rewards other users gave to the current user's reviews, loaded page by page
 * from a signed POST and refreshed by pulling the list down or up. Each request sends the user id
 * and the current pageIndex, and passes this activity to RewardReviewsCallback. Public static
 * accessors expose the private views, the list, the adapter and pageIndex to other classes, and
 * setUnreadNum lets them store the unread count. On leaving, the activity either returns that
 * count to the screen that launched it or opens MainActivity, depending on the "from" extra.
 */
package net.mirato.ipcam.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.MainActivity;
import net.mirato.ipcam.R;

import unnamed.RewardMeAdapter;
import unnamed.RewardReview;
import unnamed.RewardReviewsCallback;
import unnamed.UpdateRewardReviewsCallback;
import unnamed.UserSession;
import unnamed.RequestSigner;

/**
 * 用于显示赏我的记录
 */
public class RewardMeActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView emptyView, totalRewardView;
    private LinearLayout showNumLayout;
    private List<RewardReview> rewardList = new ArrayList<>();
    private RewardMeAdapter adapter;
    /**
     * pageIndex counts from 1. fromSource holds the "from" extra, where 0 means return a result on
     * exit. unreadNum is filled only through setUnreadNum.
     */
    private int pageIndex = 1, fromSource = 0, unreadNum;

    public static PullToRefreshListView getRefreshListView(RewardMeActivity activity) {
        return activity.refreshListView;
    }

    public static TextView getEmptyView(RewardMeActivity activity) {
        return activity.emptyView;
    }

    public static TextView getTotalRewardView(RewardMeActivity activity) {
        return activity.totalRewardView;
    }

    public static LinearLayout getShowNumLayout(RewardMeActivity activity) {
        return activity.showNumLayout;
    }

    public static List<RewardReview> getRewardList(RewardMeActivity activity) {
        return activity.rewardList;
    }

    public static RewardMeAdapter getAdapter(RewardMeActivity activity) {
        return activity.adapter;
    }

    public static int getPageIndex(RewardMeActivity activity) {
        return activity.pageIndex;
    }

    public static void setUnreadNum(RewardMeActivity activity, int unreadNum) {
        activity.unreadNum = unreadNum;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_rewardme);
        initTitle(getString(R.string.aboutUs_rewardRecord));
        initBackButton();
        initViews();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        totalRewardView = (TextView) findViewById(R.id.tev_total_reward);
        showNumLayout = (LinearLayout) findViewById(R.id.lel_showNum);
        adapter = new RewardMeAdapter();
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLastItemVisibleListener(this);
        // BOTH enables pull-down and pull-up, so both refresh callbacks below can fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        // rewardList is handed to the adapter before the adapter is attached to the list view.
        adapter.setData(rewardList);
        listView.setAdapter(adapter);
        // The "from" extra must be read here, before any exit path reads fromSource; when it is
        // missing, 0 is used.
        fromSource = getIntent().getIntExtra("from", 0);
        // The first page is requested as soon as the views are ready, since pageIndex starts at 1.
        requestRewardReviews();
    }

    /**
     * 获取所有用户对我观点的赏
     */
    private void requestRewardReviews() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(UserSession.getUserId()));
        // The page number goes as a decimal string; after a fresh load and two pull-ups it is "3".
        params.put("page_index", pageIndex + "");
        doPost("https://api.camcloud.example/v5/Device/public/reward_reviews", RequestSigner.sign(params),
                new RewardReviewsCallback(this, this, true, getString(R.string.com_loading_hint)));
    }

    /**
     * Reaching the last item does nothing here; further pages load only through onPullUpToRefresh.
     */
    @Override public void onLastItemVisible() {
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes a pull-down reload from the first page rather than the page last
        // fetched.
        pageIndex = 1;
        requestRewardReviews();
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //  到底部 加载更多
        pageIndex += 1;
        requestRewardReviews();
    }

    /**
     * Static entry point that lets other classes trigger the update request on a given instance.
     */
    public static void updateRewardReviews(RewardMeActivity instance) {
        instance.sendUpdateRewardReviews();
    }

    /**
     * 提交赏我的记录的更新
     */
    private void sendUpdateRewardReviews() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(UserSession.getUserId()));
        // Only the user id is sent, to a different endpoint from the list request, with its own
        // progress-dialog text.
        doPost("https://api.camcloud.example/v4/device/public/update_rewardreviews", RequestSigner.sign(params),
                new UpdateRewardReviewsCallback(this, this, true, getString(R.string.activity_base_progress_dialog_content)));
    }

    @Override public void doBackButtonAction() {
        Intent intent = new Intent();
        // 0 means the screen was opened for a result, so the unread count is returned as a string
        // extra "unreadNum"; any other value starts MainActivity instead.
        if (fromSource == 0) {
            intent.putExtra("unreadNum", unreadNum + "");
            setResult(RESULT_OK, intent);
        } else {
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        // finish() runs before the base back action.
        finish();
        super.doBackButtonAction();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit behaviour as doBackButtonAction, for the hardware back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (fromSource == 0) {
                intent.putExtra("unreadNum", unreadNum + "");
                setResult(RESULT_OK, intent);
            } else {
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
