/*
 * Lists install-service orders page by page from a server, with filters for a search query, a line
 * count, a sort order and a city. The filters, the page number and the coordinates live in fields.
 * Every filter change sets the page back to 1, sets the list's tag to 100 and calls loadOrders,
 * which sends all of them in one signed POST whose response goes to an InstallServerListHandler.
 * Pulling down reloads page 1 and pulling up asks for the next one. Tapping a row packs that order
 * into an IS_Order and opens InstallServer_SelectedOrderActivity. The public static methods let
 * other code read and set the private fields and call the private methods.
 */
package net.mirato.ipcam.installserver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.InstallServerAdapter;
import unnamed.InstallServerItem;
import unnamed.InstallServerListHandler;
import unnamed.AppLog;
import unnamed.RequestSigner;

/**
 * Acts as the list's refresh listener, last-item listener and row click listener. Clicks on the
 * back icon, the two filter bars and the change-city text reach onClick, which dispatches by view
 * id.
 */
public class InstallServerListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView refreshList;
	private ListView listView;

	/**
	 * Rows behind the adapter; onItemClick reads the tapped order from this list, so its order
	 * must match what the adapter shows.
	 */
	private List<InstallServerItem> orderList;
	private InstallServerAdapter orderAdapter;

	private SearchView searchView;
	private LinearLayout chooseLayout;
	private TextView chooseText;
	private ImageView chooseArrow;
	private LinearLayout sortLayout;
	private TextView sortText;
	private ImageView sortArrow;
	private ImageView backImage;
	private TextView cityText;
	private TextView modifyCityText;

	private PopupWindow numPopup;
	private View numPopupView;

	private TextView unlimitedText;
	private TextView oneLineText;
	private TextView twoLineText;
	private TextView fourLineText;
	private TextView eightLineText;
	private TextView sixteenLineText;
	private TextView thirtyTwoLineText;
	
	private PopupWindow sortPopup;
	private View sortPopupView;

	private TextView sortPlhText;
	private TextView sortPhlText;
	private TextView sortHhlText;

	/**
	 * Request code for the city picker, matched in onActivityResult.
	 */
	private static final int CHOOSE_CITY_REQUEST = 0x79;

	/**
	 * One-based page number. Filter changes and the onPullDownToRefresh refresh reset it to 1;
	 * onPullUpToRefresh advances it.
	 */
	private int pageIndex = 1;
	/**
	 * Set from the intent only when a non-empty city extra is given; otherwise both stay 0.0 and
	 * are sent as "0.0". A city picked later changes city but not these coordinates.
	 */
	private double longitude = 0.0, latitude = 0.0;
	private String city = "";
	private String searchKey = "";
	/**
	 * Line-count filter: 0 is the unlimited choice, and the number popup offers 1, 2, 4, 8, 16 and
	 * 32.
	 */
	private int lineCount = 0;
	/**
	 * Sort filter: -1 means none chosen yet. The three sort popup entries set 0, 1 and 2, and
	 * updateSortText uses -1 to keep the label black.
	 */
	private int sortKey = -1;

	/**
	 * The static accessors below only read or write a field. None of the setters resets the page
	 * or reloads, so a caller changing a filter must also call reloadOrders.
	 */
	public static SearchView getSearchView(InstallServerListActivity activity) {
		return activity.searchView;
	}

	public static PullToRefreshListView getRefreshList(
			InstallServerListActivity activity) {
		return activity.refreshList;
	}

	public static void setPageIndex(InstallServerListActivity activity,
			int pageIndex) {
		activity.pageIndex = pageIndex;
	}

	public static int getPageIndex(InstallServerListActivity activity) {
		return activity.pageIndex;
	}

	public static List<InstallServerItem> getOrderList(InstallServerListActivity activity) {
		return activity.orderList;
	}

	public static InstallServerAdapter getOrderAdapter(InstallServerListActivity activity) {
		return activity.orderAdapter;
	}

	public static PopupWindow getNumPopup(InstallServerListActivity activity) {
		return activity.numPopup;
	}

	public static PopupWindow getSortPopup(InstallServerListActivity activity) {
		return activity.sortPopup;
	}

	/**
	 * These entry getters return null until the number popup has been shown once, since
	 * showNumPopup creates the views.
	 */
	public static TextView getUnlimitedText(InstallServerListActivity activity) {
		return activity.unlimitedText;
	}

	public static TextView getOneLineText(InstallServerListActivity activity) {
		return activity.oneLineText;
	}

	public static TextView getTwoLineText(InstallServerListActivity activity) {
		return activity.twoLineText;
	}

	public static TextView getFourLineText(InstallServerListActivity activity) {
		return activity.fourLineText;
	}

	public static TextView getEightLineText(InstallServerListActivity activity) {
		return activity.eightLineText;
	}

	public static TextView getSixteenLineText(
			InstallServerListActivity activity) {
		return activity.sixteenLineText;
	}

	public static TextView getThirtyTwoLineText(
			InstallServerListActivity activity) {
		return activity.thirtyTwoLineText;
	}

	/**
	 * The sort entry getters likewise return null until showSortPopup has run once.
	 */
	public static TextView getSortPlhText(InstallServerListActivity activity) {
		return activity.sortPlhText;
	}

	public static TextView getSortPhlText(InstallServerListActivity activity) {
		return activity.sortPhlText;
	}

	public static TextView getSortHhlText(InstallServerListActivity activity) {
		return activity.sortHhlText;
	}

	public static void setSearchKey(InstallServerListActivity activity,
			String searchKey) {
		activity.searchKey = searchKey;
	}

	public static int getLineCount(InstallServerListActivity activity) {
		return activity.lineCount;
	}
	
	public static void setSortKey(InstallServerListActivity activity, int sortKey) {
		activity.sortKey = sortKey;
	}
	
	public static int getSortKey(InstallServerListActivity activity) {
		return activity.sortKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installserver_list);
		hideTitleBar();
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		orderList = new ArrayList<InstallServerItem>();
		orderAdapter = new InstallServerAdapter(this);
		refreshList.setOnRefreshListener(this);
		refreshList.setOnLastItemVisibleListener(this);
		// Both refresh directions are enabled: onPullDownToRefresh reloads page 1 and
		// onPullUpToRefresh requests the next page.
		refreshList.setMode(Mode.BOTH);
		// The tag starts at 0 and is set to 100 whenever a filter change restarts the list from
		// page 1; the pull handlers leave it as it is.
		refreshList.setTag(0);
		listView = refreshList.getRefreshableView();

		backImage = (ImageView) findViewById(R.id.img_is_back);
		backImage.setImageResource(R.drawable.video_play_back);
		backImage.setColorFilter(getResources().getColor(R.color.white));
		backImage.setOnClickListener(this);

		searchView = (SearchView) findViewById(R.id.edt_IS_search);
		searchView.setIconifiedByDefault(true);
		// The search box is expanded at once, then made unfocusable and cleared of focus so it
		// does not take focus when the screen opens.
		searchView.onActionViewExpanded();
		searchView.setFocusable(false);
		searchView.clearFocus();

		chooseLayout = (LinearLayout) findViewById(R.id.lel_IS_chooseNum);
		chooseLayout.setOnClickListener(this);
		chooseText = (TextView) findViewById(R.id.tev_IS_choose);
		chooseArrow = (ImageView) findViewById(R.id.img_IS_choose);
		sortLayout = (LinearLayout) findViewById(R.id.lel_IS_sort);
		sortLayout.setOnClickListener(this);
		sortText = (TextView) findViewById(R.id.tev_IS_sort);
		sortArrow = (ImageView) findViewById(R.id.img_IS_sort);
		cityText = (TextView) findViewById(R.id.tev_IS_currentLoaction);
		modifyCityText = (TextView) findViewById(R.id.tev_IS_modifyCity);
		modifyCityText.setOnClickListener(this);

		// Only the popup layouts are inflated here; the PopupWindow objects and their entry views
		// are created on first show.
		numPopupView = getLayoutInflater().inflate(
				R.layout.dialog_installservice_numchoose, null, false);
		sortPopupView = getLayoutInflater().inflate(
				R.layout.dialog_installservice_sortchoose, null, false);

		orderAdapter.setData(orderList);
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(this);

		Intent intent = getIntent();
		// The intent must always carry a "city" string, possibly empty, since its length is read
		// without a null check. Both branches load page 1; with an empty city the request carries
		// cityname "" and coordinates 0.0.
		if (intent.getStringExtra("city").length() > 0) {
			longitude = intent.getDoubleExtra("longt", 0.0);
			latitude = intent.getDoubleExtra("latt", 0.0);
			city = intent.getStringExtra("city");
			cityText.setText(city);
			loadOrders();
		} else {
			cityText.setText(city);
			loadOrders();
		}

		searchView.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty query keeps the previous searchKey and leaves the popups open, but the
				// list is still reloaded from page 1.
				if (query.length() > 0) {
					searchKey = query;

					if (numPopup != null) {
						numPopup.dismiss();
					}

					if (sortPopup != null) {
						sortPopup.dismiss();
					}
				}
				refreshList.setTag(100);
				pageIndex = 1;
				loadOrders();
				// Returning true tells the SearchView the submit was handled.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_is_back:
			finish();
			break;
		case R.id.lel_IS_chooseNum:
			// The label is refreshed from the current lineCount before the popup opens.
			updateChooseText();
			showNumPopup();
			break;
		case R.id.lel_IS_sort:
			// An empty key changes only the label color, since updateSortText replaces the text
			// only for keys longer than one character.
			updateSortText("");
			showSortPopup();
			break;
		case R.id.tev_IS_modifyCity:
			Intent intent = new Intent(InstallServerListActivity.this,
					InstallServer_Modify_City.class);
			// The picked city comes back in onActivityResult under this request code.
			startActivityForResult(intent, CHOOSE_CITY_REQUEST);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSE_CITY_REQUEST:
			// Only a null result intent is ignored; resultCode is not checked, so any returned
			// intent applies its "city" extra. The other filters and the coordinates are kept.
			if (data != null) {
				city = data.getStringExtra("city");
				cityText.setText(city);
				pageIndex = 1;
				refreshList.setTag(100);
				loadOrders();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads with the page number as it is now, without resetting it, so callers that set filters
	 * through the static setters choose the page themselves.
	 */
	public static void reloadOrders(InstallServerListActivity activity) {
		activity.loadOrders();
	}
	
	private void loadOrders() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("page_index", String.valueOf(pageIndex));
		params.put("page_size", "10");
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("searchkey", searchKey);
		params.put("lines", String.valueOf(lineCount));
		params.put("sortkey", String.valueOf(sortKey));
		params.put("cityname", city);

		// Every request's full parameter map is logged under the tag dev_list.
		AppLog.e("dev_list", params.toString());

		doPost("http://api.cloud.example/v3/ServiceOrder/InstallService/List",
				RequestSigner.sign(params),
				new InstallServerListHandler(
						this, this, true,
						getString(R.string.com_loading_hint)));
	}

	/**
	 * The number popup is built once; later calls only reapply its settings and show it again
	 * below the filter bar.
	 */
	private void showNumPopup() {
		if (numPopup == null) {
			numPopup = new PopupWindow(numPopupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// Each of the seven entries calls selectLine with its own count, which highlights the
			// entry, updates the label and reloads from page 1. The popup stays open after a
			// choice.
			unlimitedText = (TextView) numPopupView
					.findViewById(R.id.tev_IS_AZNUM_0);
			// The unlimited entry starts highlighted to match the default lineCount of 0.
			unlimitedText.setText("不限");
			unlimitedText.setBackgroundResource(R.drawable.installserver_lucheck_bg);
			unlimitedText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLine((TextView) v, 0);
				}
			});
			oneLineText = (TextView) numPopupView
					.findViewById(R.id.tev_IS_AZNUM_1);
			// Labels join the count with the line suffix string, so the 4 entry reads 4 followed
			// by that suffix.
			oneLineText.setText(1 + getString(R.string.is_shop_line));
			oneLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLine((TextView) v, 1);
				}
			});
			twoLineText = (TextView) numPopupView
					.findViewById(R.id.tev_IS_AZNUM_2);
			twoLineText.setText(2 + getString(R.string.is_shop_line));
			twoLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLine((TextView) v, 2);
				}
			});
			fourLineText = (TextView) numPopupView
					.findViewById(R.id.tev_IS_AZNUM_4);
			fourLineText.setText(4 + getString(R.string.is_shop_line));
			fourLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLine((TextView) v, 4);
				}
			});
			eightLineText = (TextView) numPopupView
					.findViewById(R.id.tev_IS_AZNUM_8);
			eightLineText.setText(8 + getString(R.string.is_shop_line));
			eightLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLine((TextView) v, 8);
				}
			});
			sixteenLineText = (TextView) numPopupView
					.findViewById(R.id.tev_IS_AZNUM_16);
			sixteenLineText.setText(16 + getString(R.string.is_shop_line));
			sixteenLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLine((TextView) v, 16);
				}
			});
			thirtyTwoLineText = (TextView) numPopupView
					.findViewById(R.id.tev_IS_AZNUM_32);
			thirtyTwoLineText.setText(32 + getString(R.string.is_shop_line));
			thirtyTwoLineText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectLine((TextView) v, 32);
				}
			});
		}

		numPopup.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
		numPopup.setOutsideTouchable(true);
		// With a background drawable set and outside touches allowed, a touch outside the popup
		// dismisses it.
		numPopup.setBackgroundDrawable(new BitmapDrawable());
		numPopup.setTouchable(true);
		numPopup.showAsDropDown(chooseLayout);
	}
	
	/**
	 * Built once like the number popup. Each of its three entries sets sortKey to 0, 1 or 2, shows
	 * its own label on the sort bar through updateSortText, and reloads from page 1.
	 */
	private void showSortPopup() {
		if (sortPopup == null) {
			sortPopup = new PopupWindow(sortPopupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			sortPlhText = (TextView) sortPopupView
					.findViewById(R.id.tev_sort_Plh);
			sortPlhText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sortKey = 0;
					updateSortText(sortPlhText.getText().toString());
					refreshList.setTag(100);
					pageIndex = 1;
					loadOrders();
				}
			});
			sortPhlText = (TextView) sortPopupView
					.findViewById(R.id.tev_sort_Phl);
			sortPhlText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sortKey = 1;
					updateSortText(sortPhlText.getText().toString());
					refreshList.setTag(100);
					pageIndex = 1;
					loadOrders();
				}
			});
			sortHhlText = (TextView) sortPopupView
					.findViewById(R.id.tev_sort_Hhl);
			sortHhlText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sortKey = 2;
					updateSortText(sortHhlText.getText().toString());
					refreshList.setTag(100);
					pageIndex = 1;
					loadOrders();
				}
			});
		}

		sortPopup.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setTouchable(true);
		sortPopup.showAsDropDown(sortLayout);
	}

	/**
	 * Clears the highlight on all seven line entries; they exist only after showNumPopup has run.
	 */
	private void resetLineBackgrounds() {
		unlimitedText.setBackgroundResource(R.color.comment_bg_color);
		oneLineText.setBackgroundResource(R.color.comment_bg_color);
		twoLineText.setBackgroundResource(R.color.comment_bg_color);
		fourLineText.setBackgroundResource(R.color.comment_bg_color);
		eightLineText.setBackgroundResource(R.color.comment_bg_color);
		sixteenLineText.setBackgroundResource(R.color.comment_bg_color);
		thirtyTwoLineText.setBackgroundResource(R.color.comment_bg_color);
	}

	/**
	 * Both branches rotate the arrow and then hide it; only the label differs. With lineCount 0 it
	 * shows the unlimited text in black; with lineCount 8 it shows 8 plus the line suffix in
	 * orange.
	 */
	private void updateChooseText() {
		chooseArrow.setRotation(180);
		if (lineCount == 0) {
			chooseArrow.setVisibility(View.GONE);
			chooseText.setTextColor(getResources().getColor(R.color.black));
			chooseText.setText("不限");
		} else {
			chooseArrow.setVisibility(View.GONE);
			chooseText.setTextColor(getResources().getColor(R.color.orange2));
			chooseText.setText(lineCount + getString(R.string.is_shop_line));
		}
	}

	/**
	 * Applies a line choice from outside the class with the same highlight and reload as tapping
	 * an entry.
	 */
	public static void selectLine(InstallServerListActivity activity, TextView textView, int line){
		activity.selectLine(textView, line);
	}
	
	/**
	 * Resetting all backgrounds first keeps exactly one entry highlighted.
	 */
	private void selectLine(TextView textView, int line) {
		resetLineBackgrounds();
		textView.setBackgroundResource(R.drawable.installserver_lucheck_bg);
		lineCount = line;
		updateChooseText();
		refreshList.setTag(100);
		pageIndex = 1;
		loadOrders();
	}
	
	public static void setSortText(InstallServerListActivity activity, String key){
		activity.updateSortText(key);
	}

	/**
	 * With sortKey -1 only the color is set to black and the label keeps its text. Otherwise the
	 * color turns orange, and the label and arrow change only when key has more than one
	 * character. The empty key passed from onClick therefore leaves the last chosen label.
	 */
	private void updateSortText(String key) {
		if (sortKey == -1) {
			sortText.setTextColor(getResources().getColor(R.color.black));
		} else {
			sortText.setTextColor(getResources().getColor(R.color.orange2));
			if (key.length() > 1) {
				sortArrow.setVisibility(View.GONE);
				sortText.setText(key);
			}
		}
	}

	/**
	 * An open popup is dismissed, but the event still goes to super, so the default back handling
	 * also runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (numPopup != null && numPopup.isShowing()) {
				numPopup.dismiss();
			}
			if (sortPopup != null && sortPopup.isShowing()) {
				sortPopup.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps all filters and the tag; only the page goes back to 1.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		loadOrders();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request, so after the first page this asks for page 2.
		pageIndex += 1;
		loadOrders();
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(InstallServerListActivity.this,
				InstallServer_SelectedOrderActivity.class);
		IS_Order order = new IS_Order();
		// the pull-to-refresh header takes position 0
		order.orderId = orderList.get(position - 1).id;
		order.address = orderList.get(position - 1).address;
		order.distance = orderList.get(position - 1).distance;
		// The coordinates are the activity's own search position, not the order's.
		order.longitude = longitude;
		order.latitude = latitude;
		// IS_Order is Serializable, so the whole object travels in the "info" extra.
		intent.putExtra("info", order);
		startActivity(intent);
	}

}
