/*
 * Shows two share lists for the signed-in user in one ListView: devices the user shares out
 * (FriendShareList) and devices shared to the user (FriendSharedList). Each load is a signed POST
 * whose callback object is handed this activity. Static accessors expose the private views,
 * adapters, item lists and flags to other classes, and static refresh methods let them reload
 * either list. Adapter events start further signed posts to cancel, handle or re-send a share, and
 * an accepted or rejected share makes the screen finish with RESULT_OK.
 */
package net.mirato.ipcam.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.FriendShareAdapter;
import unnamed.SharedAdapter;
import unnamed.ShareItem;
import unnamed.SharedItem;
import unnamed.SegmentCheckListener;
import unnamed.FriendShareCallback;
import unnamed.FriendSharedCallback;
import unnamed.CancelShareCallback;
import unnamed.HandleShareCallback;
import unnamed.ShareToFriendCallback;
import unnamed.UserSession;
import unnamed.AppLog;
import unnamed.RequestSigner;

public class DeviceShareListActivity extends BaseActivity implements FriendShareAdapter.OnCancelListener, SharedAdapter.OnRemoveSharedListListener{
	
	private TextView emptyView;
	private SegmentedGroup segmentGroup;
	private ListView listView;
	
	private RadioButton sharedByMeRadio;
	private RadioButton sharedToMeRadio;
	
	private FriendShareAdapter friendAdapter;
	private SharedAdapter sharedAdapter;
	private List<ShareItem> shareItems;
	private List<SharedItem> sharedItems;
	
