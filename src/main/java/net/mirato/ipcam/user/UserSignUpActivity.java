/*
 * Lets the user check in by shaking the phone or by tapping a hidden button, and posts a random
 * score for that check-in to the server. Accelerometer events are handled only between onResume
 * and onPause. A strong reading on any axis, accepted at most once per second, draws a score of 1
 * to 6, vibrates and calls submitSign. Tapping the background toggles the hidden button, whose
 * click draws a score and submits without vibrating. Both the back icon and the Back key set
 * result code 2 before finishing.
 */
package net.mirato.ipcam.user;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.AppLog;
import unnamed.UserSession;
import unnamed.SignResultListener;
import unnamed.RequestSigner;

/**
 * 签到界面
 */
public class UserSignUpActivity extends BaseActivity implements SensorEventListener {

    private RelativeLayout signRoot;
    private Button hiddenSignButton;
    /**
     * Holds the last drawn score; each submit path overwrites it before posting.
     */
    private int signScore = 0;

    private ImageView backButton;

    private SensorManager sensorManager;
    /**
     * The threshold is in m/s². Gravity alone gives about 9.8 on the axis pointing down, so a
     * phone lying still stays below 10.5 and only a real jolt crosses it.
     */
    private final static double SENSOR_SHAKE = 10.5;
    private Vibrator vibrator;

    public TextView gradeText;
    private Random random;

    /**
     * Time of the last accepted shake in epoch milliseconds; starting at 0 lets the first strong
     * reading through.
     */
    private long lastShakeTime = 0;
    /**
     * 0 while the hidden sign button is gone, 1 while it is shown; onClick flips it.
     */
    private int panelState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_activity);
        hideTitleBar();
        initViews();
    }

    private void initViews() {
        gradeText = (TextView) findViewById(R.id.tev_grade);
        signRoot = (RelativeLayout) findViewById(R.id.lel_sign_root);
        signRoot.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.img_sign_back);
        backButton.setOnClickListener(this);
        hiddenSignButton = (Button) findViewById(R.id.btn_hiddenSign);
        hiddenSignButton.setVisibility(View.GONE);
        hiddenSignButton.setOnClickListener(this);
        random = new Random();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);

        signRoot.setBackgroundColor(Color.rgb(97, 99, 121));
    }

    //--重力感应-------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        //注册重力感应器监听
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so shakes are not handled
        // while the screen is not in the foreground.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){
    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        // Readings within 1000 ms of the last accepted shake are dropped, so one shake that spans
        // many sensor events posts only once. For example, after a shake accepted at t=5000,
        // nothing counts again until after t=6000.
        if (System.currentTimeMillis() - lastShakeTime > 1000) {
            int senserType = e.sensor.getType();
            float[] values = e.values;
            if (senserType== Sensor.TYPE_ACCELEROMETER) {
                if ( (Math.abs(values[0])>SENSOR_SHAKE) || (Math.abs(values[1])>SENSOR_SHAKE) || (Math.abs(values[2])>SENSOR_SHAKE) ) {
                    lastShakeTime = System.currentTimeMillis();
                    // nextInt(6) gives 0 to 5, so the score is 1 to 6.
                    signScore = random.nextInt(6) + 1;
                    vibrator.vibrate(500);
                    submitSign(signScore);
                }
            }
        }
    }

    private void submitSign(final int signScore) {
        Map<String ,String> param = new HashMap<String ,String>();
        AppLog.e("id" , String.valueOf(UserSession.getUserId()));
        param.put("user_id" , String.valueOf(UserSession.getUserId()));
        param.put("sign_type" , "40");
        param.put("sign_score" , String.valueOf(signScore));

        // The parameter map goes through RequestSigner.sign before posting, and the result
        // listener is given this activity.
        doPost("https://api.kaicongyun.com/v4/account/user/sign", RequestSigner.sign(param), new SignResultListener(this, UserSignUpActivity.this, true, getString(R.string.activity_base_progress_dialog_content)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back records result code 2, the same code the back icon sets, before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.lel_sign_root:
                // Each tap on the background alternates between sliding the hidden button in and
                // out. Visibility is set before the show animation starts, so the animation plays
                // on a visible view.
                if(panelState == 0) {
                    hiddenSignButton.setVisibility(View.VISIBLE);
                    hiddenSignButton.startAnimation(AnimationUtils.loadAnimation(UserSignUpActivity.this, R.anim.show_from_bottom));
                    panelState = 1;
                }else{
                    hiddenSignButton.startAnimation(AnimationUtils.loadAnimation(UserSignUpActivity.this, R.anim.hidden_from_bottom));
                    hiddenSignButton.setVisibility(View.GONE);
                    panelState = 0;
                }
                break;

            case R.id.img_sign_back:
                setResult(2);
                finish();
                break;

            case R.id.btn_hiddenSign:
                signScore = random.nextInt(6) + 1;
                submitSign(signScore);
                break;
        }
    }
}
