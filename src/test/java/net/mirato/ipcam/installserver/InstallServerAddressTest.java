/*
 * Checks the install-service address book and the add-address form against the addresses stored in
 * the test server. The book loads the signed-in user's addresses and starts the add screen. It
 * reloads when that screen returns RESULT_OK, and a tapped row hands its fields back to the
 * caller. The add form checks its fields in a fixed order with a toast for each and picks the area
 * from a province, city and district wheel popup. It then either saves to the server and finishes
 * or, in "from" mode, hands the area ids and joined address back without saving.
 */
package net.mirato.ipcam.installserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;
import net.mirato.ipcam.view.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InstallServerAddressTest extends AppTestCase {

    /**
     * Reads the server's stored address array live, so tests can add entries directly and see what
     * the form saved.
     */
    private JSONArray stored() {
        return server.data.optJSONObject("install").optJSONArray("addresses");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks submit and expects the given string as the latest toast without waiting, so it only
     * fits errors the form raises before sending any request.
     */
    private static void submitShows(InstallServer_AddAddress activity, int message) {
        activity.findViewById(R.id.btn_is_addAddress).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressBookListsPicksAndReloadsAfterAnAdd() throws Exception {
        InstallServer_ModifyAddress book = Robolectric.buildActivity(InstallServer_ModifyAddress.class).setup().get();
        ListView list = InstallServer_ModifyAddress.getAddressList(book).getRefreshableView();
        // The default user has two stored addresses, and with rows present the empty view is
        // hidden.
        waitUntil(() -> InstallServer_ModifyAddress.getAddressData(book).size() == 2);
        assertEquals(View.GONE, InstallServer_ModifyAddress.getEmptyView(book).getVisibility());

        book.findViewById(R.id.btn_is_addAddress).performClick();
        Intent add = shadowOf(book).getNextStartedActivity();
        // The entry is written straight into the server data before the add screen's RESULT_OK
        // arrives, so the reload that result sets off finds three rows.
        stored().put(new JSONObject("{id:9,user_id:1001,name:赵六,phone:13900000009,address:春熙路1号}"));
        shadowOf(book).receiveResult(add, Activity.RESULT_OK, null);
        waitUntil(() -> InstallServer_ModifyAddress.getAddressData(book).size() == 3);

        // Position 3 is expected to pick the newly added entry; its name, phone, address and id
        // come back in the result intent with RESULT_OK.
        list.performItemClick(null, 3, 0);
        Intent picked = shadowOf(book).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals("赵六 13900000009 春熙路1号 9", picked.getStringExtra("name") + " " + picked.getStringExtra("phone")
                + " " + picked.getStringExtra("address") + " " + picked.getIntExtra("id", 0));

        // User 1003 has no stored addresses, so a freshly opened book shows its empty view.
        signIn(1003);
        InstallServer_ModifyAddress empty = Robolectric.buildActivity(InstallServer_ModifyAddress.class).setup().get();
        waitUntil(() -> InstallServer_ModifyAddress.getEmptyView(empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addAddressChecksInOrderThenSaves() throws Exception {
        InstallServer_AddAddress activity = Robolectric.buildActivity(InstallServer_AddAddress.class).setup().get();
        // The checks run in order: name, phone, area, then street; a six-digit phone fails the
        // same phone check as an empty one.
        submitShows(activity, R.string.is_addAddress_nullName);
        type(activity, R.id.edt_addAddress_name, "赵六");
        submitShows(activity, R.string.register_user_please_input_phone);
        type(activity, R.id.edt_addAddress_phone, "139000");
        submitShows(activity, R.string.register_user_please_input_phone);
        type(activity, R.id.edt_addAddress_phone, "13900000009");
        submitShows(activity, R.string.is_addAddress_nullPCD);
        // the picker closed without confirming chooses no area
        activity.findViewById(R.id.tev_addAddress_part).performClick();
        // Dismissing the popup without confirming leaves the area unset, so the area error still
        // shows.
        InstallServer_AddAddress.getPcdPopup(activity).dismiss();
        submitShows(activity, R.string.is_addAddress_nullPCD);

        // province, then city, then district: each change resets the wheels below it
        activity.findViewById(R.id.tev_addAddress_part).performClick();
        // Moving the province wheel resets city and district to the first entries of the new
        // province; province index 1 gives 广州市 and 荔湾区.
        View pcd = InstallServer_AddAddress.getPcdPopup(activity).getContentView();
        ((WheelView) pcd.findViewById(R.id.id_province)).setCurrentItem(1);
        assertEquals("广州市", InstallServer_AddAddress.getCityName(activity));
        assertEquals("荔湾区", InstallServer_AddAddress.getDistrictName(activity));
        ((WheelView) pcd.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) pcd.findViewById(R.id.id_district)).setCurrentItem(2);
        // City index 1 and district index 2 under that province are 深圳市 and 南山区, and confirming
        // writes the three names joined into the area text.
        pcd.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省深圳市南山区", InstallServer_AddAddress.getPartText(activity).getText().toString());

        submitShows(activity, R.string.is_addAddress_nullStreet);
        type(activity, R.id.edt_addAddress_StreetInfo, "科技园1号");
        // A valid form saves through the server, so the test waits for the finish. The last stored
        // entry must hold the area and street joined as its address, user id 1001 and the chosen
        // district's county id.
        activity.findViewById(R.id.btn_is_addAddress).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject saved = stored().getJSONObject(stored().length() - 1);
        assertEquals("广东省深圳市南山区科技园1号", saved.getString("address"));
        assertEquals(1001, saved.getInt("user_id"));
        assertEquals(440305, saved.getInt("county_id"));
    }

    @Test
    public void fromModeHandsBackTheAreaIdsAndTheJoinedAddress() {
        // With a "from" extra, confirming the untouched wheels picks the first entries, Beijing's,
        // and submit finishes at once. The three area ids and the area joined with the street come
        // back in the result, and the stored list keeps its length.
        Intent intent = new Intent(app, InstallServer_AddAddress.class).putExtra("from", "dealer");
        InstallServer_AddAddress activity = Robolectric.buildActivity(InstallServer_AddAddress.class, intent).setup().get();
        activity.findViewById(R.id.tev_addAddress_part).performClick();
        InstallServer_AddAddress.getPcdPopup(activity).getContentView().findViewById(R.id.btn_confirm).performClick();
        type(activity, R.id.edt_addAddress_StreetInfo, "长安街1号");
        int before = stored().length();
        activity.findViewById(R.id.btn_is_addAddress).performClick();
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(activity).getResultIntent();
        assertEquals("11 1101 110101", back.getIntExtra("province_id", 0) + " " + back.getIntExtra("city_id", 0)
                + " " + back.getIntExtra("county_id", 0));
        assertEquals("北京市北京市东城区长安街1号", back.getStringExtra("street"));
        assertEquals(before, stored().length());
    }
}
