/*
 * Runs the form a dealer uses to publish an installation service. At creation it reads a bundled
 * province → city → district JSON tree into parallel name and id lists, and shows a default
 * release type. The address field opens a bottom popup of three cascading wheels that write the
 * chosen names and ids into shared fields. The release button runs validateInput, which checks
 * area, lines, quote and dealer id in that order before postRelease sends the signed form. Static
 * accessors take the activity as an argument and give code outside the class access to its private
 * state: the address and lines views, the popup, area names, lines and the back-result flag.
 */
package net.mirato.ipcam.o2o.dealer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;
import net.mirato.ipcam.view.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AreaConfirmListener;
import unnamed.AreaNode;
import unnamed.AreaSeekListener;
import unnamed.AppLog;
import unnamed.ArrayWheelAdapter;
import unnamed.OnAreaChangedListener;
import unnamed.ReleaseRequestCallback;
import unnamed.RequestSigner;
import unnamed.UserSession;

/**
 * Implementing OnAreaChangedListener lets the three area wheels report changes straight to
 * onAreaChanged.
 */
public class Dealer_Release_Activity extends BaseActivity implements
		OnAreaChangedListener {
	private LinearLayout rootLayout;
	private TextView addressView, typeView1, typeView2, typeView3, typeView4,
			typeView5, linesView;
	private SeekBar quantitySeek;
	private EditText realMoneyInput, shopMoneyInput, fillInput;
	private Button releaseButton;
	/**
	 * Display labels loaded from a resource array; the five type views show them in the order 3,
	 * 0, 1, 2, 4, and selectReleaseType uses the same mapping.
	 */
	private String[] releaseTypeNames;

	// Area
	private List<AreaNode> provinceItems = new ArrayList<AreaNode>();
	/**
	 * Each name list runs parallel to the id list below it, so index i names the area whose id is
	 * at index i; the city and district pairs are cleared and refilled on every wheel change.
	 */
	private List<String> provinceNames = new ArrayList<String>();
	private List<Integer> provinceIds = new ArrayList<Integer>();
	private List<String> cityNames = new ArrayList<String>();
	private List<Integer> cityIds = new ArrayList<Integer>();
	private List<String> districtNames = new ArrayList<String>();
	private List<Integer> districtIds = new ArrayList<Integer>();
	private String provinceName, cityName, districtName;
	/**
	 * cityJson is the children array of the current province, read by the same index as cityNames,
	 * so both must come from the same array.
	 */
	private JSONArray cityJson, districtJson;
	/**
	 * Zero means not yet chosen; validateInput refuses to submit while any of the three is zero.
	 */
	private int provinceId = 0, cityId = 0, districtId = 0;

	// WheelView
	private PopupWindow areaPopup;
	private View areaPopupView;
	private WheelView provinceWheel, cityWheel, districtWheel;
	private Button areaConfirmButton;

	// Data
	private int lines = 16, deviceType = 40;
	private String releaseType, needDevice = "1", quote, sellingPoint;
	private InputMethodManager inputMethodManager;
	/**
	 * Back navigation returns RESULT_OK only when this is 1.
	 */
	private int needResultOk = 0;

	public static TextView getAddressView(Dealer_Release_Activity activity) {
		return activity.addressView;
	}

	public static TextView getLinesView(Dealer_Release_Activity activity) {
		return activity.linesView;
	}

	public static PopupWindow getAreaPopup(Dealer_Release_Activity activity) {
		return activity.areaPopup;
	}

	public static String getProvinceName(Dealer_Release_Activity activity) {
		return activity.provinceName;
	}

	public static String getCityName(Dealer_Release_Activity activity) {
		return activity.cityName;
	}

	public static String getDistrictName(Dealer_Release_Activity activity) {
		return activity.districtName;
	}

	public static void setLines(Dealer_Release_Activity activity, int lines) {
		activity.lines = lines;
	}

	public static void setNeedResultOk(Dealer_Release_Activity activity,
			int needResultOk) {
		activity.needResultOk = needResultOk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dealer_release);
		initTitle(getString(R.string.dealer_release_title));
		initBackButton();
		bindTitleButtons();
		initViews();
	}

	/**
	 * The address hint set here also acts as the "nothing chosen" marker that validateInput
	 * compares against. The release type defaults to index 3 of the names, which matches
	 * deviceType 40.
	 */
	private void initViews() {
		rootLayout = (LinearLayout) this.findViewById(R.id.root);
		addressView = (TextView) this.findViewById(R.id.tev_dr_address);
		addressView.setText(R.string.is_addAddress_pcbHint);
		addressView.setOnClickListener(this);
		typeView1 = (TextView) this.findViewById(R.id.tev_dr_type1);
		typeView2 = (TextView) this.findViewById(R.id.tev_dr_type2);
		typeView3 = (TextView) this.findViewById(R.id.tev_dr_type3);
		typeView4 = (TextView) this.findViewById(R.id.tev_dr_type4);
		typeView5 = (TextView) this.findViewById(R.id.tev_dr_type5);
		typeView1.setOnClickListener(this);
		typeView2.setOnClickListener(this);
		typeView3.setOnClickListener(this);
		typeView4.setOnClickListener(this);
		typeView5.setOnClickListener(this);
		releaseTypeNames = getResources().getStringArray(
				R.array.dealer_releaseType);
		typeView1.setText(releaseTypeNames[3]);
		typeView2.setText(releaseTypeNames[0]);
		typeView3.setText(releaseTypeNames[1]);
		typeView4.setText(releaseTypeNames[2]);
		typeView5.setText(releaseTypeNames[4]);
		releaseType = releaseTypeNames[3];
		linesView = (TextView) this.findViewById(R.id.tev_dr_lines);
		quantitySeek = (SeekBar) this.findViewById(R.id.sb_dr_numSeek);
		realMoneyInput = (EditText) this.findViewById(R.id.edt_dr_realMoney);
		shopMoneyInput = (EditText) this.findViewById(R.id.edt_dr_shopMoney);
		fillInput = (EditText) this.findViewById(R.id.edt_dr_fill);
		releaseButton = (Button) this.findViewById(R.id.btn_dr_release);
		releaseButton.setOnClickListener(this);

		// The whole area file is read and parsed once at creation, so the province lists are
		// filled before the picker can open.
		parseProvinces(readAddressFile(getResources()
				.openRawResource(R.raw.address)));
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		areaPopupView = getLayoutInflater().inflate(
				R.layout.dialog_pcd_choose, null, false);
		quantitySeek.setOnSeekBarChangeListener(new AreaSeekListener(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tev_dr_address:
			// The soft keyboard is hidden first so it does not cover the bottom popup.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// showAreaPicker must run first because it looks up the wheel views on first use, and
			// initAreaWheels needs them to exist.
			showAreaPicker();
			initAreaWheels();
			break;
		// Case labels map views to positions, and positions, not view order, decide the device
		// type in selectReleaseType.
		case R.id.tev_dr_type1:
			selectReleaseType(1);
			break;
		case R.id.tev_dr_type3:
			selectReleaseType(3);
			break;
		case R.id.tev_dr_type2:
			selectReleaseType(2);
			break;
		case R.id.tev_dr_type4:
			selectReleaseType(4);
			break;
		case R.id.tev_dr_type5:
			selectReleaseType(5);
			break;
		case R.id.btn_dr_release:
			validateInput();
			break;
		}
	}

	/**
	 * The checks run in a fixed order: area, lines, quote, dealer id. The first failure shows a
	 * toast and stops, so only one problem is reported per click. The area counts as chosen only
	 * when all three ids are non-zero and the address text no longer equals the hint. A quote such
	 * as "1500" passes; "0", "abc" or an empty field fails.
	 */
	private void validateInput() {
		String address = addressView.getText().toString();
		if (provinceId != 0 && cityId != 0 && districtId != 0
				&& !address.equals(getString(R.string.is_addAddress_pcbHint))) {
			if (lines <= 0) {
				showToast("请选择安装线路");
			} else {
				quote = realMoneyInput.getText().toString().trim();
				// The quote must be a non-empty integer of at least 1. An empty field is caught by
				// the length check before parsing, and one too large for an int counts as invalid.
				boolean validQuote;
				try {
					validQuote = quote != null && quote.length() > 0
							&& Integer.parseInt(quote) >= 1;
				} catch (NumberFormatException e) {
					validQuote = false;
				}
				if (validQuote) {
					// A dealer id with fewer than two characters is treated as not being a dealer.
					if (UserSession.getDealerId().length() <= 1) {
						showToast("您不是经销商，不能发布服务！");
					} else {
						// The selling point is read only after all checks pass, so postRelease
						// sees the value from this click.
						sellingPoint = fillInput.getText().toString().trim();
						// 提交数据
						postRelease();
					}
				} else {
					showToast("请正确填写工程报价");
				}
			}
		} else {
			showToast("请选择安装区域");
		}
	}

	/**
	 * The fields are packed into a string map, signed by RequestSigner.sign and posted. Street
	 * joins the three area names with no separator, so "A", "B" and "C" give "ABC". CreateSys
	 * likewise joins "Android", the device model and the release version with nothing between
	 * them.
	 */
	private void postRelease() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", String.valueOf(UserSession.getUserId()));
		params.put("Dealer_Id", UserSession.getDealerId());
		params.put("Country_Id", "2");
		params.put("Province_Id", String.valueOf(provinceId));
		params.put("City_Id", String.valueOf(cityId));
		params.put("County_Id", String.valueOf(districtId));
		params.put("DeviceType", String.valueOf(deviceType));
		params.put("IsNeedDevice", needDevice);
		params.put("Lines", String.valueOf(lines));
		params.put("Quote", quote);
		params.put("SellingPoint", sellingPoint);
		params.put("CreateFrom", "40");
		params.put("CreateSys", "Android" + Build.MODEL + Build.VERSION.RELEASE);
		params.put("InstallType", "2");
		params.put("Street", provinceName + cityName + districtName);
		AppLog.e("lqw_param", params.toString());
		this.doPost("https://api.camcloud.example/v3/Dealer/Product/InstallService/Add",
				RequestSigner.sign(params),
				new ReleaseRequestCallback(this, this, true, "发布中..."));
	}

	/**
	 * Static entry point that opens the batch release screen for the quote given by the caller.
	 */
	public static void forwardToBathRelease(
			Dealer_Release_Activity activity, String quote) {
		activity.openBathRelease(quote);
	}

	/**
	 * The current area, type and selling point are copied into a DealerReleaseParam sent as the
	 * "param" extra. The quote comes from the argument rather than the field. sellingPoint holds
	 * whatever the last successful validateInput read.
	 */
	private void openBathRelease(String quote) {
		Intent intent = new Intent(this, Dealer_BathRelease_Activity.class);
		DealerReleaseParam param = new DealerReleaseParam();
		param.provinceId = String.valueOf(provinceId);
		param.cityId = String.valueOf(cityId);
		param.countyId = String.valueOf(districtId);
		param.deviceType = String.valueOf(deviceType);
		param.isNeedDevice = needDevice;
		param.quote = quote;
		param.sellingPoint = sellingPoint;
		param.street = provinceName + cityName + districtName;
		param.releaseTypeName = releaseType;
		intent.putExtra("param", param);
		startActivity(intent);
	}

	/**
	 * All five views are first reset to gray, then only the matching one is highlighted. Position
	 * 1 gives deviceType 40, 2 gives 10, 3 gives 20, 4 gives 30 and 5 gives 50. Only position 5
	 * sets needDevice to "0". Any other position leaves all five gray and the state unchanged.
	 */
	private void selectReleaseType(int pos) {
		typeView1.setTextColor(getResources().getColor(R.color.dark_gray));
		typeView2.setTextColor(getResources().getColor(R.color.dark_gray));
		typeView3.setTextColor(getResources().getColor(R.color.dark_gray));
		typeView4.setTextColor(getResources().getColor(R.color.dark_gray));
		typeView5.setTextColor(getResources().getColor(R.color.dark_gray));
		typeView1.setBackgroundResource(R.drawable.bg_grayborder_padding);
		typeView2.setBackgroundResource(R.drawable.bg_grayborder_padding);
		typeView3.setBackgroundResource(R.drawable.bg_grayborder_padding);
		typeView4.setBackgroundResource(R.drawable.bg_grayborder_padding);
		typeView5.setBackgroundResource(R.drawable.bg_grayborder_padding);
		if (pos == 1) {
			typeView1.setTextColor(getResources().getColor(R.color.mirato_orange));
			typeView1.setBackgroundResource(R.drawable.bg_orangeborder_padding);
			deviceType = 40;
			needDevice = "1";
			releaseType = releaseTypeNames[3];
		}
		if (pos == 2) {
			typeView2.setTextColor(getResources().getColor(R.color.mirato_orange));
			typeView2.setBackgroundResource(R.drawable.bg_orangeborder_padding);
			deviceType = 10;
			needDevice = "1";
			releaseType = releaseTypeNames[0];
		}
		if (pos == 3) {
			typeView3.setTextColor(getResources().getColor(R.color.mirato_orange));
			typeView3.setBackgroundResource(R.drawable.bg_orangeborder_padding);
			deviceType = 20;
			needDevice = "1";
			releaseType = releaseTypeNames[1];
		}
		if (pos == 4) {
			typeView4.setTextColor(getResources().getColor(R.color.mirato_orange));
			typeView4.setBackgroundResource(R.drawable.bg_orangeborder_padding);
			deviceType = 30;
			needDevice = "1";
			releaseType = releaseTypeNames[2];
		}
		if (pos == 5) {
			typeView5.setTextColor(getResources().getColor(R.color.mirato_orange));
			typeView5.setBackgroundResource(R.drawable.bg_orangeborder_padding);
			deviceType = 50;
			needDevice = "0";
			releaseType = releaseTypeNames[4];
		}
	}

	@Override
	public void doBackButtonAction() {
		// RESULT_OK is returned only when setNeedResultOk stored 1.
		if (needResultOk == 1) {
			this.setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * The back key follows the same RESULT_OK rule as the title back button; other keys go
	 * straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (needResultOk == 1) {
				this.setResult(RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Area Picker
	private void showAreaPicker() {
		if (areaPopup == null) {
			areaPopup = new PopupWindow(areaPopupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			provinceWheel = (WheelView) areaPopupView
					.findViewById(R.id.id_province);
			cityWheel = (WheelView) areaPopupView.findViewById(R.id.id_city);
			districtWheel = (WheelView) areaPopupView
					.findViewById(R.id.id_district);
			areaConfirmButton = (Button) areaPopupView
					.findViewById(R.id.btn_confirm);
			provinceWheel.addChangingListener(this);
			cityWheel.addChangingListener(this);
			districtWheel.addChangingListener(this);
			areaConfirmButton.setOnClickListener(new AreaConfirmListener(this));
		}
		areaPopup.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
		areaPopup.setOutsideTouchable(true);
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		areaPopup.setTouchable(true);
		areaPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Decodes the stream as GBK and joins the lines with "\n". On an IOException it returns
	 * whatever was read up to that point.
	 */
	private String readAddressFile(InputStream is) {
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer("");
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Expects a top-level array whose first element holds the provinces under "children". Each
	 * province keeps its own "children" (cities), and each city keeps its "children" (districts).
	 * An empty array or invalid JSON leaves the lists empty. A missing Id is stored as 0.
	 */
	private void parseProvinces(String data) {
		try {
			JSONArray json = new JSONArray(data);
			if (json.length() > 0) {
				JSONArray provinces = json.getJSONObject(0).optJSONArray(
						"children");
				for (int i = 0; i < provinces.length(); i++) {
					JSONObject obj = provinces.getJSONObject(i);
					AreaNode item = new AreaNode();
					item.setId(obj.optInt("Id"));
					item.setName(obj.optString("Name"));
					item.setChildren(obj.optJSONArray("children"));
					provinceNames.add(obj.optString("Name"));
					provinceIds.add(obj.optInt("Id"));
					provinceItems.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing first makes the lists mirror exactly the given array, keeping names and ids aligned
	 * by index.
	 */
	private void loadCities(JSONArray data) {
		cityNames.clear();
		cityIds.clear();
		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.optJSONObject(i);
			cityNames.add(obj.optString("Name"));
			cityIds.add(obj.optInt("Id"));
		}
	}

	private void loadDistricts(JSONArray data) {
		districtNames.clear();
		districtIds.clear();
		for (int i = 0; i < data.length(); i++) {
			JSONObject obj = data.optJSONObject(i);
			districtNames.add(obj.optString("Name"));
			districtIds.add(obj.optInt("Id"));
		}
	}

	/**
	 * A province or city change cascades to the levels below it. A district change only records
	 * the entry at newValue.
	 */
	@Override
	public void onAreaChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			onProvinceChanged();
		} else if (wheel == cityWheel) {
			onCityChanged();
		} else if (wheel == districtWheel) {
			districtName = districtNames.get(newValue);
			districtId = districtIds.get(newValue);
		}
	}

	/**
	 * Resets the city and district wheels to match the province wheel's current item each time the
	 * picker opens.
	 */
	private void initAreaWheels() {
		provinceWheel
				.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		onProvinceChanged();
		onCityChanged();
	}

	/**
	 * Reads the province at the wheel's position. For example, position 2 takes provinceIds.get(2)
	 * and the children of provinceItems.get(2). It then rebuilds the city wheel, moves it to its
	 * first entry, and recomputes the districts through onCityChanged.
	 */
	private void onProvinceChanged() {
		int pCurrent = provinceWheel.getCurrentItem();
		provinceName = provinceNames.get(pCurrent);
		provinceId = provinceIds.get(pCurrent);
		cityJson = provinceItems.get(pCurrent).getChildren();
		loadCities(cityJson);
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
		cityWheel.setCurrentItem(0);
		onCityChanged();
	}

	/**
	 * The district array is looked up in cityJson by the same index used for cityNames, which
	 * holds only while loadCities was fed cityJson. The district selection then defaults to the
	 * first entry.
	 */
	private void onCityChanged() {
		int cCurrent = cityWheel.getCurrentItem();
		cityName = cityNames.get(cCurrent);
		cityId = cityIds.get(cCurrent);
		try {
			districtJson = cityJson.getJSONObject(cCurrent).optJSONArray(
					"children");
			loadDistricts(districtJson);
			districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
					districtNames));
			districtWheel.setCurrentItem(0);
			districtName = districtNames.get(0);
			districtId = districtIds.get(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
