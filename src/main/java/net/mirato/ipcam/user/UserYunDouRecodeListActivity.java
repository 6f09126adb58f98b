/*
 * Shows the user's withdrawal records in a pull-to-refresh list. The activity creates an empty
 * list and hands it to the adapter. It posts one signed request for the current user when created
 * and again on each refresh gesture. Static getters expose the refresh view, the list and the
 * adapter to code outside the class.
 */
package net.mirato.ipcam.user;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.WithdrawalRecordAdapter;
import unnamed.WithdrawalRecord;
import unnamed.UserSession;
import unnamed.WithdrawalListResultListener;
import unnamed.RequestSigner;

/**
 * 提现记录
 */
public class UserYunDouRecodeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView pullRefreshList;
    private ListView listView;

    /**
     * The same list object is given to the adapter in initViews, and getList returns it.
     */
    private List<WithdrawalRecord> list;
    private WithdrawalRecordAdapter adapter;

    private int pageNumber = 1;

    /**
     * 静态访问方法：把这些私有字段交给拿到本界面的类
     */
    public static PullToRefreshListView getPullRefreshList(UserYunDouRecodeListActivity activity) {
        return activity.pullRefreshList;
    }

    public static List<WithdrawalRecord> getList(UserYunDouRecodeListActivity activity) {
        return activity.list;
    }

    public static WithdrawalRecordAdapter getAdapter(UserYunDouRecodeListActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ydtx_list);
        initTitle(getString(R.string.user_ydRecord_title));
        initBackButton();
        initViews();
    }

    private void initViews() {
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        list = new ArrayList<WithdrawalRecord>();
        adapter = new WithdrawalRecordAdapter(this);

        pullRefreshList.setOnRefreshListener(this);
        // PULL_FROM_START enables only the pull-down gesture, so onPullDownToRefresh is the
        // refresh callback this mode triggers.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshList.setTag(0);
        listView = pullRefreshList.getRefreshableView();

        adapter.setData(list);
        listView.setAdapter(adapter);
        // Loading starts as soon as the list is wired to its adapter, so records are requested on
        // creation without any gesture.
        loadRecords();
    }

    private void loadRecords() {
        //--获取列表---------------------------------------------------------------
        Map<String ,String> param = new HashMap<String ,String>();
        param.put("user_id" , String.valueOf(UserSession.getUserId()));

        doPost("https://api.kaicongyun.com/v3/account/Withdrawallist", RequestSigner.sign(param), new WithdrawalListResultListener(this, UserYunDouRecodeListActivity.this, true, getString(R.string.activity_base_progress_dialog_content)));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageNumber = 1;
        loadRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageNumber++;
        loadRecords();
    }
}
