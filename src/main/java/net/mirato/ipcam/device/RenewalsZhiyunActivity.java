/*
 * Renewal screen: shows the cloud ID from the "zcloud" extra and lists one single-choice row per
 * value in renewals_months. The pay button calls RenewalPayment.pay with the ID and the chosen
 * month count.
 */
package net.mirato.ipcam.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import renewpay.RenewalPayment;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

/**
 * 云服务续费：显示云ID和按月的续费套餐，选一个去支付。只有支付成功才带着月数（"number"）返回，
 * 没付成就提示并留在这里
 */
public class RenewalsZhiyunActivity extends BaseActivity {

	private String zcloud;
	private int[] months;
	private ListView planList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renewals_zhiyun);
		initTitle(getString(R.string.renewals_title));
		initBackButton();
		zcloud = getIntent().getStringExtra("zcloud");
		((TextView) findViewById(R.id.renewals_zcloud_text)).setText(getString(R.string.renewals_zcloud, zcloud));
		months = getResources().getIntArray(R.array.renewals_months);
		String[] plans = new String[months.length];
		for (int i = 0; i < months.length; i++) {
			plans[i] = getString(R.string.renewals_plan, months[i]);
		}
		planList = (ListView) findViewById(R.id.renewals_plan_list);
		planList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, plans));
		// Pre-checking row 0 means getCheckedItemPosition returns a valid index even if the user
		// taps pay without choosing a row.
		planList.setItemChecked(0, true);
		findViewById(R.id.renewals_pay_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the title back button first; the pay button is then matched
		// by its id.
		super.onClick(v);
		if (v.getId() == R.id.renewals_pay_button) {
			int number = months[planList.getCheckedItemPosition()];
			// The argument joins the ID and the months with a colon, e.g. ID ABC with 6 months
			// gives ABC:6; pay runs on the UI thread and its boolean alone decides whether the
			// screen closes.
			if (RenewalPayment.pay(zcloud + ":" + number)) {
				setResult(Activity.RESULT_OK, new Intent().putExtra("number", number));
				finish();
			} else {
				showToast(getString(R.string.renewals_unpaid));
			}
		}
	}
}
