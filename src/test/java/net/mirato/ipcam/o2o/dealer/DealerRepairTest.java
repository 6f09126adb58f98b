/*
 * Covers the dealer repair-service list and the repair release screen, checked against the stub
 * server's dealer.repair_services. The list loads 10 rows per page, grows by paging, filters by
 * search, and shows an empty view when nothing matches. Each row's shelve and price controls talk
 * to the server through listeners that the adapter binds in getView. The release screen is started
 * from the list's right button. When it returns RESULT_OK, the list reloads with the new service
 * first. Services 1111 and 2001 are fixture and new-entry ids that the checks depend on.
 */
package net.mirato.ipcam.o2o.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;
import net.mirato.ipcam.view.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServiceItem;

public class DealerRepairTest extends AppTestCase {

    /**
     * Unlike the lookups in the other tests, this one is bounded and returns null when the id is
     * absent, so it can prove that nothing was stored.
     */
    private JSONObject service(int id) {
        JSONArray all = server.data.optJSONObject("dealer").optJSONArray("repair_services");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("Id") == id) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    private static List<ServiceItem> rows(Dealer_RepairServiceList_Activity a) {
        return Dealer_RepairServiceList_Activity.getServiceList(a);
    }

    private static Dealer_RepairServiceList_Activity openList() {
        // Ten rows is one full first page, so returning after this wait means the first load has
        // finished.
        Dealer_RepairServiceList_Activity a = Robolectric.buildActivity(Dealer_RepairServiceList_Activity.class).setup().get();
        waitUntil(() -> rows(a).size() == 10);
        return a;
    }

    /** Taps view id in row pos as the adapter builds it. */
    private static void tap(Dealer_RepairServiceList_Activity a, int pos, int id) {
        // getView builds a fresh row view with its listeners bound for pos, so clicking its child
        // acts on that row's service without a laid-out list.
        Dealer_RepairServiceList_Activity.getAdapter(a).getView(pos, null, null).findViewById(id).performClick();
    }

    private static void pickArea(Dealer_ReleaseRepair_Activity r) {
        r.findViewById(R.id.tev_dr_repair_address).performClick();
        View picker = Dealer_ReleaseRepair_Activity.getPickerPopup(r).getContentView();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
        picker.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void aReleasedRepairServiceShowsFirstWhenTheListReloads() {
        Dealer_RepairServiceList_Activity list = openList();
        list.doRightButtonAction(null);
        Intent open = shadowOf(list).getNextStartedActivity();
        Dealer_ReleaseRepair_Activity r = Robolectric.buildActivity(Dealer_ReleaseRepair_Activity.class, open).setup().get();
        pickArea(r);
        r.findViewById(R.id.tev_dr_repair_type3).performClick();
        ((EditText) r.findViewById(R.id.edt_dr_repair_realMoney)).setText("88");
        r.findViewById(R.id.btn_dr_repair_release).performClick();
        waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new service gets id 2001 in the stub, and its street joins the picked area names
        // without spaces.
        assertEquals("广东省广州市荔湾区", service(2001).optString("Street"));
        r.doBackButtonAction();
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());

        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        // The reload puts the new service first and keeps the page at 10 rows, with the picked
        // type 3 and price 88.
        waitUntil(() -> rows(list).get(0).id == 2001);
        assertEquals(10, rows(list).size());
        assertEquals(3, rows(list).get(0).type);
        assertEquals(88, rows(list).get(0).price);
    }

    @Test
    public void repairChecksComeInOrderAreaQuoteDealer() {
        signIn(1002);
        Dealer_ReleaseRepair_Activity r = Robolectric.buildActivity(Dealer_ReleaseRepair_Activity.class).setup().get();
        r.findViewById(R.id.btn_dr_repair_release).performClick();
        assertEquals("请选择服务区域", ShadowToast.getTextOfLatestToast());
        pickArea(r);
        // An empty price and zero both get the same refusal before the dealer check runs.
        for (String price : new String[] {"", "0"}) {
            ((EditText) r.findViewById(R.id.edt_dr_repair_realMoney)).setText(price);
            r.findViewById(R.id.btn_dr_repair_release).performClick();
            assertEquals("请正确填写工程报价", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) r.findViewById(R.id.edt_dr_repair_realMoney)).setText("20");
        r.findViewById(R.id.btn_dr_repair_release).performClick();
        assertEquals("您不是经销商，不能发布服务！", ShadowToast.getTextOfLatestToast());
        // Non-dealer user 1002 gets past area and price and is then refused, so no service 2001 is
        // created.
        assertNull(service(2001));
    }

    @Test
    public void listPagesSearchesAndShowsTheEmptyView() {
        Dealer_RepairServiceList_Activity a = openList();
        assertEquals(1111, rows(a).get(0).id);
        a.onPullUpToRefresh(null);
        waitUntil(() -> rows(a).size() == 11);
        // Pulling down resets to the first page, so the 11 rows shrink back to 10.
        a.onPullDownToRefresh(null);
        waitUntil(() -> rows(a).size() == 10);

        Dealer_RepairServiceList_Activity.getSearchView(a).setQuery("广东", true);
        waitUntil(() -> rows(a).size() == 5);
        Dealer_RepairServiceList_Activity.getSearchView(a).setQuery("上海", true);
        waitUntil(() -> rows(a).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tev_ds_empty).getVisibility());
        // Clearing the query without submitting it still reloads the unfiltered first page.
        Dealer_RepairServiceList_Activity.getSearchView(a).setQuery("", false);
        waitUntil(() -> rows(a).size() == 10);
    }

    @Test
    public void shelveNeedsTheConfirmAndABadPriceIsRefused() {
        Dealer_RepairServiceList_Activity a = openList();
        tap(a, 0, R.id.btn_ds_shelve);
        // Cancelling the confirm dialog leaves service 1111 on the shelf in the stub.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service(1111).optBoolean("OnShelf"));
        tap(a, 0, R.id.btn_ds_shelve);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !rows(a).get(0).onShelf);
        assertFalse(service(1111).optBoolean("OnShelf"));
        // Putting the service back on the shelf needs no confirm dialog, so the wait watches only
        // the row's flag.
        tap(a, 0, R.id.btn_ds_shelve);
        waitUntil(() -> rows(a).get(0).onShelf);

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Row 8's price tap opens no dialog, which the test detects because the latest dialog is
        // still the earlier one.
        tap(a, 8, R.id.tev_ds_price);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        tap(a, 0, R.id.tev_ds_price);
        AlertDialog priceDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, priceDialog);
        EditText price = Dealer_RepairServiceList_Activity.getPriceEdit(a);
        assertEquals("150", price.getText().toString());
        price.setText("0");
        priceDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A price of 0 is refused by toast, and the stored Offer keeps its value of 150.
        waitUntil(() -> "请填写不小于1的整数价格".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(150, service(1111).optInt("Offer"));
        tap(a, 0, R.id.tev_ds_price);
        price.setText("99");
        priceDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> rows(a).get(0).price == 99);
    }
}
