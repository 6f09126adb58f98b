/*
 * Lets the user withdraw from the balance held in UserSession to an entered payout account. The
 * submit button reads the amount and the account and checks the amount against the balance. It
 * then stores the account in a comma-separated history in SharedPreferences and posts the signed
 * request. The account field offers up to five past accounts from that history as suggestions.
 * Leaving by the back button or the Back key hands resultCode to setResult, and the title bar's
 * right button opens the withdrawal record list.
 */
package net.mirato.ipcam.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.AppLog;
import unnamed.UserSession;
import unnamed.AccountFocusListener;
import unnamed.AccountClickListener;
import unnamed.SalaryTextWatcher;
import unnamed.WithdrawalResultListener;
import unnamed.RequestSigner;

/**
 * 提现
 */
public class UserYunDouActivity extends BaseActivity {

    private TextView tev_curYD;
    private EditText edt_salary;
    private AutoCompleteTextView edt_accout;
    private Button btn_doIt;

    private String strAccount;
    private int salary = 0;
    /**
     * Read from UserSession when the views are set up, and compared against the entered amount
     * times 100.
     */
    private int balance;

    /**
     * Result code handed back on both exit paths; it starts at 1.
     */
    private int resultCode = 1;

    /**
     * 静态访问方法：把结果码交给拿到本界面的类
     */
    public static int getResultCode(UserYunDouActivity activity) {
        return activity.resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_yundou);
        initTitle(getString(R.string.user_yd_title));
        initBackButton();
        initRightButton(getString(R.string.user_ydRecord_title));
        initViews();
    }

    private void initViews() {
        tev_curYD = (TextView) findViewById(R.id.tev_YD_num);
        edt_salary = (EditText) findViewById(R.id.edt_YD_salary);
        edt_accout = (AutoCompleteTextView) findViewById(R.id.edt_YD_payAccount);
        setupAccountHistory(edt_accout);
        edt_accout.setOnFocusChangeListener(new AccountFocusListener(this));
        edt_accout.setOnClickListener(new AccountClickListener(this));
        btn_doIt = (Button) findViewById(R.id.btn_YD_doIt);
        btn_doIt.setOnClickListener(this);
        balance = UserSession.getBalance();
        tev_curYD.setText(getString(R.string.user_yd_curHint) + balance);
        edt_salary.addTextChangedListener(new SalaryTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_YD_doIt:
                String fee = edt_salary.getText().toString().trim();
                strAccount = edt_accout.getText().toString().trim();
                // An amount field that is empty after trimming only shows a hint and sends
                // nothing.
                if (fee.length() <= 0) {
                    showToast(getString(R.string.user_yd_numHint));
                } else {
                    try {
                        salary = Integer.parseInt(fee);
                    } catch (NumberFormatException e) {
                        // 金额框只收数字：解析不了的是超出 int 的金额，必然多于余额
                        salary = Integer.MAX_VALUE;
                    }

                    // The amount is scaled by 100 before it is compared with the balance, in long
                    // arithmetic so even the Integer.MAX_VALUE fallback cannot overflow. For
                    // example, 2147483647*100 = 214748364700 exceeds any int balance and is
                    // refused, while an amount of 5 needs a balance of at least 500.
                    if ((salary*100L) <= balance) {
                        if (strAccount.length() <= 0) {
                            showToast(getString(R.string.user_yd_accountHint));
                        } else {
                            // The account is saved to history before the request is sent, so it is
                            // kept even if the withdrawal later fails.
                            saveHistory("history", edt_accout);
                            submitWithdrawal();
                        }

                    } else {
                        showToast(getString(R.string.user_yd_notEnough));
                    }
                }

                break;
        }
    }

    private void submitWithdrawal() {
        //--提交提现请求---------------------------------------------------------------------
        Map<String ,String> param = new HashMap<String ,String>();
        param.put("user_id" , String.valueOf(UserSession.getUserId()));
        // money carries the amount as entered, not multiplied by 100.
        param.put("money" , String.valueOf(salary));
        param.put("alipayaccount" , strAccount);
        param.put("orderfromtype" , "40");
        // For example, a device on release "9" sends "Android9".
        param.put("ordercreatesys", "Android" + Build.VERSION.RELEASE);
        AppLog.e("param" , param.toString());

        doPost("https://api.kaicongyun.com/v3/account/Withdrawal", RequestSigner.sign(param), new WithdrawalResultListener(this, UserYunDouActivity.this, true, getString(R.string.activity_base_progress_dialog_content)));
    }

    @Override
    public void doBackButtonAction() {
        setResult(resultCode);
        super.doBackButtonAction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(resultCode);
            finish();
            // Returning true consumes Back after finishing, so the default handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doRightButtonAction(View v) {
        super.doRightButtonAction(v);
        startActivity(new Intent(UserYunDouActivity.this, UserYunDouRecodeListActivity.class));
    }

    //获取历史记录
    private void setupAccountHistory(AutoCompleteTextView autoCompleteTextView) {
        SharedPreferences preferences = getSharedPreferences("apilyAccount", MODE_PRIVATE);
        String history = preferences.getString("history", "");
        // Entries are stored with a trailing comma, and split drops trailing empty strings, so
        // "a,b," gives [a, b]. With no saved history, "" gives a single empty entry.
        String[] histories = history.split(",");

        ArrayAdapter arrayAdapter = new ArrayAdapter(UserYunDouActivity.this,
                R.layout.item_dropdown, histories);

        // Newest accounts are prepended on save, so keeping the first five keeps the five most
        // recent.
        if (histories.length > 5) {
            String[] newHis = new String[5];
            System.arraycopy(histories, 0, newHis, 0, 5);
            arrayAdapter = new ArrayAdapter(UserYunDouActivity.this,
                    R.layout.item_dropdown, newHis);
        }

        autoCompleteTextView.setAdapter(arrayAdapter);
    }

    //保存历史记录
    private void saveHistory(String key, AutoCompleteTextView autoCompleteTextView) {
        String text = autoCompleteTextView.getText().toString();
        SharedPreferences sharedPreferences = getSharedPreferences(
                "apilyAccount", MODE_PRIVATE);
        String longhistory = sharedPreferences.getString(key, "");
        // Prefixing a comma lets one contains check find the account at any position, because
        // every stored entry is followed by a comma. With "a,b," stored, saving "b" finds ",b," in
        // ",a,b," and writes nothing, while saving "c" writes "c,a,b,".
        if (!("," + longhistory).contains("," + text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            // commit writes synchronously. The only caller passes "history", the same key written
            // here.
            sharedPreferences.edit().putString("history", sb.toString())
                    .commit();
        }
    }

}
