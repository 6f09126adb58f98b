/*
 * Lets the user rate one CRM message, identified by the "id" extra that CrmListActivity sends, and
 * posts the score and the trimmed comment text for it. The score starts at 5. RatingChangeListener
 * receives this activity and can reach score and emotionView through the static accessors. The
 * submit button routes through onClick to submitReview.
 */
package net.mirato.ipcam.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.RatingChangeListener;
import unnamed.ReviewRequestCallback;
import unnamed.RequestSigner;

public class Crm_ScoreActivity extends BaseActivity {
    private EditText contentEdit;
    private RatingBar ratingBar;
    private TextView emotionView;
    private Button submitButton;

    public static TextView getEmotionView(Crm_ScoreActivity activity) {
        return activity.emotionView;
    }

    /**
     * These static accessors let code outside the class read and change the private score.
     */
    public static int getScore(Crm_ScoreActivity activity) {
        return activity.score;
    }

    public static void setScore(Crm_ScoreActivity activity, int score) {
        activity.score = score;
    }

    private String crmId;
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_crmscore);
        initTitle(getString(R.string.mess_crmMess_rating));
        initBackButton();
        initViews();
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.edt_crmContent);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar_crm);
        emotionView = (TextView) findViewById(R.id.img_rateEmotion);
        submitButton = (Button) findViewById(R.id.btn_crmScore_Submit);
        submitButton.setOnClickListener(this);
        // Submitting without touching the rating bar sends 5.
        score = 5;
        crmId = getIntent().getStringExtra("id");
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    }

    private void submitReview() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("crm_id", crmId);
        params.put("score", String.valueOf(score));
        params.put("content", contentEdit.getText().toString().trim());
        Map<String, String> signedParams = RequestSigner.sign(params);
        // regfrom is put into the map that RequestSigner.sign returned, after signing has run, so
        // it is not among the parameters passed to it.
        signedParams.put("regfrom", "40");
        doPost("https://api.camcloud.example/v4/public/crm/review",
                signedParams,
                new ReviewRequestCallback(this, this, true, getString(R.string.activity_base_progress_dialog_content)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_crmScore_Submit:
                // A zero rating is sent as 1.
                if (score == 0) score = 1;
                submitReview();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_CANCELED tells CrmListActivity not to reload, because it reloads only on code
            // 1.
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
