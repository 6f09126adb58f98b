/*
 * Shows four grade figures for check-in, reward, sharing and total; each comes as a string extra
 * from the launching intent and goes straight into its label, with no parsing and no network call.
 */
package net.mirato.ipcam.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

/**
 * 签到积分---等级列表
 */
public class UserGradeListActivity extends BaseActivity{

    private TextView tev_signGrade;
    private TextView tev_rewardGrade;
    private TextView tev_shareGrade;
    private TextView tev_totalGrade;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradelist);
        initTitle(getString(R.string.user_gradeRecord_title));
        initBackButton();
        init();
    }

    private void init() {
        tev_signGrade = (TextView) findViewById(R.id.tev_gradelist_sign);
        tev_rewardGrade = (TextView) findViewById(R.id.tev_gradelist_reward);
        tev_shareGrade = (TextView) findViewById(R.id.tev_gradelist_share);
        tev_totalGrade = (TextView) findViewById(R.id.tev_gradeist_total);

        // The keys "signGrade", "rewardGrade", "shareGrade" and "totalGrade" must match what the
        // launching screen puts in. An absent key makes getStringExtra return null, which a
        // TextView shows as empty text.
        intent = getIntent();
        tev_signGrade.setText(intent.getStringExtra("signGrade"));
        tev_rewardGrade.setText(intent.getStringExtra("rewardGrade"));
        tev_shareGrade.setText(intent.getStringExtra("shareGrade"));
        tev_totalGrade.setText(intent.getStringExtra("totalGrade"));
    }

}
