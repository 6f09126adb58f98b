/*
 * Exercises the details screen for a shared device. Opening it records a visit on the server, and
 * play opens the live monitor only while use is left. Back returns the monitor's last frame with
 * the list position, and a paid renewal moves the expiry date. property(index) builds the
 * DeviceProperty a device list would pass, from the server's seed device at that index, with one
 * fixed camera login for all.
 */
package net.mirato.ipcam.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import renewpay.RenewalPayment;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;
import net.mirato.ipcam.bean.DeviceProperty;
import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ZhiyunDeviceProperty_beShared_ActivityTest extends AppTestCase {

    /** A seed device as the device list hands it over */
    private DeviceProperty property(int index) throws Exception {
        JSONObject device = server.data.getJSONObject("device").getJSONArray("devices").getJSONObject(index);
        DeviceProperty property = new DeviceProperty();
        property.deviceId = device.getInt("id");
        property.deviceName = device.getString("name");
        property.devUid = device.getString("uid");
        property.useDate = device.getString("use_date");
        property.usePercent = device.getInt("use_percent");
        property.account = "admin";
        property.password = "888888";
        return property;
    }

    private int visits(int index) {
        // Gives 0 until the server first records a visit to that device.
        return server.data.optJSONObject("device").optJSONArray("devices").optJSONObject(index).optInt("visits");
    }

    private ZhiyunDeviceProperty_beShared_Activity start(DeviceProperty property) {
        // The property goes in as the deviceCamera extra. setup returns with the visit request
        // still in flight, so callers wait on visits.
        Intent intent = new Intent(app, ZhiyunDeviceProperty_beShared_Activity.class).putExtra("deviceCamera", property);
        return Robolectric.buildActivity(ZhiyunDeviceProperty_beShared_Activity.class, intent).setup().get();
    }

    @Test
    public void aSharedDeviceRecordsTheVisitAndPlaysOnlyWithUseLeft() throws Exception {
        signIn(1002);
        DeviceProperty shared = property(0);
        // Position 4 is set only to check that the result carries it back as mPosition.
        shared.position = 4;
        ZhiyunDeviceProperty_beShared_Activity act = start(shared);
        waitUntil(() -> visits(0) == 1);
        // The title adds the mode suffix to the name, and the date line prefixes the seed use
        // date.
        assertEquals("客厅(智云模式)", ((TextView) act.findViewById(R.id.tev_myDevice_Detail_name)).getText().toString());
        assertEquals("云服务到期：2027-03-01", ((TextView) act.findViewById(R.id.zhiyun_use_date_text)).getText().toString());
        // Device 0 has use left, so play starts BabyMonitorActivity with its UID and id.
        act.findViewById(R.id.img_myDevice_Detail_play).performClick();
        Intent live = shadowOf(act).getNextStartedActivity();
        assertEquals(BabyMonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("UIDTEST0000000000301", live.getStringExtra("mDevUID"));
        assertEquals(301, live.getIntExtra("mDeviceId", 0));
        // 看完回来，把最后的画面连同位置交回设备列表
        BabyMonitorActivity monitor = Robolectric.buildActivity(BabyMonitorActivity.class, live).setup().get();
        // The monitor is quit only after loading ends. Its result is then handed to the details
        // screen by hand, since Robolectric does not deliver activity results itself.
        waitUntil(() -> monitor.findViewById(R.id.progress_bar_text).getVisibility() == View.GONE);
        monitor.startQuit();
        waitUntil(monitor::isFinishing);
        shadowOf(act).receiveResult(live, shadowOf(monitor).getResultCode(), shadowOf(monitor).getResultIntent());
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must return a non-empty snapshot and the position set above.
        assertTrue(shadowOf(act).getResultIntent().getByteArrayExtra("snapshot").length > 0);
        assertEquals(4, shadowOf(act).getResultIntent().getIntExtra("mPosition", -1));

        // 用完了不能播放
        ZhiyunDeviceProperty_beShared_Activity overdue = start(property(1));
        // Device 1 has no use left: play toasts the overdue message and starts nothing, yet the
        // visit is still recorded.
        overdue.findViewById(R.id.img_myDevice_Detail_play).performClick();
        assertEquals(act.getString(R.string.device_property_overdue_date), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(overdue).getNextStartedActivity());
        waitUntil(() -> visits(1) == 1);

        // 不存在的设备不记访问
        DeviceProperty unknown = property(1);
        // An id the server does not know is refused with a toast, and device 1's visit count stays
        // 1.
        unknown.deviceId = 999;
        start(unknown);
        waitUntil(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, visits(1));
    }

    @Test
    public void renewalReturnsOnlyWhenPaidAndTwelveMonthsMoveTheDateAYearOn() throws Exception {
        ZhiyunDeviceProperty_beShared_Activity act = start(property(0));
        act.findViewById(R.id.lel_myDevice_Detail_zhiyunRenewals2).performClick();
        Intent renew = shadowOf(act).getNextStartedActivity();
        RenewalsZhiyunActivity renewals = Robolectric.buildActivity(RenewalsZhiyunActivity.class, renew).setup().get();
        assertEquals("云ID：UIDTEST0000000000301", ((TextView) renewals.findViewById(R.id.renewals_zcloud_text)).getText().toString());
        ListView plans = (ListView) renewals.findViewById(R.id.renewals_plan_list);
        // Index 3 of the plan list is the 12-month plan.
        assertEquals("12个月", plans.getAdapter().getItem(3));
        plans.setItemChecked(3, true);

        renewals.findViewById(R.id.renewals_pay_button).performClick();
        // Without a confirmed payment, pay toasts unpaid and the screen stays open.
        assertEquals(renewals.getString(R.string.renewals_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(renewals.isFinishing());

        // Once the next payment is confirmed, the same press finishes with RESULT_OK and the
        // chosen 12 months as number.
        RenewalPayment.confirmNextPayment();
        renewals.findViewById(R.id.renewals_pay_button).performClick();
        assertTrue(renewals.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(renewals).getResultCode());
        assertEquals(12, shadowOf(renewals).getResultIntent().getIntExtra("number", 0));

        shadowOf(act).receiveResult(renew, Activity.RESULT_OK, shadowOf(renewals).getResultIntent());
        // Idling the main looper runs any update the result posted. Twelve months move the expiry
        // exactly one year on and fill the use bar to 100.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("云服务到期：2028-03-01", ((TextView) act.findViewById(R.id.zhiyun_use_date_text)).getText().toString());
        assertEquals(100, ((ProgressBar) act.findViewById(R.id.zhiyun_use_progressbar)).getProgress());

        // 没有到期日（"null"）的设备续费 12 个月：只把进度补满
        DeviceProperty undated = property(0);
        undated.useDate = "null";
        ZhiyunDeviceProperty_beShared_Activity other = start(undated);
        other.findViewById(R.id.lel_myDevice_Detail_zhiyunRenewals2).performClick();
        // The renewals screen is skipped: a hand-built result carrying number 12 goes straight
        // back, leaving the date text empty.
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("number", 12));
        assertEquals("", ((TextView) other.findViewById(R.id.zhiyun_use_date_text)).getText().toString());
        assertEquals(100, ((ProgressBar) other.findViewById(R.id.zhiyun_use_progressbar)).getProgress());
    }
}
