/*
 * Collects an address from a name, a phone number, a province, city and district picked on three
 * linked wheels, and a street. The area tree is read once from a GBK-encoded JSON raw resource.
 * Provinces are parsed up front, while each province keeps its city array unparsed until chosen,
 * and each city's district array is read when that city is chosen. Moving a wheel refills the
 * lists of the levels below it, keeping names and ids in parallel lists. On submit the fields are
 * checked. Normally the address is then posted to the server, but when the screen was started with
 * a "from" extra the ids and composed address are returned to the caller through setResult.
 */
package net.mirato.ipcam.installserver;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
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

import unnamed.AddAddressHandler;
import unnamed.AreaNode;
import unnamed.UserSession;
import unnamed.StringUtils;
import unnamed.OnAreaChangedListener;
import unnamed.ArrayWheelAdapter;
import unnamed.RequestSigner;

/**
 * The three wheels report their changes to onAreaChanged through OnAreaChangedListener.
 */
public class InstallServer_AddAddress extends BaseActivity implements
		OnAreaChangedListener {

	/**
	 * provinces, provinceNames and provinceIds share indexes, as do each name and id list below.
	 * The city and district lists are refilled on every change above them.
	 */
	private List<AreaNode> provinces = new ArrayList<AreaNode>();
	private List<String> provinceNames = new ArrayList<String>();
	private List<Integer> provinceIds = new ArrayList<Integer>();
	private List<String> cityNames = new ArrayList<String>();
	private List<Integer> cityIds = new ArrayList<Integer>();
	private List<String> districtNames = new ArrayList<String>();
	private List<Integer> districtIds = new ArrayList<Integer>();
	/**
	 * 0 marks an unselected level, and submitAddress rejects any level still at 0. An entry
	 * without an "Id" also reads as 0 through optInt.
	 */
	private int provinceId = 0;
	private int cityId = 0;
	private int districtId = 0;
	private String provinceName;
	private String cityName;
	private String districtName;

	private PopupWindow pcdPopup;
	private View pcdView;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private Button confirmButton;

	private String customerName;
	private String customerPhone;
	private String street;

	/**
	 * cityJsonArray is the current province's city array. onCityChanged indexes it with the city
	 * wheel position, so it must stay in step with cityNames.
	 */
	private JSONArray cityJsonArray;
	private JSONArray districtJsonArray;

	private FrameLayout rootLayout;
	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView partText;
	private EditText streetEdit;
	private Button submitButton;

	/**
	 * 1 when the screen was started with a "from" extra; it then returns its result instead of
	 * posting.
	 */
	private int fromOtherMode = 0;

	private InputMethodManager inputMethodManager;

	/**
	 * Province, city, district and street joined without separators.
	 */
	private String fullAddress;

	public static TextView getPartText(InstallServer_AddAddress activity) {
		return activity.partText;
	}

	public static PopupWindow getPcdPopup(InstallServer_AddAddress activity) {
		return activity.pcdPopup;
	}

	public static String getProvinceName(InstallServer_AddAddress activity) {
		return activity.provinceName;
	}

	public static String getCityName(InstallServer_AddAddress activity) {
		return activity.cityName;
	}

	public static String getDistrictName(InstallServer_AddAddress activity) {
		return activity.districtName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installserver_addaddress);
		initTitle(getString(R.string.is_addAddress_title));
		initBackButton();
		bindTitleButtons();
		initViews();
	}

	private void initViews() {
		// The area data is parsed before any view is set up; the whole resource is read into one
		// string first.
		parseProvinces(readAssetText(getResources().openRawResource(
				R.raw.address)));

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		rootLayout = (FrameLayout) findViewById(R.id.lel_root);
		nameEdit = (EditText) findViewById(R.id.edt_addAddress_name);
		phoneEdit = (EditText) findViewById(R.id.edt_addAddress_phone);
		partText = (TextView) findViewById(R.id.tev_addAddress_part);
		partText.setOnClickListener(this);
		streetEdit = (EditText) findViewById(R.id.edt_addAddress_StreetInfo);
		submitButton = (Button) findViewById(R.id.btn_is_addAddress);
		submitButton.setOnClickListener(this);

		pcdView = getLayoutInflater().inflate(R.layout.dialog_pcd_choose, null,
				false);

		// when opened from another screen only the area and street are asked for
		if (getIntent().getStringExtra("from") != null) {
			fromOtherMode = 1;
			nameEdit.setVisibility(View.GONE);
			phoneEdit.setVisibility(View.GONE);
			// Hidden fields get placeholder text so they are not empty. The phone format check is
			// skipped in this mode.
			nameEdit.setText("001");
			phoneEdit.setText("001");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_is_addAddress:
			submitAddress();
			break;
		case R.id.tev_addAddress_part:
			// The keyboard is hidden so the wheel popup is not covered.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			showPcdPopup();
			// Must follow showPcdPopup, which creates the wheel views on the first call. Each
			// opening re-derives the city and district from the province wheel and puts those two
			// wheels back on their first entries.
			setupWheels();
			break;
		default:
			break;
		}
	}

	private void submitAddress() {

		customerName = nameEdit.getText().toString().trim();
		customerPhone = phoneEdit.getText().toString().trim();
		street = streetEdit.getText().toString().trim();

		// Checks run in order and only the first failure is shown.
		if (TextUtils.isEmpty(customerName)) {
			showToast(getString(R.string.is_addAddress_nullName));
		} else if (fromOtherMode == 0 && !StringUtils.isPhoneNumber(customerPhone)) {
			showToast(getString(R.string.register_user_please_input_phone));
		} else if (provinceId == 0 || cityId == 0 || districtId == 0
				|| districtName == null || cityName == null
				|| provinceName == null || TextUtils.isEmpty(partText.getText())) {
			// partText is filled only by the popup's confirm button, so moving the wheels without
			// confirming still shows this message.
			showToast(getString(R.string.is_addAddress_nullPCD));
		} else if (TextUtils.isEmpty(street)) {
			showToast(getString(R.string.is_addAddress_nullStreet));
		} else {
			// For province A, city B, district C and street D this gives ABCD.
			fullAddress = provinceName + cityName + districtName + street;
			if (fromOtherMode == 0) {
				saveAddress();
			} else {
				// The "street" extra carries the full composed address, not only the street text.
				Intent intent = new Intent();
				intent.putExtra("province_id", provinceId);
				intent.putExtra("city_id", cityId);
				intent.putExtra("county_id", districtId);
				intent.putExtra("street", fullAddress);
				setResult(RESULT_OK, intent);
				finish();
			}

		}

	}

	/**
	 * Posts the composed address with the id from UserSession and the customer's name and phone;
	 * the response goes to AddAddressHandler.
	 */
	private void saveAddress() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("user_id", String.valueOf(UserSession.getUserId()));
		map.put("country_id", "2");
		map.put("province_id", String.valueOf(provinceId));
		map.put("city_id", String.valueOf(cityId));
		map.put("county_id", String.valueOf(districtId));
		map.put("street", fullAddress);
		map.put("customername", customerName);
		map.put("customerphone", customerPhone);

		doPost("http://api.cloud.example/v3/InstallService/AddUserAddress",
				RequestSigner.sign(map),
				new AddAddressHandler(
						this, this, true,
						getString(R.string.com_loading_hint)));
	}

	/**
	 * The popup and its wheels are created once, so the wheel listeners are attached only once.
	 */
	private void showPcdPopup() {
		if (pcdPopup == null) {
			pcdPopup = new PopupWindow(pcdView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			provinceWheel = (WheelView) pcdView.findViewById(R.id.id_province);
			cityWheel = (WheelView) pcdView.findViewById(R.id.id_city);
			districtWheel = (WheelView) pcdView.findViewById(R.id.id_district);
			confirmButton = (Button) pcdView.findViewById(R.id.btn_confirm);
			provinceWheel.addChangingListener(this);
			cityWheel.addChangingListener(this);
			districtWheel.addChangingListener(this);
			confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The names come from the fields that onAreaChanged keeps current, not from a
					// fresh read of the wheels.
					partText.setText(provinceName + cityName + districtName);
					pcdPopup.dismiss();
				}
			});
		}

		pcdPopup.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
		pcdPopup.setOutsideTouchable(true);
		pcdPopup.setBackgroundDrawable(new BitmapDrawable());
		pcdPopup.setTouchable(true);
		// Shown at the bottom of the root layout rather than anchored below a view.
		pcdPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Decodes the stream as GBK line by line and appends a newline after each line. A read error
	 * stops reading and returns the text gathered so far.
	 */
	private String readAssetText(InputStream assetFile) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(assetFile, "gbk");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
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
	 * Only the first top-level element is read: its "children" array holds the provinces. Each
	 * province's own "children" array, its cities, is stored on the AreaNode unparsed. A
	 * JSONException stops the loop, leaving the lists with the provinces added so far.
	 */
	private void parseProvinces(String jsonString) {
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray.length() > 0) {
				JSONArray childArray = jsonArray.getJSONObject(0)
						.optJSONArray("children");
				for (int i = 0; i < childArray.length(); i++) {
					JSONObject jsonObject = childArray.getJSONObject(i);
					AreaNode node = new AreaNode();
					node.setId(jsonObject.optInt("Id"));
					node.setName(jsonObject.optString("Name"));
					node.setChildren(jsonObject.optJSONArray("children"));
					provinceNames.add(jsonObject.optString("Name"));
					provinceIds.add(jsonObject.optInt("Id"));
					provinces.add(node);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clearing first keeps the lists to the current province only, with indexes matching its city
	 * array.
	 */
	private void fillCityList(JSONArray jsonArray) {
		cityNames.clear();
		cityIds.clear();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			cityNames.add(jsonObject.optString("Name"));
			cityIds.add(jsonObject.optInt("Id"));
		}
	}

	private void fillDistrictList(JSONArray jsonArray) {
		districtNames.clear();
		districtIds.clear();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			districtNames.add(jsonObject.optString("Name"));
			districtIds.add(jsonObject.optInt("Id"));
		}
	}

	/**
	 * For the province and city wheels the current item is read inside the called method; only the
	 * district case uses newValue directly.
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

	private void setupWheels() {

		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				provinceNames));
		// Each wheel shows seven rows.
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		onProvinceChanged();
		onCityChanged();

	}

	/**
	 * For example, province index 3 sets the province name and id from index 3 and refills cities
	 * from that province's stored array. It then moves the city wheel to its first entry before
	 * deriving the district.
	 */
	private void onProvinceChanged() {

		int currentItem = provinceWheel.getCurrentItem();
		provinceName = provinceNames.get(currentItem);
		provinceId = provinceIds.get(currentItem);
		cityJsonArray = provinces.get(currentItem).getChildren();
		fillCityList(cityJsonArray);
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
		// Resetting to 0 before onCityChanged keeps the city index inside the new list, which may
		// be shorter than the last one.
		cityWheel.setCurrentItem(0);
		onCityChanged();
	}

	private void onCityChanged() {
		int currentItem = cityWheel.getCurrentItem();
		cityName = cityNames.get(currentItem);
		cityId = cityIds.get(currentItem);
		try {
			// The district array comes from the same index of the province's city array as the
			// city wheel position.
			districtJsonArray = cityJsonArray.getJSONObject(currentItem)
					.optJSONArray("children");
			fillDistrictList(districtJsonArray);
			districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
					districtNames));
			districtWheel.setCurrentItem(0);
			// Every city in the resource must carry a non-empty "children" array, since the first
			// district is read here without a check.
			districtName = districtNames.get(0);
			districtId = districtIds.get(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
