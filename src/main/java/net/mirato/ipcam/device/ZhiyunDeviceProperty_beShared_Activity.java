/*
 * Shows the cloud-service page of a device shared to the user, built from the DeviceProperty
 * passed as the "deviceCamera" extra: name, device uid, use date, and usage percentage and text.
 * Opening it records a visit with a signed POST. Play starts BabyMonitorActivity and renewal
 * starts RenewalsZhiyunActivity, both for a result. onActivityResult keeps the returned snapshot
 * or applies a renewal, and finishWithResult hands these back to the caller when the user presses
 * back or the back image. The share, rename, password, upgrade, location and family buttons are
 * only tinted here.
 */
package net.mirato.ipcam.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;
import net.mirato.ipcam.bean.DeviceProperty;
import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

import unnamed.VisitCallback;
import unnamed.UserSession;
import unnamed.AppLog;
import unnamed.StringUtils;
import unnamed.RequestSigner;

public class ZhiyunDeviceProperty_beShared_Activity extends BaseActivity{
	
	/**
	 * Request codes that onActivityResult uses to tell the live-view result from the renewal
	 * result.
	 */
	public static final int REQUEST_LIVE_VIEW = 999;
	public static final int REQUEST_RENEWALS = 1000;
	private ImageView backButton;
	private TextView nameText;
	private ImageView playButton;
	private LinearLayout renewalsLayout;
	private TextView manageText;
	private TextView useDateText;
	private TextView useProgressText;
	private ProgressBar useProgressBar;
	private ImageView shareButton;
	private ImageView modifyNameButton;
	private ImageView modifyPassButton;
	private ImageView levelUpButton;
	private ImageView locationButton;
	private ImageView shareFamilyButton;

	private DeviceProperty property;
	
