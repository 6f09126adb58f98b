/*
 * Drives the device-sharing screens against the local API server's seed data and checks both the
 * rows shown and the share records stored on the server. Tests edit a stored record through
 * share(id) to act as the other party in the meantime. press and rowText rebuild a row through the
 * adapter; press also clicks one of the row's buttons after asserting it is visible.
 * deviceListChanged reads the session flag that accepting or rejecting sets.
 */
package net.mirato.ipcam.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserSession;

public class DeviceShareTest extends AppTestCase {

    /** 分享按 id 顺序存放，从 901 起 */
    private JSONObject share(int id) throws Exception {
        // The index is the id minus 901: share(905) reads index 4, the record appended after the
        // four seeded ones.
        return server.data.getJSONObject("device").getJSONArray("shares").getJSONObject(id - 901);
    }

    /** presses a button of the row shown at position */
    private static void press(BaseAdapter adapter, ListView list, int position, int buttonId) {
        // The row is built with no convertView on each call, so it reflects the item's current
        // state.
        View row = adapter.getView(position, null, list);
        assertEquals(View.VISIBLE, row.findViewById(buttonId).getVisibility());
        row.findViewById(buttonId).performClick();
    }

    private static String rowText(BaseAdapter adapter, ListView list, int position, int textId) {
        return ((TextView) adapter.getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private boolean deviceListChanged() {
        // An unset flag reads as false.
        return app.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).getBoolean(UserSession.KEY_DEVICE_LIST_CHANGED, false);
    }

    @Test
    public void sharedToMeAcceptRejectAndRemove() throws Exception {
        DeviceSharedListActivity activity = Robolectric.buildActivity(DeviceSharedListActivity.class).setup().get();
        // User 1001 is offered two shares: row 0 is share 901 and row 1 is share 904, as the
        // server checks below confirm.
        waitUntil(() -> DeviceSharedListActivity.getItems(activity).size() == 2);
        BaseAdapter adapter = DeviceSharedListActivity.getAdapter(activity);
        ListView list = DeviceSharedListActivity.getPullListView(activity).getRefreshableView();
        assertEquals("宝宝房（来自 李四）", rowText(adapter, list, 0, R.id.tev_share_name));
        assertEquals("待接受", rowText(adapter, list, 0, R.id.tev_share_state));

        // On a pending row btn_share_first accepts. Once the share is accepted the reject button
        // hides and the same button removes the share, as pressed below.
        press(adapter, list, 0, R.id.btn_share_first);
        waitUntil(() -> DeviceSharedListActivity.getItems(activity).get(0).state.equals("accepted"));
        assertEquals("accepted", share(901).getString("state"));
        assertTrue(deviceListChanged());
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.btn_share_reject).getVisibility());

