/*
 * Collects a star rating and a text review for an install order and posts them to the review
 * service. initViews reads "order_id" from the intent, sets stars to 5 and attaches
 * RatingChangeListener. The static accessors expose the emotion label and the stars value to other
 * classes. Pressing submit sends the current values through submitReview.
 */
package net.mirato.ipcam.installserver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.RatingChangeListener;
import unnamed.ReviewCallback;
import unnamed.UserSession;
import unnamed.AppLog;
import unnamed.RequestSigner;

public class InstallServer_OrderCommitActivity extends BaseActivity {

	/**
	 * Zero when the intent has no "order_id" extra.
	 */
	private int orderId;		// 安装订单号
	private int stars;			// 星级数

	private EditText contentEdit;		// 编辑框
	private RatingBar ratingBar;		// 评分条
	private TextView emotionView;		// 表情文字

	private Button submitButton;

	public static TextView getEmotionView(InstallServer_OrderCommitActivity activity) {
		return activity.emotionView;
	}

	public static int getStars(InstallServer_OrderCommitActivity activity) {
		return activity.stars;
	}

	public static void setStars(InstallServer_OrderCommitActivity activity, int stars) {
		activity.stars = stars;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installserver_ordercomment);
		initTitle("订单评价");
		initBackButton();

		initViews();
	}

	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.edt_iso_comContent);
		ratingBar = (RatingBar) findViewById(R.id.rb_iso_ratingBar);
		emotionView = (TextView) findViewById(R.id.img_iso_rateEmotion);
		submitButton = (Button) findViewById(R.id.btn_iso_comSubmit);
		submitButton.setOnClickListener(this);

		orderId = getIntent().getIntExtra("order_id", 0);
		// Stars start at 5, so submitting without touching the bar sends five stars.
		stars = 5;

		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.btn_iso_comSubmit:
			//提交评论
			if (stars == 0) {
				// A rating of zero is sent as one.
				stars = 1;
			}
			submitReview();
			break;

		default:
			break;
		}
	}

	private void submitReview() {

		Map<String, String> map = new HashMap<String, String>();

		map.put("user_id", String.valueOf(UserSession.getUserId()));
		map.put("order_id", String.valueOf(orderId));
		// Empty text is not rejected, so a trimmed empty string is sent as the content.
		map.put("content", contentEdit.getText().toString().trim());
		map.put("stars", String.valueOf(stars));
		// Logs the unsigned parameter map at error level under "review_params" before the request
		// is made.
		AppLog.e("review_params", map.toString());
		doPost("https://api.vendor.example/v3/ServiceOrder/InstallService/InstallOrderReview",
				RequestSigner.sign(map), new ReviewCallback(this, this, true, getString(R.string.com_loading_hint)));
	}

}