	/**
	 * isRefreshing and isLoadingMore are only read and written through the static setters and
	 * getters; nothing in this class changes them.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	
	/**
	 * Action code sent as sharetype in handleShare: 3 remove, 2 accept, 5 reject. It is set just
	 * before each post and exposed by getShareType.
	 */
	private int shareType; 
	/**
	 * 0 until a share is accepted or rejected, then 1; a nonzero value makes back navigation
	 * return RESULT_OK.
	 */
	private int hasChanged = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceshare);
		initTitle(getString(R.string.device_share_title1));
		initBackButton();
		initViews();
	}
	
	private void initViews(){
		
		emptyView = (TextView) findViewById(R.id.empty_view);
		friendAdapter = new FriendShareAdapter(this, this);
		sharedAdapter = new SharedAdapter(this, this);
		shareItems = new ArrayList<ShareItem>();
		sharedItems = new ArrayList<SharedItem>();
		listView = (ListView) findViewById(R.id.pull_refresh_list);
		// The friend adapter is bound to shareItems first, so the list starts on the by-me view
		// that loadShareList fills.
		friendAdapter.setData(shareItems);
		listView.setAdapter(friendAdapter);
		
		segmentGroup = (SegmentedGroup) findViewById(R.id.segment_group_resolution);
		sharedToMeRadio = (RadioButton) findViewById(R.id.radio_btn1);
		sharedByMeRadio = (RadioButton) findViewById(R.id.radio_btn2);
		// The default radio is checked before the change listener is attached at the end, so this
		// initial state does not reach the listener; the first load is started explicitly instead.
		sharedByMeRadio.setChecked(true);
		loadShareList();
		
		segmentGroup.setOnCheckedChangeListener(new SegmentCheckListener(this));
	}
	
	public static void refreshShareList(DeviceShareListActivity target){
		target.loadShareList();

	}
	public static void refreshSharedList(DeviceShareListActivity target){
		target.loadSharedList();

	}
	
	private void loadShareList(){
		// The user id becomes a string by concatenation; the map is passed through
		// RequestSigner.sign and its result is what doPost sends.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		doPost("https://api.service.example/v5/Device/FriendShareList", RequestSigner.sign(params), new FriendShareCallback(this, this, true, getString(R.string.com_loading_hint)));
	}
	
	private void loadSharedList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		doPost("https://api.service.example/v5/Device/FriendSharedList", RequestSigner.sign(params), new FriendSharedCallback(this, this, true, getString(R.string.com_loading_hint)));

	}
	
	/**
	 * position indexes shareItems, so the adapter's rows must stay in the same order as that list.
	 */
	@Override
	public void onCancelShare(int position) {
		cancelShare(shareItems.get(position).shareId + "");
		
	}
	
	private void cancelShare(String id){

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		params.put("share_id", id);
		AppLog.e("share",params.toString());
		doPost("https://api.service.example/v5/Device/ShareCancel", RequestSigner.sign(params), new CancelShareCallback(this, this, true, getString(R.string.com_loading_hint)));
	
	}
	
	@Override
	public void onRemove(int position) {
		shareType = 3;
		// shareType must be set before handleShare, which reads it into the request.
		handleShare(sharedItems.get(position).shareId + "");
	}
	
	@Override
	public void onAccept(int position) {
		shareType = 2;
		handleShare(sharedItems.get(position).shareId + "");
		// hasChanged is raised as soon as the request is sent, whatever the server replies.
		hasChanged = 1;
	}
	
	@Override
	public void onReject(int position) {
		shareType = 5;
		handleShare(sharedItems.get(position).shareId + "");
		hasChanged = 1;
	}
	
	private void handleShare(String id){

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		params.put("share_id", id);
		params.put("sharetype", shareType + "");
		AppLog.e("share",params.toString());
		doPost("https://api.service.example/v5/Device/HandleShare", RequestSigner.sign(params), new HandleShareCallback(this, this, true, getString(R.string.com_loading_hint)));
	
	}
	
	/**
	 * Re-sends the share at position with its stored device id, cover user name and remark.
	 */
	@Override
	public void onShareToFriend(int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		params.put("device_id", shareItems.get(position).deviceId + "");
		params.put("cover_user_name", shareItems.get(position).coverUserName);
		params.put("remark", shareItems.get(position).remark);

		doPost("https://api.service.example/v5/Device/ShareToFriend", RequestSigner.sign(params), new ShareToFriendCallback(this, this, true,getString(R.string.com_loading_hint)));
	}
	
	@Override
	public void doBackButtonAction() {
		// Only an accept or reject marks the result as OK; remove and cancel leave it unset.
		if(hasChanged > 0){
			setResult(Activity.RESULT_OK);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with or without RESULT_OK, as in doBackButtonAction. Other keys go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(hasChanged > 0){
				setResult(Activity.RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The static accessors hand out the activity's own objects, so changes made through them
	 * affect this screen directly.
	 */
	public static TextView getEmptyView(DeviceShareListActivity target){
		return target.emptyView;
	}
	
	public static RadioButton getSharedByMeRadio(DeviceShareListActivity target){
		return target.sharedByMeRadio;
	}
	
	public static RadioButton getSharedToMeRadio(DeviceShareListActivity target){
		return target.sharedToMeRadio;
	}
	
	public static FriendShareAdapter getFriendAdapter(DeviceShareListActivity target){
		return target.friendAdapter;
	}
	
	public static SharedAdapter getSharedAdapter(DeviceShareListActivity target){
		return target.sharedAdapter;
	}
	
	public static List<ShareItem> getShareItems(DeviceShareListActivity target){
		return target.shareItems;
	}
	
	public static List<SharedItem> getSharedItems(DeviceShareListActivity target){
		return target.sharedItems;
	}
	
	public static ListView getListView(DeviceShareListActivity target){
		return target.listView;
	}
	
	public static void setRefreshing(DeviceShareListActivity target, boolean isRefreshing){
		target.isRefreshing = isRefreshing;
	}
	
	public static boolean isRefreshing(DeviceShareListActivity target){
		return target.isRefreshing;
	}
	
	public static void setLoadingMore(DeviceShareListActivity target, boolean isLoadingMore){
		target.isLoadingMore = isLoadingMore;
	}
	
	public static boolean isLoadingMore(DeviceShareListActivity target){
		return target.isLoadingMore;
	}
	
	public static int getShareType(DeviceShareListActivity target){
		return target.shareType;
	}
	
}
