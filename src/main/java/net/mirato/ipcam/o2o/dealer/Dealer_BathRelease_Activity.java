/*
 * Batch release screen: takes the DealerReleaseParam from the "param" extra, shows its area, type
 * and quote, and adds one checkbox per line count. Pressing release posts one add request per
 * checked box, all at once, with a shared pending counter. Each reply, success or failure,
 * decrements that counter once. A success unchecks its box, so when the count reaches zero the
 * boxes left checked are those whose request failed.
 */
package net.mirato.ipcam.o2o.dealer;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.R;

import org.json.JSONObject;

import unnamed.RequestSigner;
import unnamed.UserSession;

/**
 * 批量发布：沿用发布页的区域、类型和报价，勾选的每种线路各发布一条安装服务
 */
public class Dealer_BathRelease_Activity extends BaseActivity {
	/** 与发布页拖动条相同的线路数 */
	private static final int[] LINES = { 1, 2, 4, 8, 16, 32 };
	private DealerReleaseParam param;
	/**
	 * Kept in LINES order; each box's tag holds its line count as an Integer.
	 */
	private List<CheckBox> lineBoxes = new ArrayList<CheckBox>();
	/** 还没回复的请求数 */
	private int pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_bath_release);
		initTitle(getString(R.string.dealer_bathRelease_title));
		initBackButton();
		bindTitleButtons();
		param = (DealerReleaseParam) getIntent().getSerializableExtra("param");
		((TextView) findViewById(R.id.tev_db_area)).setText(param.street);
		((TextView) findViewById(R.id.tev_db_type)).setText(param.releaseTypeName);
		((TextView) findViewById(R.id.tev_db_quote)).setText(getString(
				R.string.dealer_bath_quote, param.quote));
		LinearLayout linesLayout = (LinearLayout) findViewById(R.id.ll_db_lines);
		for (int lines : LINES) {
			CheckBox box = new CheckBox(this);
			box.setText(getString(R.string.dealer_lines, lines));
			box.setTag(lines);
			linesLayout.addView(box);
			lineBoxes.add(box);
		}
		findViewById(R.id.btn_db_release).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_db_release) {
			releaseChecked();
		}
	}

	private void releaseChecked() {
		List<CheckBox> checked = new ArrayList<CheckBox>();
		for (CheckBox box : lineBoxes) {
			if (box.isChecked()) {
				checked.add(box);
			}
		}
		// With nothing checked, no request is sent and pending is left unchanged.
		if (checked.isEmpty()) {
			showToast(getString(R.string.dealer_bath_none));
			return;
		}
		// Set before any post starts, so every reply decrements the full count; replies arrive on
		// the main thread through doPost's handler, so the decrements never run at the same time.
		pending = checked.size();
		// One dialog for the whole batch; the callbacks pass showProgress false, so they neither
		// show nor close it per request, and being modal and not cancelable it covers the screen
		// until the last reply.
		showProgressDialog("发布中...");
		for (CheckBox box : checked) {
			postRelease(box);
		}
	}

	/**
	 * 与发布页相同的参数，只换线路数
	 */
	private void postRelease(CheckBox box) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", String.valueOf(UserSession.getUserId()));
		params.put("Dealer_Id", UserSession.getDealerId());
		params.put("Country_Id", "2");
		params.put("Province_Id", param.provinceId);
		params.put("City_Id", param.cityId);
		params.put("County_Id", param.countyId);
		params.put("DeviceType", param.deviceType);
		params.put("IsNeedDevice", param.isNeedDevice);
		// The box tag, e.g. Integer 8, becomes the string 8.
		params.put("Lines", String.valueOf(box.getTag()));
		params.put("Quote", param.quote);
		params.put("SellingPoint", param.sellingPoint);
		params.put("CreateFrom", "40");
		params.put("CreateSys", "Android" + Build.MODEL + Build.VERSION.RELEASE);
		params.put("InstallType", "2");
		params.put("Street", param.street);
		doPost("https://api.camcloud.example/v3/Dealer/Product/InstallService/Add",
				RequestSigner.sign(params), new BathReleaseCallback(box));
	}

	/**
	 * 全部回复后关掉进度框；都成功（勾选全部取消）才提示并关闭，否则留下失败的线路可再发布
	 */
	private void onReplied() {
		// Example with three requests: pending goes 3, 2, 1, 0, and only the last reply gets past
		// this check.
		if (--pending > 0) {
			return;
		}
		dismissProgressDialog();
		// A box still checked means its request failed, so the screen stays open with only those
		// boxes checked for another try.
		for (CheckBox box : lineBoxes) {
			if (box.isChecked()) {
				return;
			}
		}
		showToast(getString(R.string.dealer_bath_done));
		finish();
	}

	/** 一种线路的发布结果：成功则取消它的勾选 */
	private class BathReleaseCallback extends BaseRequestCallback {
		private final CheckBox box;

		BathReleaseCallback(CheckBox box) {
			super(Dealer_BathRelease_Activity.this, false, null);
			this.box = box;
		}

		@Override
		protected void onSuccess(JSONObject json) {
			box.setChecked(false);
			onReplied();
		}

		@Override
		protected void onFailure(String msg) {
			// Shows the server or network message as a toast, then counts the reply while the box
			// stays checked.
			super.onFailure(msg);
			onReplied();
		}
	}
}
