/*
 * Shows the user's saved install addresses in a pull-to-refresh list and returns the tapped one to
 * the caller. initViews wires the list, the adapter and the listeners, then loadAddresses posts
 * the user id to the address service with AddressListCallback. This class never adds to
 * addressData itself; the static getters expose the list, the empty label, the adapter and the
 * data to other classes. The add button opens InstallServer_AddAddress for a result, and a
 * RESULT_OK reply reloads the list. Tapping a row puts its name, phone, address and id into the
 * result intent and finishes.
 */
package net.mirato.ipcam.installserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import unnamed.AddressListCallback;
import unnamed.UserSession;
import unnamed.RequestSigner;

/**
 * con(contact):联系人;
 * add(address):地址
 *
 */
@SuppressLint("InflateParams")
public class InstallServer_ModifyAddress extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView addressList;		//可刷新的地址列表
	private TextView emptyView;						//放置没有地址时的空标签
	private Button addButton;						//新增地址的按钮

	private AddressAdapter adapter;
	/**
	 * Each entry is a map with "name", "phone" and "address" values, read with toString, and an
	 * Integer "id". The adapter and onItemClick both index into this same list.
	 */
	private List<Map<String, Object>> addressData;
	private ListView listView;
	private Context context;

	//新增地址时的请求码
	private static final int REQUEST_ADD_ADDRESS = 1021;

	public static PullToRefreshListView getAddressList(InstallServer_ModifyAddress activity) {
		return activity.addressList;
	}

	public static TextView getEmptyView(InstallServer_ModifyAddress activity) {
		return activity.emptyView;
	}

	public static AddressAdapter getAdapter(InstallServer_ModifyAddress activity) {
		return activity.adapter;
	}

	public static List<Map<String, Object>> getAddressData(InstallServer_ModifyAddress activity) {
		return activity.addressData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installserver_modifyaddress);
		initTitle(getString(R.string.is_myAddress_title));
		initBackButton();
		bindTitleButtons();

		initViews();
	}

	private void initViews() {
		//找到控件ID
		addressList = (PullToRefreshListView) findViewById(R.id.address_list);
		emptyView = (TextView) findViewById(R.id.empty_view);

		addButton = (Button) findViewById(R.id.btn_is_addAddress);
		addButton.setOnClickListener(this);

		// The list is created empty before the adapter, so getCount returns zero until data
		// arrives.
		addressData = new ArrayList<Map<String, Object>>();

		context = this;
		adapter = new AddressAdapter();

		addressList.setOnRefreshListener(this);
		addressList.setOnLastItemVisibleListener(this);
		// Only pulling down from the top is enabled. Each refresh handler reloads the full list
		// rather than fetching another page.
		addressList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//设置addressList标签
		addressList.setTag(0);
		// The adapter and the item listener are set on the inner ListView from getRefreshableView,
		// not on the pull-to-refresh wrapper.
		listView = addressList.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadAddresses();
	}

	private void loadAddresses() {
		//加载地址
		Map<String, String> map = new HashMap<String, String>();
		// Only the user id is sent. RequestSigner.sign processes the map before doPost, and
		// AddressListCallback handles the reply.
		map.put("user_id", String.valueOf(UserSession.getUserId()));
		doPost("https://api.vendor.example/v3/InstallService/UserAddress", RequestSigner.sign(map), new AddressListCallback(this,
				this, true, getString(R.string.com_loading_hint)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 填写了地址信息返回了这个界面
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to REQUEST_ADD_ADDRESS reloads; any other code or a cancelled
		// result leaves the list as it is. Before the reload the list tag changes from its initial
		// 0 to 100.
		if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_ADDRESS) {
			//返回后重新加载数据
			addressList.setTag(100);
			loadAddresses();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_is_addAddress:
			Intent intent = new Intent(InstallServer_ModifyAddress.this, InstallServer_AddAddress.class);
			startActivityForResult(intent, REQUEST_ADD_ADDRESS);
			break;

		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position is reduced by one before indexing addressData, so the first data row is
		// taken to sit at list position 1. For example, tapping position 3 returns addressData[2].
		intent.putExtra("name", addressData.get(position - 1).get("name").toString());
		intent.putExtra("phone", addressData.get(position - 1).get("phone").toString());
		intent.putExtra("address", addressData.get(position - 1).get("address").toString());
		intent.putExtra("id", ((Integer) addressData.get(position - 1).get("id")).intValue());

		// The caller reads the chosen address from these four extras, and finish closes the picker
		// right after.
		InstallServer_ModifyAddress.this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLastItemVisible() {

	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadAddresses();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadAddresses();
	}

	public class AddressAdapter extends BaseAdapter {

		public class AddressViewHolder {
			public TextView nameView;
			public TextView phoneView;
			public TextView addressView;
		}

		@Override
		public int getCount() {
			return addressData.size();
		}

		@Override
		public Object getItem(int position) {
			return addressData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is only the row position, not the address "id" value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated, and its holder stored in the tag, only when no recycled view
			// is passed in. A recycled row reuses its holder and only gets new text.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_installserver_address, null);
				AddressViewHolder viewHolder = new AddressViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tev_is_item_conName);
				viewHolder.addressView = (TextView) convertView.findViewById(R.id.tev_is_item_address);
				viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tev_is_item_conPhone);
				convertView.setTag(viewHolder);
			}

			AddressViewHolder holder = (AddressViewHolder) convertView.getTag();

			holder.nameView.setText(addressData.get(position).get("name").toString());
			holder.phoneView.setText(addressData.get(position).get("phone").toString());
			holder.addressView.setText(addressData.get(position).get("address").toString());
			return convertView;
		}

	}


}
