/*
 * Drives the install-service order screens against the stub server and checks what lands in its
 * "install" data. Each test builds one activity with Robolectric, fills its widgets, clicks the
 * submit button, and then waits, since replies arrive asynchronously. The helpers look up an order
 * in the stub data, read the custom action-bar title, and open the mark screen to submit a refund
 * reason. Orders 5002, 5003 and 5004 must exist in the stub fixture, and 9999 must not.
 */
package net.mirato.ipcam.installserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class OrderReviewRefundTest extends AppTestCase {

    /**
     * The loop has no end condition, so the id must exist in the stub data. Past the end,
     * optJSONObject gives null and the call on it throws.
     */
    private JSONObject order(int id) {
        JSONArray orders = server.data.optJSONObject("install").optJSONArray("orders");
        for (int i = 0; ; i++) {
            if (orders.optJSONObject(i).optInt("id") == id) {
                return orders.optJSONObject(i);
            }
        }
    }

    /**
     * The title lives in the custom action-bar view, so the activity must use a custom action bar
     * with a tev_title child, or the chained calls throw.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.tev_title)).getText().toString();
    }

    /**
     * Returns right after the click without waiting, so each caller decides what to wait for: the
     * activity finishing, a toast, or nothing at all.
     */
    private InstallServer_Mark_Activity refund(String orderId, String reason) {
        Intent intent = new Intent(app, InstallServer_Mark_Activity.class).putExtra("OrderId", orderId);
        InstallServer_Mark_Activity activity = Robolectric.buildActivity(InstallServer_Mark_Activity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_do_mark_Content)).setText(reason);
        activity.findViewById(R.id.btn_do_mark_Sure).performClick();
        return activity;
    }

    @Test
    public void anOrderIsReviewedWithStarsAndText() throws Exception {
        Intent intent = new Intent(app, InstallServer_OrderCommitActivity.class).putExtra("order_id", 5003);
        InstallServer_OrderCommitActivity activity = Robolectric.buildActivity(InstallServer_OrderCommitActivity.class, intent).setup().get();
        ((RatingBar) activity.findViewById(R.id.rb_iso_ratingBar)).setRating(4);
        // Four stars must already have updated the emotion label before the text is typed, so the
        // label follows the rating directly.
        assertEquals("满意", InstallServer_OrderCommitActivity.getEmotionView(activity).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_iso_comContent)).setText("师傅很专业 ");
        activity.findViewById(R.id.btn_iso_comSubmit).performClick();
        waitUntil(activity::isFinishing);
        JSONObject review = order(5003).getJSONObject("review");
        assertEquals(4, review.getInt("stars"));
        // The text was typed with a trailing space, so this checks that the content is trimmed
        // before it is stored.
        assertEquals("师傅很专业", review.getString("content"));
    }

    @Test
    public void orderDetailShowsItsTitle() {
        assertEquals("订单详情", title(Robolectric.buildActivity(InstallServer_OrderDetailActivity.class).setup().get()));
    }

    @Test
    public void aRefundIsAppliedForWithItsReason() {
        // The reason starts with two spaces, and the assertion at the end of this block expects
        // them gone.
        InstallServer_Mark_Activity activity = refund("5002", "  装不上，不要了");
        assertEquals(activity.getString(R.string.dealer_om_refund_apply), title(activity));
        waitUntil(activity::isFinishing);
        assertEquals("装不上，不要了", order(5002).optString("refund_reason"));

        // This submission goes to an order the stub does not hold, so the refusal arrives as a
        // toast and the screen stays open.
        InstallServer_Mark_Activity missing = refund("9999", "不要了");
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(missing.isFinishing());
    }

    @Test
    public void aRefundReasonOfSpacesIsRefused() {
        InstallServer_Mark_Activity activity = refund("5002", "   ");
        // A single idle of the main looper is enough here, because an all-space reason is rejected
        // on screen without a server round trip.
        ShadowLooper.idleMainLooper();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Using has, rather than an empty string, proves that no refund_reason key was written at
        // all.
        assertFalse(order(5002).has("refund_reason"));
    }

    @Test
    public void aRefusedRefundsReasonIsShownReadOnly() {
        // With flag 1 and a content extra, the mark screen only shows an existing reason. The
        // checks below expect the refused title, a read-only field and no submit button.
        Intent intent = new Intent(app, InstallServer_Mark_Activity.class).putExtra("flag", 1)
                .putExtra("OrderId", "5004").putExtra("content", "已超过退款期限");
        InstallServer_Mark_Activity activity = Robolectric.buildActivity(InstallServer_Mark_Activity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.dealer_om_refund_refused), title(activity));
        assertEquals(activity.getString(R.string.dealer_om_refundReason),
                ((TextView) activity.findViewById(R.id.tev_do_mark_contentTitle)).getText().toString());
        EditText reason = (EditText) activity.findViewById(R.id.edt_do_mark_Content);
        assertEquals("已超过退款期限", reason.getText().toString());
        assertFalse(reason.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_do_mark_Sure).getVisibility());
    }
}
