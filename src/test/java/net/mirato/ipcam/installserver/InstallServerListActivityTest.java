/*
 * Checks the install order list and the screen an order opens into. Orders load in pages: pull-up
 * appends a page and pull-down resets to page one. Distances are taken from given coordinates, and
 * there are filters for line count, sort order, city and search text. Each filter change reloads
 * page one and replaces the rows. The list's tag is 100 while a reload is pending and goes back to
 * 0 when the reply or a failure comes in, which is what waitReload watches. Stopping the test
 * server makes the next reload fail.
 */
package net.mirato.ipcam.installserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.InstallServerItem;

public class InstallServerListActivityTest extends AppTestCase {

    private InstallServerListActivity activity;

    /**
     * Reads the ids of the activity's current order list in display order.
     */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (InstallServerItem item : InstallServerListActivity.getOrderList(activity)) {
            ids.add(item.id);
        }
        return ids;
    }

    /**
     * Builds and sets up the activity with the given extras, then waits until the first load has
     * produced the expected number of rows.
     */
    private void start(Intent intent, int rows) {
        activity = Robolectric.buildActivity(InstallServerListActivity.class, intent).setup().get();
        waitUntil(() -> ids().size() == rows);
    }

    /** A filter change sets the tag 100; the reply puts it back to 0. */
    private void waitReload() {
        waitUntil(() -> Integer.valueOf(0).equals(InstallServerListActivity.getRefreshList(activity).getTag()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersPageAndTheChosenOneOpens() {
        // An empty city extra loads all orders: page one holds ten, pull-up adds the remaining
        // two, and pull-down reloads page one so the list drops back to ten.
        start(new Intent(app, InstallServerListActivity.class).putExtra("city", ""), 10);
        assertEquals(Arrays.asList(5001, 5002, 5003, 5004, 5005, 5006, 5007, 5008, 5009, 5010), ids());
        activity.onPullUpToRefresh(null);
        waitUntil(() -> ids().size() == 12);
        assertEquals(Arrays.asList(5011, 5012), ids().subList(10, 12));
        activity.onPullDownToRefresh(null);
        waitUntil(() -> ids().size() == 10);

        ListView list = InstallServerListActivity.getRefreshList(activity).getRefreshableView();
        // Position 2 opens order 5002, the second row, and the order goes into the started intent
        // as the serializable "info" extra.
        list.performItemClick(null, 2, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        IS_Order order = (IS_Order) started.getSerializableExtra("info");
        assertEquals(5002, order.orderId);
        assertEquals("北京市朝阳区建国路88号", order.address);

        // The same intent starts the selected-order screen, which shows the prefixed order number,
        // the address and the distance formatted with is_order_distance.
        Activity chosen = Robolectric.buildActivity(InstallServer_SelectedOrderActivity.class, started).setup().get();
        assertEquals("订单号：5002", text(chosen, R.id.tev_is_selected_orderId));
        assertEquals(order.address, text(chosen, R.id.tev_is_selected_address));
        assertEquals(chosen.getString(R.string.is_order_distance, order.distance), text(chosen, R.id.tev_is_selected_distance));
    }

    @Test
    public void distancesAreFromTheGivenCoordinates() {
        // With a city and coordinate extras only four orders load, and the third order's distance
        // from those coordinates is about 1.9, within 0.05.
        start(new Intent(app, InstallServerListActivity.class).putExtra("city", "北京市")
                .putExtra("longt", 116.40).putExtra("latt", 39.90), 4);
        InstallServerItem order = InstallServerListActivity.getOrderList(activity).get(2);
        assertEquals(5003, order.id);
        assertEquals(1.9, order.distance, 0.05);
    }

    @Test
    public void everyFilterReloadsFromPageOne() {
        start(new Intent(app, InstallServerListActivity.class).putExtra("city", ""), 10);
        activity.onPullUpToRefresh(null);
        waitUntil(() -> ids().size() == 12);

        // line count 4 while on page 2: page 1 comes back and replaces the rows
        activity.findViewById(R.id.lel_IS_chooseNum).performClick();
        InstallServerListActivity.getFourLineText(activity).performClick();
        waitReload();
        assertEquals(Arrays.asList(5001, 5005, 5010), ids());
        assertEquals("4路", text(activity, R.id.tev_IS_choose));

        activity.findViewById(R.id.lel_IS_sort).performClick();
        // Sorting by price, high to low, keeps the same three orders in a new order.
        InstallServerListActivity.getSortPhlText(activity).performClick();
        waitReload();
        assertEquals(Arrays.asList(5005, 5001, 5010), ids());
        assertEquals("价格从高到低", text(activity, R.id.tev_IS_sort));

        activity.findViewById(R.id.tev_IS_modifyCity).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The city chooser's result replaces the current city and reloads, which leaves only 5005.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("city", "广州市"));
        waitReload();
        assertEquals(Arrays.asList(5005), ids());
        assertEquals("广州市", text(activity, R.id.tev_IS_currentLoaction));

        SearchView search = InstallServerListActivity.getSearchView(activity);
        // Search text adds to the other filters: 北京 with 广州市 and four lines finds nothing, and
        // lifting the line limit then finds 5006.
        search.setQuery("北京", true);
        waitReload();
        assertEquals(Arrays.asList(), ids());
        activity.findViewById(R.id.lel_IS_chooseNum).performClick();
        InstallServerListActivity.getUnlimitedText(activity).performClick();
        waitReload();
        assertEquals(Arrays.asList(5006), ids());

        // a failed reload also puts the tag back and keeps the rows
        server.stop();
        // With the server down the reload fails: a net_error toast shows, the tag still goes back
        // to 0 and the previous rows stay.
        search.setQuery("越秀", true);
        waitReload();
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(5006), ids());
    }
}
