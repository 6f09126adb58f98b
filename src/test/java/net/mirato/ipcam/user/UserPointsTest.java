/*
 * Covers daily sign-in, the grade list, and cash withdrawal from the points balance, checked
 * against stub user records and UserSession. Sign-in can be triggered by an accelerometer shake or
 * by a hidden button, and a second sign-in on the same day is refused. A withdrawal is validated
 * on screen against the balance and a payout account before it is sent. After a successful
 * withdrawal the balance drops, the account is added to the front of a comma-separated history in
 * SharedPreferences, and the withdrawal appears in the records list. The history feeds the account
 * field's suggestions.
 */
package net.mirato.ipcam.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserSession;

public class UserPointsTest extends AppTestCase {

    @Test
    public void shakeAndTheHiddenButtonSignOncePerDay() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is registered with the shadow manager before the activity is built, so the
        // activity finds an accelerometer to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        UserSignUpActivity activity = Robolectric.buildActivity(UserSignUpActivity.class).setup().get();
        // An event of (0, 15, 9.8) counts as a shake and starts sign-in without any button.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 15, 9.8f}).build());
        waitUntil(() -> activity.gradeText.getText().toString().startsWith("签到成功"));
        int balance = server.user("1001").getInt("balance");
        // The stub adds between 1 and 6 to user 1001's balance of 5000, so the new balance falls
        // in 5001 to 5006. The session must hold the same value.
        assertTrue(balance > 5000 && balance <= 5006);
        assertEquals(balance, UserSession.getBalance());

        // 同一天再签（隐藏按钮）：拒绝，余额不变
        activity.findViewById(R.id.lel_sign_root).performClick();
        activity.findViewById(R.id.btn_hiddenSign).performClick();
        waitUntil(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(balance, server.user("1001").getInt("balance"));

        // A different user has not yet signed in today, so the same hidden-button path succeeds
        // for 1002.
        signIn(1002);
        UserSignUpActivity other = Robolectric.buildActivity(UserSignUpActivity.class).setup().get();
        other.findViewById(R.id.lel_sign_root).performClick();
        other.findViewById(R.id.btn_hiddenSign).performClick();
        waitUntil(() -> other.gradeText.getText().toString().startsWith("签到成功"));
        assertTrue(server.user("1002").getInt("balance") > 80);
    }

