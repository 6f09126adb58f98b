/*
 * Lets a user write a refund reason for an install-service order and post it, or shows an earlier
 * refund reason read-only. onCreate builds the title bar, then initViews reads the intent extras
 * "flag", "OrderId" and "content" to pick the mode. Pressing the submit button trims the text and,
 * if it is not empty, submitRefund sends it with the order id and the current user id.
 */
package net.mirato.ipcam.installserver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.ApplyRefundCallback;
import unnamed.StringUtils;
import unnamed.UserSession;
import unnamed.RequestSigner;

/**
 * 申请退款的界面
 *
 */
public class InstallServer_Mark_Activity extends BaseActivity {

	private TextView titleView;			//标注的主题(申请退款/退款理由)
	private EditText contentEdit;		//输入的退款理由
	private Button submitButton;		//提交按钮
	
	private LinearLayout customerInfoLayout;//订单详情信息中放置用户信息的布局

	/**
	 * Null when the starting intent has no "OrderId" extra; it goes into the refund request
	 * unchanged.
	 */
	private String orderId;				//申请退款的订单号
	private String contentText;			// EditText的内容
	/**
	 * Never null, because a missing "content" extra becomes the empty string; it is shown only in
	 * the read-only mode, flag 1.
	 */
	private String initialContent;		// EditText的初始值
	private int flag;					//标注进入这个界面的行为

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_mark);

		// The title starts empty and initViews replaces it for flag 0 or 1; any other flag keeps
		// the empty title and the editable form with its submit button.
		initTitle("");
		initBackButton();
		bindTitleButtons();

		initViews();
	}

	private void initViews() {

		//找到控件ID
		titleView = (TextView) findViewById(R.id.tev_do_mark_contentTitle);
		contentEdit = (EditText) findViewById(R.id.edt_do_mark_Content);
		submitButton = (Button) findViewById(R.id.btn_do_mark_Sure);
		submitButton.setOnClickListener(this);

		customerInfoLayout = (LinearLayout) findViewById(R.id.lel_do_mark_CustomerInfo);
		customerInfoLayout.setVisibility(View.GONE);

		// 根据Flag确认自己页面的行为(是申请退款进来的还是拒绝退款进来的)
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		orderId = intent.getStringExtra("OrderId");
		if (intent.getStringExtra("content") != null) {
			initialContent = intent.getStringExtra("content");
		} else {
			initialContent = "";
		}

		if (flag == 0) {
			// 代表申请退款
			initTitle(getString(R.string.dealer_om_refund_apply));
			titleView.setText(getString(R.string.dealer_om_refund_applyReason));
		} else if (flag == 1) {
			// 标注是查看退款理由(从拒绝退款进来的):退款理由不能编辑;提交按钮隐藏
			initTitle(getString(R.string.dealer_om_refund_refused));
			titleView.setText(getString(R.string.dealer_om_refundReason));
			submitButton.setVisibility(View.GONE);
			contentEdit.setText(initialContent);
			contentEdit.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_do_mark_Sure:
			// The text is trimmed before the emptiness check, so input made only of spaces is
			// rejected with a toast instead of being sent.
			contentText = contentEdit.getText().toString().trim();
			if (!StringUtils.isEmpty(contentText)) {
				submitRefund();
			} else {
				showToast("内容不能为空");
			}
			break;

		default:
			break;
		}
	}

	private void submitRefund() {
		//提交退款
		Map<String, String> map = new HashMap<String, String>();
		// All three values go as strings in one map, which RequestSigner.sign processes before
		// doPost sends it to the refund endpoint with ApplyRefundCallback.
		map.put("user_id", String.valueOf(UserSession.getUserId()));
		map.put("order_id", orderId);
		map.put("reason", contentText);
		doPost("https://api.vendor.example/v3/ServiceOrder/InstallService/ApplyRefund", RequestSigner.sign(map),
				new ApplyRefundCallback(this, this, true, getString(R.string.activity_base_progress_dialog_content)));
	}
}
