/*
 * Order detail screen that reads a serialized IS_Order from the "info" extra and fills three text
 * views: the order id and the distance through format strings, the address as it is.
 */
package net.mirato.ipcam.installserver;

import android.os.Bundle;
import android.widget.TextView;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

/**
 * 选中的安装订单：显示列表传来的 "info"（订单号、地址、距离）
 */
public class InstallServer_SelectedOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installserver_selectedorder);
		initTitle(getString(R.string.is_selectedOrder_title));
		initBackButton();

		// The extra must hold an IS_Order for this cast to succeed.
		IS_Order order = (IS_Order) getIntent().getSerializableExtra("info");
		((TextView) findViewById(R.id.tev_is_selected_orderId)).setText(
				getString(R.string.is_selectedOrder_id, order.orderId));
		((TextView) findViewById(R.id.tev_is_selected_address)).setText(order.address);
		((TextView) findViewById(R.id.tev_is_selected_distance)).setText(
				getString(R.string.is_order_distance, order.distance));
	}
}