	/**
	 * Snapshot bytes from the live view; stays null until one comes back, and only then are
	 * snapshot and position returned.
	 */
	private byte[] snapshot;
	private boolean paySuccess = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because property is dereferenced throughout onCreate.
		property = (DeviceProperty) getIntent().getSerializableExtra("deviceCamera");
		hideTitleBar();
		setContentView(R.layout.activity_zhiyun_device_property2);
		backButton = (ImageView) findViewById(R.id.img_myDevice_Detail_back);
		backButton.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.tev_myDevice_Detail_name);
		nameText.setText(property.deviceName + "(" + getString(R.string.device_property_zhiyun_mode) + ")");
		playButton = (ImageView) findViewById(R.id.img_myDevice_Detail_play);
		playButton.setOnClickListener(this);
		renewalsLayout = (LinearLayout) findViewById(R.id.lel_myDevice_Detail_zhiyunRenewals2);
		renewalsLayout.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.img_myDevice_Detail_zy2_share);
		modifyNameButton = (ImageView) findViewById(R.id.img_myDevice_Detail_zy2_modifyName);
		modifyPassButton = (ImageView) findViewById(R.id.img_myDevice_Detail_zy2_modifyPass);
		levelUpButton = (ImageView) findViewById(R.id.img_myDevice_Detail_zy2_levelUp);
		locationButton = (ImageView) findViewById(R.id.img_myDevice_Detail_zy2_location);
		shareFamilyButton = (ImageView) findViewById(R.id.img_myDevice_Detail_zy2_shareFamily);
		int color = getResources().getColor(R.color.my_device_text_color);
		shareButton.setColorFilter(color);
		modifyNameButton.setColorFilter(color);
		modifyPassButton.setColorFilter(color);
		levelUpButton.setColorFilter(color);
		locationButton.setColorFilter(color);
		shareFamilyButton.setColorFilter(color);
		
		manageText = (TextView) findViewById(R.id.zhiyun_manage_text);
		manageText.setText(getString(R.string.add_by_zhiyun) + ":" + property.devUid);
		useDateText = (TextView) findViewById(R.id.zhiyun_use_date_text);
		// An empty date or the literal text "null" leaves the date line as laid out.
		if(!StringUtils.isEmpty(property.useDate) && !property.useDate.equals("null")){
			useDateText.setText(getString(R.string.device_property_zhiyun_use_date, property.useDate));
		}
		
		useProgressBar = (ProgressBar) findViewById(R.id.zhiyun_use_progressbar);
		// The percentage is truncated to an int, so 45.9 shows as 45.
		useProgressBar.setProgress((int) property.usePercent);
		// MULTIPLY tints the bar's existing drawable with the orange colour.
		useProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.mirato_orange), PorterDuff.Mode.MULTIPLY);
		useProgressText = (TextView) findViewById(R.id.zhiyun_use_progress_text);
		useProgressText.setText(property.useProgressText);
		useProgressText.setTextColor(getResources().getColor(R.color.mirato_orange));
		
		recordVisit();

	}
	
	private void recordVisit(){

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserSession.getUserId()+"");
		params.put("device_id", property.deviceId + "");
		AppLog.e("aaaa",params.toString());
		doPost("https://api.service.example/v5/Device/Visit", RequestSigner.sign(params), new VisitCallback(this, this, false, getString(R.string.activity_base_progress_dialog_content)));
	
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_myDevice_Detail_back:
			finishWithResult();
			break;
		case R.id.lel_myDevice_Detail_zhiyunRenewals2:
			Intent intent = new Intent();
			intent.setClass(this, RenewalsZhiyunActivity.class);
			intent.putExtra("zcloud", property.devUid);
			startActivityForResult(intent, REQUEST_RENEWALS);
			break;
		case R.id.img_myDevice_Detail_play:
			// Exactly 0 percent blocks playback with a toast; return skips the rest of onClick.
			if(property.usePercent == 0){
				showToast(getString(R.string.device_property_overdue_date));
				return;
			}
			startLiveView(property);
			break;

		default:
			break;
		}
	}
	
	private void startLiveView(DeviceProperty camera){
		Intent intent = new Intent();
		intent.putExtra("mCameraName", camera.deviceName);
		intent.putExtra("mDevUID", camera.devUid);
		intent.putExtra("avChannel", 0);
		intent.putExtra("mAccount", camera.account);
		intent.putExtra("mPassword", camera.password);
		intent.putExtra("mVideoQuality", 3);
		intent.putExtra("mDeviceId", camera.deviceId);
		intent.putExtra("isIPDevice", false);
		intent.putExtra("isShareOpen", camera.shareOpen);
		intent.putExtra("IsFriendShared", camera.friendShared);
		intent.setClass(this, BabyMonitorActivity.class);
		startActivityForResult(intent, REQUEST_LIVE_VIEW);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored, so a cancelled renewal or live view changes nothing.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_LIVE_VIEW && data != null){
				snapshot = data.getByteArrayExtra("snapshot");
			}
			if(requestCode == REQUEST_RENEWALS && data != null){
				// A missing "number" extra reads as 0 and skips the date and progress update.
				int number = data.getIntExtra("number", 0);
				// number 12 moves the use date one year forward
				if(number == 12){	
					// Like onCreate, an empty or "null" useDate leaves the date text unset. Otherwise
					// its first four characters are the year and the rest is kept verbatim;
					// property.useDate is moved on too, so a second renewal adds another year.
					if(!StringUtils.isEmpty(property.useDate) && !property.useDate.equals("null")){
						// Needs at least four characters with digits at the start, or substring or
						// parseInt throws; a prefix 9999 becomes 10000, lengthening the string by
						// one.
						int year = Integer.parseInt(property.useDate.substring(0, 4));
						property.useDate = (year + 1) + property.useDate.substring(4);
						useDateText.setText(getString(R.string.device_property_zhiyun_use_date, property.useDate));
					}
					// The bar is refilled to 100 even when the date was empty and not moved.
					property.usePercent = 100;
					useProgressBar.setProgress((int) property.usePercent);
				}
				// Set for every OK renewal result with data, whatever its number, so the caller is
				// told of a payment.
				paySuccess = true;
			}
		}
	}
	
	/**
	 * Always finishes with RESULT_OK; pay_success carries 100 after a renewal, and snapshot plus
	 * position are added only after the live view returned one.
	 */
	private void finishWithResult(){
		Intent intent = new Intent();
		if(paySuccess){
			intent.putExtra("pay_success", 100);
		}
		if(snapshot != null){
			intent.putExtra("mPosition", property.position);
			intent.putExtra("snapshot", snapshot);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the result and is consumed; other keys go on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
