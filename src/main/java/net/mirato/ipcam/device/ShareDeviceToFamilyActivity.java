/*
 * Shares one device, whose id comes from the "deviceId" intent extra, with another account. The
 * share button gets a ShareClickListener. sendShareRequest, reached through the static
 * shareToFamily, posts the device id with whatever coverUserName and remark hold at that moment.
 * The title bar's right button opens DeviceShareListActivity.
 */
package net.mirato.ipcam.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.ShareClickListener;
import unnamed.ShareToFamilyCallback;
import unnamed.UserSession;
import unnamed.AppLog;
import unnamed.RequestSigner;

public class ShareDeviceToFamilyActivity extends BaseActivity{
	
	private EditText accountInput;
	private EditText remarkInput;
	private Button shareButton;
	/**
	 * 0 when the starting intent carries no "deviceId" extra.
	 */
	private int deviceId;
	/**
	 * coverUserName and remark start as null; this class never reads them from the input fields
	 * itself, so only the static setters fill them.
	 */
	private String coverUserName;
	private String remark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(getString(R.string.device_property_share_to_family));
		initBackButton();
		setContentView(R.layout.activity_share_device_to_family);
		initRightButton(getString(R.string.device_share_title));
		initViews();
	}
	
	private void initViews(){
		deviceId = getIntent().getIntExtra("deviceId", 0);
		accountInput = (EditText) findViewById(R.id.share_to_family_account);
		remarkInput = (EditText) findViewById(R.id.share_to_family_remark);
		shareButton = (Button) findViewById(R.id.btn_share_to_family);
		shareButton.setOnClickListener(new ShareClickListener(this));
	}
	
	public static void shareToFamily(ShareDeviceToFamilyActivity target){
		target.sendShareRequest();
	}
	
	private void sendShareRequest(){

		Map<String, String> params = new HashMap<String, String>();
		// Same ShareToFriend endpoint and parameter set as
		// DeviceShareListActivity.onShareToFriend, but with the values held on this screen.
		params.put("user_id", UserSession.getUserId()+"");
		params.put("device_id", deviceId + "");
		params.put("cover_user_name", coverUserName);
		params.put("remark", remark);
		AppLog.e("share",params.toString());
		doPost("https://api.service.example/v5/Device/ShareToFriend", RequestSigner.sign(params), new ShareToFamilyCallback(this, this, true, getString(R.string.com_facebook_loading)));

	}
	
	@Override
	public void doRightButtonAction(View v) {
		super.doRightButtonAction(v);
		// Started without a result request, so changes made on the list screen do not come back
		// here.
		startActivity(new Intent(ShareDeviceToFamilyActivity.this, DeviceShareListActivity.class));
	}
	
	/*********************************************getset**********************************************/
	
	public static EditText getAccountInput(ShareDeviceToFamilyActivity target){
		return target.accountInput;
	}
	
	public static EditText getRemarkInput(ShareDeviceToFamilyActivity target){
		return target.remarkInput;
	}
	
	/**
	 * The cover user name and remark must be set before shareToFamily runs for them to reach the
	 * request.
	 */
	public static void setCoverUserName(ShareDeviceToFamilyActivity target, String coverUserName){
		target.coverUserName = coverUserName;
	}
	
	public static String getCoverUserName(ShareDeviceToFamilyActivity target){
		return target.coverUserName;
	}
	
	public static void setRemark(ShareDeviceToFamilyActivity target, String remark){
		target.remark = remark;
	}
	
	public static String getRemark(ShareDeviceToFamilyActivity target){
		return target.remark;
	}
	
}
