/*
 * Collects an enterprise installation request and submits it as a signed POST. The company name,
 * address, quantity and phone come from text fields. The device type is picked from a NumberPicker
 * dialog that is built once, right after the type names are loaded from resources. Tapping submit
 * trims the fields, checks them in order, and either shows a toast for the first empty one or
 * sends the request with installType, the picker's 1-based position.
 */
package net.mirato.ipcam.o2o;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.EnterpriseInstallCallback;
import unnamed.UserSession;
import unnamed.AppLog;
import unnamed.RequestSigner;

/**
 * 企业安装申请表
 */
public class Enterprise_InstallTable_Activity extends BaseActivity {
    private EditText nameEdit, addressEdit, numberEdit, phoneEdit;
    private TextView titleView, typeView;
    private Button submitButton;
    /**
     * deviceTypes holds the resource array of type names shown in the picker.
     */
    private String enterpriseName, address, number, phone, deviceTypes[];
    /**
     * installType is 1 until a type is confirmed. selectedIndex is -1 until the picker wheel is
     * moved.
     */
    private int installType = 1, selectedIndex = - 1;
    private NumberPicker deviceTypePicker;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog deviceTypeDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_enterprise_table);
        initTitle(getString(R.string.ent_title));
        initBackButton();
        bindTitleButtons();
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tev_ent_Title);
        titleView.setText(getString(R.string.ent_tip1) + "\n" + getString(R.string.ent_tip2));
        nameEdit = (EditText) findViewById(R.id.edt_ent_name);
        addressEdit = (EditText) findViewById(R.id.edt_ent_address);
        typeView = (TextView) findViewById(R.id.tev_ent_type);
        typeView.setOnClickListener(this);
        numberEdit = (EditText) findViewById(R.id.edt_ent_num);
        phoneEdit = (EditText) findViewById(R.id.edt_ent_phone);
        submitButton = (Button) findViewById(R.id.btn_ent_submit);
        submitButton.setOnClickListener(this);
        deviceTypes = getResources().getStringArray(R.array.ent_deviceType);
        // This must run after deviceTypes is loaded, because the picker's range and labels come
        // from that array.
        buildDeviceTypeDialog();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tev_ent_type:
                deviceTypeDialog.show();
                break;
            case R.id.btn_ent_submit:
                submitForm();
                break;
        }
    }

    private void submitForm() {
        enterpriseName = nameEdit.getText().toString().trim();
        address = addressEdit.getText().toString().trim();
        number = numberEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        // Only the first empty field is reported. For example, with both the address and the phone
        // blank, only the address toast appears.
        if (TextUtils.isEmpty(enterpriseName)) {
            showToast("请填写单位名称");
        } else if (TextUtils.isEmpty(address)) {
            showToast("请填写安装地址");
        } else if (TextUtils.isEmpty(number)) {
            showToast("请填写安装数量");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请填写联系电话");
        } else {
            submitInstallRequest();
        }
    }

    /**
     * 提交安装申请
     */
    private void submitInstallRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(UserSession.getUserId()));
        params.put("EnterpriseName", enterpriseName);
        params.put("Address", address);
        // If the dialog is never confirmed, installType is sent as its initial "1".
        params.put("EnterpriseInstallType", installType + "");
        params.put("Number", number);
        // LinkName is always sent empty; only the phone number identifies the contact.
        params.put("LinkName", "");
        params.put("LinkMobile", phone);
        params.put("ApplyFromType", "40");
        // The value joins "Android", the device model and the OS release with no separators.
        params.put("ApplyCreateSys", "Android" + Build.MODEL + Build.VERSION.RELEASE);
        AppLog.e("lqw_match", params.toString());
        doPost("https://api.camcloud.example/v3/dealer/EnterpriseInstall", RequestSigner.sign(params),
                new EnterpriseInstallCallback(this, this, true, getString(R.string.com_loading_hint)));
    }

    public void buildDeviceTypeDialog() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        deviceTypePicker = new NumberPicker(this);
        // The values run from 1 to the array length. With three types, the picker shows positions
        // 1 to 3, labelled with deviceTypes[0] to deviceTypes[2].
        deviceTypePicker.setMaxValue(deviceTypes.length);
        deviceTypePicker.setMinValue(1);
        deviceTypePicker.setDisplayedValues(deviceTypes);
        // Turning off wrapping stops the wheel from rolling past the last type back to the first.
        deviceTypePicker.setWrapSelectorWheel(false);
        deviceTypePicker.setClickable(false);
        deviceTypePicker.setEnabled(true);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change only by scrolling.
        deviceTypePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(deviceTypePicker, pickerParams);
        deviceTypePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Picker values are 1-based and array indexes are 0-based. Scrolling to value 3
                // stores index 2. This runs on every move, before OK or Cancel is pressed.
                selectedIndex = newVal - 1;
            }
        });
        dialogBuilder = new AlertDialog.Builder(Enterprise_InstallTable_Activity.this);
        dialogBuilder.setView(relativeLayout);
        // With cancel disabled, the dialog closes only through its OK or Cancel button.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 未滚动选择时取第一项
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                }
                typeView.setText(deviceTypes[selectedIndex]);
                // installType equals the picker value. For example, index 2 becomes type 3.
                installType = selectedIndex + 1;
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves typeView and installType unchanged.
                dialog.dismiss();
            }
        });
        // The dialog is created once and reused on each tap of the type field.
        deviceTypeDialog = dialogBuilder.create();
    }
}
