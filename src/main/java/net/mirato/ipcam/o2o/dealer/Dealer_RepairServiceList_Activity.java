/*
 * Shows the dealer's repair services in a pull-to-refresh list, requested ten per page by a signed
 * POST carrying the page index and search key. Pulling down reloads from page 1; pulling up asks
 * for the next page. Row buttons call onPriceClick, onShelveClick and onGroundClick. Price edits
 * go through one reusable dialog prefilled with the current price, shelving first asks for
 * confirmation, and grounding posts at once. Responses go to callback classes that receive the
 * activity, and static accessors expose its list, adapter, paging, search and selection state.
 */
package net.mirato.ipcam.o2o.dealer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.DownCancelListener;
import unnamed.DownConfirmListener;
import unnamed.PriceCancelListener;
import unnamed.PriceConfirmListener;
import unnamed.ServiceGroundingCallback;
import unnamed.ServiceItem;
import unnamed.ServiceListAdapter;
import unnamed.ServiceListCallback;
import unnamed.ServicePriceCallback;
import unnamed.ServiceSearchListener;
import unnamed.ServiceShelveCallback;
import unnamed.UserSession;
import unnamed.AppLog;
import unnamed.RequestSigner;

public class Dealer_RepairServiceList_Activity extends BaseActivity implements
		AdapterView.OnItemClickListener, ServiceListAdapter.ServiceItemListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Passed to startActivityForResult when the release screen opens.
	 */
	private final static int REQUEST_CODE_RELEASE = 1023;
	// Views
	private SearchView searchView;
	private PullToRefreshListView listView;
	private ListView contentListView;
	// Data
	private List<ServiceItem> serviceList;
	private ServiceListAdapter adapter;
	/**
	 * One-based page number sent as page_index. It is reset to 1 on pull-down and after a
	 * successful release, and incremented on pull-up.
	 */
	private int pageIndex = 1;
	/**
	 * searchKey is sent as-is and is empty until setSearchKey changes it. The two selected values
	 * are set by onPriceClick for the price dialog.
	 */
	private String searchKey = "", selectedServiceId, selectedPrice;
	// Dialog
	private AlertDialog.Builder priceDialogBuilder;
	private AlertDialog priceDialog;
	private View priceDialogView;
	private EditText priceEdit;

	/**
	 * These static accessors give code outside the class access to the activity's private fields.
	 */
	public static SearchView getSearchView(Dealer_RepairServiceList_Activity activity) {
		return activity.searchView;
	}

	public static PullToRefreshListView getListView(Dealer_RepairServiceList_Activity activity) {
		return activity.listView;
	}

	public static void setPageIndex(Dealer_RepairServiceList_Activity activity, int pageIndex) {
		activity.pageIndex = pageIndex;
	}

	public static int getPageIndex(Dealer_RepairServiceList_Activity activity) {
		return activity.pageIndex;
	}

	public static List<ServiceItem> getServiceList(Dealer_RepairServiceList_Activity activity) {
		return activity.serviceList;
	}

	public static ServiceListAdapter getAdapter(Dealer_RepairServiceList_Activity activity) {
		return activity.adapter;
	}

	public static void setSearchKey(Dealer_RepairServiceList_Activity activity, String searchKey) {
		activity.searchKey = searchKey;
	}

	public static String getSelectedServiceId(Dealer_RepairServiceList_Activity activity) {
		return activity.selectedServiceId;
	}

	public static String getSelectedPrice(Dealer_RepairServiceList_Activity activity) {
		return activity.selectedPrice;
	}

	public static EditText getPriceEdit(Dealer_RepairServiceList_Activity activity) {
		return activity.priceEdit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dealer_servicelist);
		initTitle(getString(R.string.dealer_repair_title));
		initBackButton();
		initRightButton(getString(R.string.dealer_serviceList_titleRight));
		bindTitleButtons();
		initViews();
	}

	/**
	 * Mode.BOTH enables both pull directions. The search view is expanded but left unfocused, so
	 * the keyboard does not open on entry. The price dialog is built before the first load so it
	 * is ready when rows appear.
	 */
	private void initViews() {
		listView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		serviceList = new ArrayList<>();
		adapter = new ServiceListAdapter(this, this);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setTag(0);
		contentListView = listView.getRefreshableView();
		searchView = (SearchView) this.findViewById(R.id.edt_ds_search);
		searchView.setQueryHint(getString(R.string.dealer_repairList_queryHint));
		searchView.setIconifiedByDefault(true);
		searchView.onActionViewExpanded();
		searchView.setFocusable(false);
		searchView.clearFocus();
		adapter.setData(serviceList);
		contentListView.setAdapter(adapter);
		contentListView.setOnItemClickListener(this);
		searchView.setOnQueryTextListener(new ServiceSearchListener(this));
		initPriceDialog();
		loadServiceList();
	}

	public static void reloadList(Dealer_RepairServiceList_Activity activity) {
		activity.loadServiceList();
	}

	/**
	 * Sends a fixed page size of 10 and sortkey "-1", along with the current page and search key,
	 * so callers set pageIndex before calling.
	 */
	private void loadServiceList() {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", String.valueOf(UserSession.getUserId()));
		params.put("Dealer_Id", UserSession.getDealerId());
		params.put("page_index", String
				.valueOf(pageIndex));
		params.put("page_size", "10");
		params.put("searchkey", searchKey);
		params.put("sortkey", "-1");
		AppLog.e("lqw_list", params.toString());
		this.doPost("https://api.camcloud.example/v3/Dealer/Product/OFNServiceList", RequestSigner.sign(params),
				new ServiceListCallback(this, this, true, getString(R.string.com_loading_hint)));
	}

	public static void forwardUpdatePrice(Dealer_RepairServiceList_Activity activity, String serviceId, String price) {
		activity.updatePrice(serviceId, price);
	}

	/**
	 * Unlike the other requests, this one carries no Dealer_Id; the service is named only by
	 * ServiceId.
	 */
	private void updatePrice(String serviceId, String price) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", String.valueOf(UserSession.getUserId()));
		params.put("Price", price);
		params.put("ServiceId", serviceId);
		AppLog.e("lqw_price", params.toString());
		this.doPost("https://api.camcloud.example/v3/Dealer/Product/OFNServicePrice", RequestSigner.sign(params),
				new ServicePriceCallback(this, this, false, getString(R.string.com_loading_hint)));
	}

	public static void forwardShelve(Dealer_RepairServiceList_Activity activity, String serviceId) {
		activity.shelveService(serviceId);
	}

	private void shelveService(String serviceId) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", String.valueOf(UserSession.getUserId()));
		params.put("Dealer_Id", UserSession.getDealerId());
		params.put("ServiceId", serviceId);
		AppLog.e("lqw_off", params.toString());
		this.doPost("https://api.camcloud.example/v3/Dealer/Product/OFNServiceShelves", RequestSigner.sign(params),
				new ServiceShelveCallback(this, this, false, getString(R.string.com_loading_hint)));
	}

	private void groundService(String serviceId) {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", String.valueOf(UserSession.getUserId()));
		params.put("Dealer_Id", UserSession.getDealerId());
		params.put("ServiceId", serviceId);
		AppLog.e("lqw_reRelease", params.toString());
		this.doPost("https://api.camcloud.example/v3/Dealer/Product/OFNServiceGrounding", RequestSigner.sign(params),
				new ServiceGroundingCallback(this, this, false, getString(R.string.com_loading_hint)));
	}

	/**
	 * Rows whose editable flag is false ignore the click. The dialog opens with the current price
	 * and the cursor at its end; for example, a price of 120 gives "120" with the selection at 3.
	 */
	@Override
	public void onPriceClick(int pos) {
		if (serviceList.get(pos).editable) {
			selectedServiceId = String.valueOf(serviceList.get(pos).id);
			selectedPrice = String.valueOf(serviceList.get(pos).price);
			priceDialog.show();
			priceEdit.setText(selectedPrice);
			priceEdit.setSelection(selectedPrice.length());
		}
	}

	/**
	 * Shelving goes through a confirmation dialog, while grounding in onGroundClick posts straight
	 * away.
	 */
	@Override
	public void onShelveClick(int pos) {
		confirmDown(String.valueOf(serviceList.get(pos).id));
	}

	@Override
	public void onGroundClick(int pos) {
		groundService(String.valueOf(serviceList.get(pos).id));
	}

	/**
	 * Each dialog's confirm listener receives its own serviceId, so the id it acts on is fixed
	 * when the dialog opens.
	 */
	private void confirmDown(String serviceId) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dealer_serviceList_sureDoDown))
				.setPositiveButton(getString(R.string.btn_ok),
						new DownConfirmListener(this, serviceId))
				.setNegativeButton(getString(R.string.btn_cancel), new DownCancelListener(this))
				.create().show();
	}

	@Override
	public void doRightButtonAction(View view) {
		super.doRightButtonAction(view);
		startActivityForResult(new Intent(this, Dealer_ReleaseRepair_Activity.class), REQUEST_CODE_RELEASE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child activity returning RESULT_OK reloads the list
		// from page 1.
		if (resultCode == RESULT_OK) {
			pageIndex = 1;
			listView.setTag(100);
			loadServiceList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		searchView.clearFocus();
		pageIndex = 1;
		loadServiceList();
	}

	/**
	 * The page is incremented before the request, so page 1 becomes 2 on the first pull-up.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		searchView.clearFocus();
		pageIndex++;
		loadServiceList();
	}

	/**
	 * Built once and reused for every price edit. setCancelable(false) means only its two buttons
	 * close it, not the back key or an outside touch.
	 */
	private void initPriceDialog() {
		priceDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_modifyprice, null);
		priceEdit = (EditText) priceDialogView
				.findViewById(R.id.edt_dialog_price);
		priceDialogBuilder = new AlertDialog.Builder(this);
		priceDialogBuilder.setView(priceDialogView);
		priceDialogBuilder.setCancelable(false);
		priceDialogBuilder.setPositiveButton(getString(R.string.btn_ok),
				new PriceConfirmListener(this));
		priceDialogBuilder.setNegativeButton(getString(R.string.btn_cancel),
				new PriceCancelListener(this));
		priceDialog = priceDialogBuilder.create();
	}
}