    @Test
    public void gradeListShowsTheFourGradesItIsGiven() {
        Intent intent = new Intent(app, UserGradeListActivity.class).putExtra("signGrade", "签到 12")
                .putExtra("rewardGrade", "打赏 3").putExtra("shareGrade", "分享 5").putExtra("totalGrade", "总计 20");
        UserGradeListActivity activity = Robolectric.buildActivity(UserGradeListActivity.class, intent).setup().get();
        assertEquals("签到 12", ((TextView) activity.findViewById(R.id.tev_gradelist_sign)).getText().toString());
        assertEquals("打赏 3", ((TextView) activity.findViewById(R.id.tev_gradelist_reward)).getText().toString());
        assertEquals("分享 5", ((TextView) activity.findViewById(R.id.tev_gradelist_share)).getText().toString());
        assertEquals("总计 20", ((TextView) activity.findViewById(R.id.tev_gradeist_total)).getText().toString());
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndShowsFirstInTheRecords() throws Exception {
        // The history is seeded with one account and a trailing comma, which is the stored format,
        // so the expected value after withdrawing can show the new account placed in front.
        app.getSharedPreferences("apilyAccount", Context.MODE_PRIVATE).edit().putString("history", "home@example.com,").commit();
        UserYunDouActivity activity = Robolectric.buildActivity(UserYunDouActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_YD_salary)).setText("20");
        ((EditText) activity.findViewById(R.id.edt_YD_payAccount)).setText("me@example.com");
        activity.findViewById(R.id.btn_YD_doIt).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        // Withdrawing 20 deducts 20 × 100 = 2000 from 5000, leaving 3000 both in the stub and in
        // the session.
        assertEquals(3000, server.user("1001").getInt("balance"));
        assertEquals(3000, UserSession.getBalance());
        assertEquals("me@example.com,home@example.com,", app.getSharedPreferences("apilyAccount", Context.MODE_PRIVATE).getString("history", ""));

        UserYunDouActivity again = Robolectric.buildActivity(UserYunDouActivity.class).setup().get();
        again.doRightButtonAction(null);
        Intent records = shadowOf(again).getNextStartedActivity();
        UserYunDouRecodeListActivity list = Robolectric.buildActivity(UserYunDouRecodeListActivity.class, records).setup().get();
        ListView listView = UserYunDouRecodeListActivity.getPullRefreshList(list).getRefreshableView();
        // Two records are expected: the fixture's existing withdrawal and the new one, which shows
        // at position 1.
        waitUntil(() -> UserYunDouRecodeListActivity.getList(list).size() == 2);
        assertEquals("20元 → me@example.com", ((TextView) listView.getAdapter()
                .getView(1, null, listView).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void overTheBalanceOrWithoutAnAccountIsRefusedOnScreen() throws Exception {
        signIn(1002);
        UserYunDouActivity activity = Robolectric.buildActivity(UserYunDouActivity.class).setup().get();
        EditText salary = (EditText) activity.findViewById(R.id.edt_YD_salary);
        salary.setText("001");
        // The salary field strips leading zeros as text is entered, so "001" reads back as "1".
        assertEquals("1", salary.getText().toString());
        ((EditText) activity.findViewById(R.id.edt_YD_payAccount)).setText("li@example.com");
        activity.findViewById(R.id.btn_YD_doIt).performClick();
        // Even 1 exceeds user 1002's balance, so this refusal comes from the screen with no
        // request sent.
        assertEquals(activity.getString(R.string.user_yd_notEnough), ShadowToast.getTextOfLatestToast());

        signIn(1001);
        activity = Robolectric.buildActivity(UserYunDouActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_YD_salary)).setText("1");
        activity.findViewById(R.id.btn_YD_doIt).performClick();
        // With a valid amount but an empty account field, the account hint is shown instead.
        assertEquals(activity.getString(R.string.user_yd_accountHint), ShadowToast.getTextOfLatestToast());
        // 乘以 100 超出 int 的金额、超出 int 的数字：都是余额不足
        ((EditText) activity.findViewById(R.id.edt_YD_payAccount)).setText("me@example.com");
        // 30000000 × 100 = 3,000,000,000, which exceeds int's 2,147,483,647. 99999999999 does not
        // fit an int at all. Both must still be refused as "not enough".
        for (String amount : new String[] {"30000000", "99999999999"}) {
            ((EditText) activity.findViewById(R.id.edt_YD_salary)).setText(amount);
            activity.findViewById(R.id.btn_YD_doIt).performClick();
            assertEquals(activity.getString(R.string.user_yd_notEnough), ShadowToast.getTextOfLatestToast());
        }
        // Only the fixture's single withdrawal remains, so none of the refused attempts reached
        // the server.
        assertEquals(1, server.data.getJSONObject("user").getJSONArray("withdrawals").length());
    }

    @Test
    public void theAccountHistoryOffersAtMostFive() {
        // Seven accounts are stored, and the adapter must offer only the first five, starting with
        // a1.
        app.getSharedPreferences("apilyAccount", Context.MODE_PRIVATE).edit().putString("history", "a1,a2,a3,a4,a5,a6,a7,").commit();
        UserYunDouActivity activity = Robolectric.buildActivity(UserYunDouActivity.class).setup().get();
        AutoCompleteTextView account = (AutoCompleteTextView) activity.findViewById(R.id.edt_YD_payAccount);
        account.performClick();
        assertTrue(account.isPopupShowing());
        assertEquals(5, account.getAdapter().getCount());
        assertEquals("a1", account.getAdapter().getItem(0));
    }
}
