/*
 * Lists the user's CRM messages in a pull-to-refresh list and loads them one page at a time by
 * posting the user id and page index, signed by RequestSigner, with a ProgressRequestCallback that
 * receives this activity. Pull-down and pull-up only change pageIndex before calling
 * loadCrmMessages. Tapping a scorable message that is not yet scored opens Crm_ScoreActivity for a
 * result, and a result code of 1 reloads from page 1. The static accessors give code outside this
 * class access to the list view, message list, adapter, empty view and page.
 */
package net.mirato.ipcam.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.CrmMessage;
import unnamed.CrmMessageAdapter;
import unnamed.ProgressRequestCallback;
import unnamed.UserSession;
import unnamed.RequestSigner;

public class CrmListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * onActivityResult matches this request code to recognise the return from the scoring screen.
     */
    private static final int REQUEST_SCORE = 0x47;
    private PullToRefreshListView pullRefreshList;
    private List<CrmMessage> crmMessages;
    private CrmMessageAdapter adapter;
    private ListView listView;
    /**
     * Pages count from 1. Pull-down and a reload after scoring reset the page to 1; pull-up advances it by one.
     */
    private int pageIndex = 1;
    private TextView emptyView;

    public static TextView getEmptyView(CrmListActivity activity) {
        return activity.emptyView;
    }

    public static PullToRefreshListView getPullRefreshList(CrmListActivity activity) {
        return activity.pullRefreshList;
    }

    public static List<CrmMessage> getCrmMessages(CrmListActivity activity) {
        return activity.crmMessages;
    }

    public static CrmMessageAdapter getAdapter(CrmListActivity activity) {
        return activity.adapter;
    }

    public static int getPageIndex(CrmListActivity activity) {
        return activity.pageIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_crmlist);
        initTitle(getString(R.string.mess_crmMess));
        initBackButton();
        initViews();
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.empty_view);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        crmMessages = new ArrayList<>();
        adapter = new CrmMessageAdapter(this);
        pullRefreshList.setOnRefreshListener(this);
        // BOTH enables pull-down and pull-up, so either refresh callback below can fire.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setTag(0);
        listView = pullRefreshList.getRefreshableView();
        // The adapter gets the same list object that crmMessages holds.
        adapter.setData(crmMessages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadCrmMessages();
    }

    private void loadCrmMessages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(UserSession.getUserId()));
        params.put("page_index", pageIndex + "");

        doPost("https://api.camcloud.example/v4/public/crm_msgs",
                RequestSigner.sign(params),
                new ProgressRequestCallback(this, this, true, getString(R.string.com_loading_hint)));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        loadCrmMessages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before loading. Only a pull-down or a reload after scoring resets it.
        pageIndex += 1;
        // With pages 1 and 2 loaded, the next pull-up requests page 3.
        loadCrmMessages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one to index crmMessages, treating the list's first row
        // as a header; for example, the row at position 3 reads crmMessages[2].
        if (crmMessages.get(position - 1).scorable) {
            // 执行CRM评分
            if (!crmMessages.get(position - 1).scored) {
                Intent crmIntent = new Intent(this, Crm_ScoreActivity.class);
                crmIntent.putExtra("id", crmMessages.get(position - 1).id);
                startActivityForResult(crmIntent, REQUEST_SCORE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1 reloads; the scoring screen's back key returns RESULT_CANCELED, which leaves
        // the list as it is.
        if (requestCode == REQUEST_SCORE)
            if (resultCode == 1) {
                pullRefreshList.setTag(100);
                pageIndex = 1;
                loadCrmMessages();
            }
    }
}
