/*
 * Opens the install order detail screen with its title and back button; it sets no layout, and
 * initViews has no body.
 */
package net.mirato.ipcam.installserver;

import android.os.Bundle;

import net.mirato.ipcam.BaseActivity;

/**
 * 安装订单的细节页面
 *
 */

public class InstallServer_OrderDetailActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initTitle("订单详情");

		initBackButton();

		initViews();
	}

	private void initViews() {

	}
}
