/*
 * Lets a dealer publish a repair service: pick one of three service types, choose a province, city
 * and district from a three-wheel popup, enter an offer price, and submit. The region tree is read
 * at creation from a raw GBK-encoded JSON resource. Only the children of its first top-level node
 * become provinces, and each keeps its own city array for later. Wheel moves reach onAreaChanged
 * and cascade: a province change reloads the cities and resets the city wheel, which reloads the
 * districts and resets the district wheel, keeping the name and id fields in step with the wheels.
 * Release checks the area ids, the price and the dealer id, then posts signed parameters, and
 * needResultOk decides whether leaving returns RESULT_OK.
 */
package net.mirato.ipcam.o2o.dealer;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import unnamed.AppLog;
import unnamed.AreaNode;
import unnamed.ArrayWheelAdapter;
import unnamed.ConfirmClickListener;
import unnamed.OnAreaChangedListener;
import unnamed.ProgressCallback;
import unnamed.RequestSigner;
import unnamed.UserSession;

/**
 * 经销商端,发布报修页面
 */
public class Dealer_ReleaseRepair_Activity extends BaseActivity implements OnAreaChangedListener {
    /**
     * Anchor view for the picker popup, which showPicker shows at the bottom of this layout.
     */
    private LinearLayout rootLayout;

    private ImageView logoView;
    private TextView addressView;
    private TextView repairType1View;
    private TextView repairType2View;
    private TextView repairType3View;

    /**
     * Only the first three entries are used, one per service-type view; a shorter array fails with
     * an index error in initViews.
     */
    private String[] deviceTypes;
    private EditText moneyEdit;

	private Button releaseButton;

    /**
     * Parallel to provinceNames and provinceIds: index i in each list is the province at position
     * i of the province wheel.
     */
    private List<AreaNode> regions = new ArrayList<AreaNode>();
    private List<String> provinceNames = new ArrayList<String>();
    private List<Integer> provinceIds = new ArrayList<Integer>();
    /**
     * Rebuilt by loadCities on every province change, so each index matches the city wheel and the
     * current cityJson.
     */
    private List<String> cityNames = new ArrayList<String>();
    private List<Integer> cityIds = new ArrayList<Integer>();
    private List<String> districtNames = new ArrayList<String>();
    private List<Integer> districtIds = new ArrayList<Integer>();

    /**
     * Children array of the selected province; onCityChanged indexes it with the city wheel
     * position, so it must be the same array the city lists were built from.
     */
    private JSONArray cityJson;
    private JSONArray districtJson;

    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Zero means no area chosen yet; checkAndRelease refuses to submit while any of the three ids
     * is still zero.
     */
    private int provinceId = 0;
    private int cityId = 0;
    private int districtId = 0;
    private InputMethodManager imm;
    /**
     * Created lazily on the first showPicker call and then reused, together with the wheels found
     * inside pickerView.
     */
    private PopupWindow pickerPopup;
    private View pickerView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    private Button confirmButton;

	/** 工程报价 */
	private String repairPrice;
	/**
	 * Service type 1 to 3, set by selectRepairType and sent as the ServiceType parameter.
	 */
	private int serviceType = 1;
	
	/**
	 * 1 makes doBackButtonAction and the back key return RESULT_OK.
	 */
	private int needResultOk  = 0;

    /**
     * Static accessors let other classes read this activity's private picker state through an
     * instance.
     */
    public static TextView getAddressView(Dealer_ReleaseRepair_Activity activity) {
        return activity.addressView;
    }

    public static PopupWindow getPickerPopup(Dealer_ReleaseRepair_Activity activity) {
        return activity.pickerPopup;
    }

    public static String getProvinceName(Dealer_ReleaseRepair_Activity activity) {
        return activity.provinceName;
    }

    public static String getCityName(Dealer_ReleaseRepair_Activity activity) {
        return activity.cityName;
    }