        // The flag is cleared before each action so the next assertTrue proves that action set it.
        UserSession.setDeviceListChanged(false);
        press(adapter, list, 1, R.id.btn_share_reject);
        waitUntil(() -> DeviceSharedListActivity.getItems(activity).get(1).state.equals("rejected"));
        assertEquals("rejected", share(904).getString("state"));
        assertTrue(deviceListChanged());
        assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.btn_share_first).getVisibility());

        // 删除不标记设备列表变化；删除后这条不再分享给我
        UserSession.setDeviceListChanged(false);
        press(adapter, list, 0, R.id.btn_share_first);
        // The reloaded list drops the removed share, the server stores it as cancelled, and the
        // one remaining row keeps the empty view hidden.
        waitUntil(() -> DeviceSharedListActivity.getItems(activity).size() == 1);
        assertEquals("cancelled", share(901).getString("state"));
        assertFalse(deviceListChanged());
        assertEquals(View.GONE, DeviceSharedListActivity.getEmptyView(activity).getVisibility());

        // 给 1003 的唯一一条分享已取消：列表为空，显示空视图
        share(903).put("state", "cancelled");
        // signIn rewrites the session in place, so the new activity loads the list for 1003, which
        // is now empty.
        signIn(1003);
        DeviceSharedListActivity other = Robolectric.buildActivity(DeviceSharedListActivity.class).setup().get();
        waitUntil(() -> DeviceSharedListActivity.getEmptyView(other).getVisibility() == View.VISIBLE);
        assertEquals(0, DeviceSharedListActivity.getItems(other).size());
    }

    @Test
    public void aShareCancelledMeanwhileIsRefusedAndItsRowStays() throws Exception {
        DeviceSharedListActivity activity = Robolectric.buildActivity(DeviceSharedListActivity.class).setup().get();
        waitUntil(() -> DeviceSharedListActivity.getItems(activity).size() == 2);
        BaseAdapter adapter = DeviceSharedListActivity.getAdapter(activity);
        ListView list = DeviceSharedListActivity.getPullListView(activity).getRefreshableView();
        // 列表打开后，分享人取消了 901
        share(901).put("state", "cancelled");
        press(adapter, list, 0, R.id.btn_share_first);
        waitUntil(() -> "该分享不能这样处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待接受", rowText(adapter, list, 0, R.id.tev_share_state));
    }

    @Test
    public void mySharesCancelShareAgainAndHandleInTheOtherSegment() throws Exception {
        DeviceShareListActivity activity = Robolectric.buildActivity(DeviceShareListActivity.class).setup().get();
        waitUntil(() -> DeviceShareListActivity.getShareItems(activity).size() == 2);
        ListView list = DeviceShareListActivity.getListView(activity);
        BaseAdapter adapter = DeviceShareListActivity.getFriendAdapter(activity);
        assertEquals("13800000002", rowText(adapter, list, 0, R.id.tev_share_name));
        // Button labels follow state: the first share offers cancel, the second offers share
        // again.
        assertEquals("取消分享", rowText(adapter, list, 0, R.id.btn_share_first));
        assertEquals("再次分享", rowText(adapter, list, 1, R.id.btn_share_first));

        press(adapter, list, 0, R.id.btn_share_first);
        waitUntil(() -> DeviceShareListActivity.getShareItems(activity).get(0).state.equals("cancelled"));
        assertEquals("已取消", rowText(adapter, list, 0, R.id.tev_share_state));
        // Pressing again on the now cancelled row shares it anew, back to pending.
        press(adapter, list, 0, R.id.btn_share_first);
        waitUntil(() -> DeviceShareListActivity.getShareItems(activity).get(0).state.equals("pending"));
        // The second row is share 903, which sharing again sets to pending on the server.
        press(adapter, list, 1, R.id.btn_share_first);
        waitUntil(() -> DeviceShareListActivity.getShareItems(activity).get(1).state.equals("pending"));
        assertEquals("pending", share(903).getString("state"));

        // Checking the radio swaps in the shared-to-me adapter and loads its items.
        DeviceShareListActivity.getSharedToMeRadio(activity).setChecked(true);
        waitUntil(() -> DeviceShareListActivity.getSharedItems(activity).size() == 2);
        BaseAdapter shared = DeviceShareListActivity.getSharedAdapter(activity);
        assertEquals(shared, list.getAdapter());
        press(shared, list, 1, R.id.btn_share_first);
        waitUntil(() -> DeviceShareListActivity.getSharedItems(activity).get(1).state.equals("accepted"));
        // Back must return RESULT_OK to the caller after the changes made above.
        activity.doBackButtonAction();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private ShareDeviceToFamilyActivity shareTo(int deviceId, String account, String remark) {
        // Opens the share screen for deviceId, fills in account and remark, and presses share
        // without waiting for the reply.
        Intent intent = new Intent(app, ShareDeviceToFamilyActivity.class).putExtra("deviceId", deviceId);
        ShareDeviceToFamilyActivity activity = Robolectric.buildActivity(ShareDeviceToFamilyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.share_to_family_account)).setText(account);
        ((EditText) activity.findViewById(R.id.share_to_family_remark)).setText(remark);
        // Clearing earlier toasts means a wait can only match this attempt's message.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_share_to_family).performClick();
        return activity;
    }

    @Test
    public void shareToFamilyMakesAPendingShare() throws Exception {
        // Sharing device 301 to user 1003's account stores share 905, pending and with the remark,
        // and the screen finishes.
        ShareDeviceToFamilyActivity activity = shareTo(301, "13800000003", "客厅给你");
        waitUntil(activity::isFinishing);
        JSONObject made = share(905);
        assertEquals(301, made.getInt("device_id"));
        assertEquals(1003, made.getInt("to"));
        assertEquals("客厅给你", made.getString("remark"));
        assertEquals("pending", made.getString("state"));
    }

    @Test
    public void shareToFamilyRefusals() throws Exception {
        // A blank account, here one space, is refused at once on the device, so no wait is needed.
        ShareDeviceToFamilyActivity activity = shareTo(301, " ", "");
        assertEquals("请输入家人的账号", ShadowToast.getTextOfLatestToast());
        // Server refusals in turn: an unknown account, the user's own account, device 303 that the
        // user does not own, and an account that already holds a share of 301.
        String[][] cases = {{"301", "13900000000", "账号不存在"}, {"301", "13800000001", "不能分享给自己"},
                {"303", "13800000002", "这不是您的设备"}, {"301", "13800000002", "已经分享给该账号"}};
        for (String[] c : cases) {
            activity = shareTo(Integer.parseInt(c[0]), c[1], "");
            waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
        }
        // No refusal stored anything: the four seeded shares remain.
        assertEquals(4, server.data.getJSONObject("device").getJSONArray("shares").length());
    }

    @Test
    public void certificatePositionHandsBackTheText() {
        CertificatePositionActivity activity = Robolectric.buildActivity(CertificatePositionActivity.class).setup().get();
        // The action bar's right button accepts. With the field empty it does nothing; with text
        // it finishes with RESULT_OK and returns the text as shared_position.
        View accept = activity.getActionBar().getCustomView().findViewById(R.id.btn_title_right);
        accept.performClick();
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.edt_position)).setText("深圳市南山区");
        accept.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("深圳市南山区", shadowOf(activity).getResultIntent().getStringExtra("shared_position"));
    }
}
