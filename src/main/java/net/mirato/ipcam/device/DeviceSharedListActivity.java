/*
 * Lists devices other users have shared to the signed-in user, with pull-down refresh. Loading is
 * a signed POST to FriendSharedList whose callback is handed this activity; static accessors
 * expose the list view, adapter, items and shareType to other classes, and reloadSharedList lets
 * them reload. Remove, accept and reject each post HandleShare with a matching sharetype, and
 * accept or reject also set the session's device-list-changed flag.
 */
package net.mirato.ipcam.device;

import android.os.Bundle;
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

import unnamed.SharedAdapter;
import unnamed.SharedItem;
import unnamed.SharedListCallback;
import unnamed.SharedHandleCallback;
import unnamed.UserSession;
import unnamed.AppLog;
import unnamed.RequestSigner;

public class DeviceSharedListActivity extends BaseActivity implements SharedAdapter.OnRemoveSharedListListener, PullToRefreshBase.OnRefreshListener2{
	
	private PullToRefreshListView pullListView;
	private TextView emptyView;
	private ListView listView;
	
	private SharedAdapter adapter;
	private List<SharedItem> items;
	
	/**
	 * Last action code sent, readable through getShareType.
	 */
	private int shareType; 
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(getString(R.string.device_share_title1));
		initBackButton();
		setContentView(R.layout.activity_deviceshared);
		initViews();
	}
	
	private void initViews(){
		
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		adapter = new SharedAdapter(this, this);
		items = new ArrayList<SharedItem>();
		pullListView.setOnRefreshListener(this);
		// Only pulling down from the start of the list is enabled, which triggers
		// onPullDownToRefresh.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullListView.getRefreshableView();
		adapter.setData(items);
		listView.setAdapter(adapter);

		loadSharedList();
	}
	
	public static void reloadSharedList(DeviceSharedListActivity target){
		target.loadSharedList();

	}
	
	private void loadSharedList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		doPost("https://api.service.example/v5/Device/FriendSharedList", RequestSigner.sign(params), new SharedListCallback(this, this, true, getString(R.string.com_loading_hint)));

	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// page goes back to 1 and the full list is requested again.
		page = 1;
		loadSharedList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}
	
	@Override
	public void onRemove(int position) {
		// Codes sent as sharetype: 3 remove, 2 accept, 5 reject; shareType is set first because
		// handleShare reads it.
		shareType = 3;
		handleShare(items.get(position).shareId + "");
	}
	
	@Override
	public void onAccept(int position) {
		shareType = 2;
		handleShare(items.get(position).shareId + "");
		// The flag is set once the request is sent, before the server replies; removing does not
		// set it.
		UserSession.setDeviceListChanged(true);
	}
	
	@Override
	public void onReject(int position) {
		shareType = 5;
		handleShare(items.get(position).shareId + "");
		UserSession.setDeviceListChanged(true);
	}
	
	/**
	 * Posts the share id with the current shareType; the params are logged before sending.
	 */
	private void handleShare(String id){

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		params.put("share_id", id);
		params.put("sharetype", shareType + "");
		AppLog.e("share",params.toString());
		doPost("https://api.service.example/v5/Device/HandleShare", RequestSigner.sign(params), new SharedHandleCallback(this, this, true, getString(R.string.com_loading_hint)));
	
	}
	
	public static TextView getEmptyView(DeviceSharedListActivity target){
		return target.emptyView;
	}
	
	public static PullToRefreshListView getPullListView(DeviceSharedListActivity target){
		return target.pullListView;
	}
	
	public static SharedAdapter getAdapter(DeviceSharedListActivity target){
		return target.adapter;
	}
	
	public static List<SharedItem> getItems(DeviceSharedListActivity target){
		return target.items;
	}
	
	public static int getShareType(DeviceSharedListActivity target){
		return target.shareType;
	}
	
}