    public static String getDistrictName(Dealer_ReleaseRepair_Activity activity) {
        return activity.districtName;
    }
    /**
     * A value of 1 makes both back paths set RESULT_OK before finishing; any other value leaves
     * the result unset.
     */
    public static void setNeedResultOk(Dealer_ReleaseRepair_Activity activity,int needResultOk){
    	activity.needResultOk = needResultOk;
    }
    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer_release_repair);

        initTitle(getString(R.string.dealer_repair_release));
        
        initBackButton();

        bindTitleButtons();

        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root);

        addressView = (TextView) findViewById(R.id.tev_dr_repair_address);
        // checkAndRelease treats text still equal to this hint as no area chosen, so the hint
        // doubles as an empty marker.
        addressView.setText(R.string.is_addAddress_pcbHint);
        addressView.setOnClickListener(this);

        repairType1View = (TextView) findViewById(R.id.tev_dr_repair_type1);
        repairType2View = (TextView) findViewById(R.id.tev_dr_repair_type2);
        repairType3View = (TextView) findViewById(R.id.tev_dr_repair_type3);
        repairType1View.setOnClickListener(this);
        repairType2View.setOnClickListener(this);
        repairType3View.setOnClickListener(this);

        logoView = (ImageView) findViewById(R.id.img_dr_repair_logo);

        deviceTypes = getResources().getStringArray(R.array.repair_deviceType);
        repairType1View.setText(deviceTypes[0]);
        repairType2View.setText(deviceTypes[1]);
        repairType3View.setText(deviceTypes[2]);
        // Type 1 is the default, so the highlight, serviceType and logo agree before any tap.
        selectRepairType(1);
        moneyEdit = (EditText) findViewById(R.id.edt_dr_repair_realMoney);


        releaseButton = (Button) findViewById(R.id.btn_dr_repair_release);
        releaseButton.setOnClickListener(this);

        // Parsed on the UI thread at creation, so the province lists are full before the picker
        // can first open.
        loadRegions(readAssetText(getResources().openRawResource(R.raw.address)));

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Inflated once; showPicker wraps this same view in the popup and looks up the wheels in
        // it.
        pickerView = getLayoutInflater().inflate(R.layout.dialog_pcd_choose, null, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tev_dr_repair_type1:
                selectRepairType(1);
                break;
            case R.id.tev_dr_repair_type2:
            	selectRepairType(2);
                break;
            case R.id.tev_dr_repair_type3:
            	selectRepairType(3);
                break;
            case R.id.tev_dr_repair_address:
                // The keyboard is hidden first so it does not cover the popup.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // showPicker must run before setupPickers, because on the first open it is what
                // assigns the wheel fields that setupPickers uses.
                showPicker();
                setupPickers();
                break;
            case R.id.btn_dr_repair_release:
                checkAndRelease();
                break;
            default:
                break;
        }
    }

    /**
     * 检查,要提交的信息
     */
    private void checkAndRelease() {
        String addressStr = addressView.getText().toString();
        // An area counts as chosen only when all three ids are non-zero and the address text has
        // left its hint.
        if (provinceId == 0 || cityId == 0 || districtId == 0
                || addressStr.equals(getString(R.string.is_addAddress_pcbHint)))
            showToast("请选择服务区域");
        else {
            repairPrice = moneyEdit.getText().toString().trim();
            boolean validPrice;
            try {
                // Accepts only whole numbers of at least 1: "12" passes, "0" fails the comparison,
                // and "1.5", "abc" or a value too big for a long throw and count as invalid.
                validPrice = repairPrice != null && repairPrice.length() > 0 && Long.parseLong(repairPrice) >= 1;
            } catch (NumberFormatException e) {
                validPrice = false;
            }
            if (!validPrice){
            	showToast("请正确填写工程报价");
            }else{
                //价格有效,则判断经销商
                String dealerId = UserSession.getDealerId();
                // A dealer id of length 0 or 1 is rejected as not being a dealer.
                if (dealerId.length() <= 1) {
                    showToast("您不是经销商，不能发布服务！");
                } else {
                	//基本通过,则提交发布
                    postRelease();
                }
            }
        }
    }

    /**
     * 发送请求
     */
    private void postRelease() {
        //检查一切就绪,发送请求到服务器:
        Map<String, String> params = new HashMap<String, String>();
        params.put("Dealer_Id", UserSession.getDealerId());
        params.put("Country_Id", "2");
        params.put("Province_Id", String.valueOf(provinceId));
        params.put("City_Id", String.valueOf(cityId));
        params.put("County_Id", String.valueOf(districtId));
        params.put("ServiceType", String.valueOf(serviceType));
        params.put("Offer", repairPrice);
        params.put("CreateFrom", "40");
        // Model and OS release are joined straight after "Android" with no separators.
        params.put("CreateSys","Android"+Build.MODEL+Build.VERSION.RELEASE);
        // Street is the three chosen names joined with no separator.
        params.put("Street", provinceName + cityName + districtName);

        AppLog.debug("release_param",params.toString());
        //发送请求
        doPost("http://api.ipcam-cloud.example/v3/Dealer/Product/AddOFNService", RequestSigner.sign(params)
                , new ProgressCallback(this,this, true, "发布中..."));
    }

    /**
     * Resets all three views to gray, then highlights the chosen one; a value outside 1 to 3
     * leaves all three gray and serviceType unchanged.
     */
    private void selectRepairType(int type) {
        //将已选中的,选中状态去掉
    	
    	repairType1View.setTextColor(getResources().getColor(R.color.dark_gray));
    	repairType2View.setTextColor(getResources().getColor(R.color.dark_gray));
    	repairType3View.setTextColor(getResources().getColor(R.color.dark_gray));
    	repairType1View.setBackgroundResource(R.drawable.bg_grayborder_padding);
    	repairType2View.setBackgroundResource(R.drawable.bg_grayborder_padding);
    	repairType3View.setBackgroundResource(R.drawable.bg_grayborder_padding);
    	if(type == 1){repairType1View.setTextColor(getResources().getColor(R.color.mirato_orange));
    	repairType1View.setBackgroundResource(R.drawable.bg_orangeborder_padding);
    	serviceType = 1;
    	logoView.setBackgroundResource(R.drawable.repair2_1);
    	}
    	if(type == 2){repairType2View.setTextColor(getResources().getColor(R.color.mirato_orange));
    	repairType2View.setBackgroundResource(R.drawable.bg_orangeborder_padding);
    	serviceType = 2;
    	logoView.setBackgroundResource(R.drawable.repair2_2);
    	}
    	if(type == 3){repairType3View.setTextColor(getResources().getColor(R.color.mirato_orange));
    	repairType3View.setBackgroundResource(R.drawable.bg_orangeborder_padding);
    	serviceType = 3;
    	logoView.setBackgroundResource(R.drawable.repair2_3);
    	}
    }

    @Override
    public void doBackButtonAction() {
    	// Handles the title-bar back button, returning RESULT_OK only when needResultOk is 1.
    	if(needResultOk == 1){
    	setResult(RESULT_OK);}
    	finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The hardware back key takes the same result rule as doBackButtonAction.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    	if(needResultOk == 1){
        	setResult(RESULT_OK);}
    	finish();
    	}
    	return super.onKeyDown(keyCode, event);
    }
    private void showPicker() {

        // This activity is registered as the change listener on each wheel, so scrolling any wheel
        // calls onAreaChanged; the true argument makes the popup focusable.
        if (pickerPopup == null) {
            pickerPopup = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            provinceWheel = (WheelView) pickerView.findViewById(R.id.id_province);
            cityWheel = (WheelView) pickerView.findViewById(R.id.id_city);
            districtWheel = (WheelView) pickerView.findViewById(R.id.id_district);
            confirmButton = (Button) pickerView.findViewById(R.id.btn_confirm);
            provinceWheel.addChangingListener(this);
            cityWheel.addChangingListener(this);
            districtWheel.addChangingListener(this);
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
        }
        pickerPopup.setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);

        pickerPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        pickerPopup.setBackgroundDrawable(new BitmapDrawable());
        pickerPopup.setTouchable(true);
        pickerPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Reads the whole stream as GBK text, line by line, ending every line with a newline,
     * including the last.
     */
    private String readAssetText(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "gbk");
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
     * Only the first top-level element is used, and its children become provinces; each province's
     * own children stay as raw JSON in its AreaNode until it is selected. An empty top array
     * leaves all province lists empty.
     */
    private void loadRegions(String areaString) {
        try {
            JSONArray topAreas = new JSONArray(areaString);
            if (topAreas.length() > 0) {
                JSONObject firstObj = topAreas.getJSONObject(0);

                JSONArray array = firstObj.optJSONArray("children");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    AreaNode areaNode = new AreaNode();

                    areaNode.setId(obj.optInt("Id"));
                    areaNode.setName(obj.optString("Name"));
                    areaNode.setChildren(obj.optJSONArray("children"));

                    provinceNames.add(obj.optString("Name"));
                    provinceIds.add(obj.optInt("Id"));

                    regions.add(areaNode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names and ids are added in array order, so position i in both lists matches position i of
     * the children array that onCityChanged indexes.
     */
    private void loadCities(JSONArray children) {
        cityNames.clear();
        cityIds.clear();
        for (int i = 0; i < children.length(); i++) {
            JSONObject obj = children.optJSONObject(i);
            cityNames.add(obj.optString("Name"));
            cityIds.add(obj.optInt("Id"));
        }
    }

    /**
     * Clears and refills the district lists in array order, matching districtWheel positions.
     */
    private void loadDistricts(JSONArray children) {
        districtNames.clear();
        districtIds.clear();
        for (int i = 0; i < children.length(); i++) {
            JSONObject obj = children.optJSONObject(i);
            districtNames.add(obj.optString("Name"));
            districtIds.add(obj.optInt("Id"));
        }
    }


    @Override
    public void onAreaChanged(WheelView wheel, int oldValue, int newValue) {
        // Dispatches on which wheel moved, compared by identity with the three wheel fields.
        if (wheel == provinceWheel) {
            onProvinceChanged();
        } else if (wheel == cityWheel) {
            onCityChanged();
        } else if (wheel == districtWheel) {
            // newValue is the new position of the district wheel, used as an index into the
            // current district lists.
            districtName = districtNames.get(newValue);
            districtId = districtIds.get(newValue);
        }
    }

    /**
     * A new province adapter is set on each opening, and the current wheel positions are read
     * again to fill the chosen names and ids.
     */
    private void setupPickers() {
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));

        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);

        onProvinceChanged();
        onCityChanged();
    }

    private void onProvinceChanged() {
        // For example, if the province wheel is at position 2, the name and id come from index 2
        // of the province lists and the cities from regions.get(2).
        int current = provinceWheel.getCurrentItem();
        provinceName = provinceNames.get(current);
        provinceId = provinceIds.get(current);

        cityJson = regions.get(current).getChildren();
        loadCities(cityJson);
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
        // The city wheel returns to its first entry, so its index stays valid for the new and
        // possibly shorter city list.
        cityWheel.setCurrentItem(0);

        onCityChanged();
    }

    private void onCityChanged() {
        int current = cityWheel.getCurrentItem();
        cityName = cityNames.get(current);
        cityId = cityIds.get(current);

        try {
            // Uses the same index as cityNames, which loadCities built from this same cityJson
            // array.
            JSONObject jsonObject = cityJson.getJSONObject(current);

            districtJson = jsonObject.optJSONArray("children");

            loadDistricts(districtJson);
            districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districtNames));
            districtWheel.setCurrentItem(0);

            // The district defaults to the first entry until the district wheel is moved.
            districtName = districtNames.get(0);
            districtId = districtIds.get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
