/*
 * Tests the common request plumbing against the local API server that AppTestCase starts: the main
 * screen's entries, a signed form post round trip, refusal and unreachable-server toasts, and that
 * the request signature covers its values. EchoCallback copies a successful reply's data into
 * received, which the waits poll.
 */
package net.mirato.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import apistub.ApiServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.RequestSigner;

public class BaseTest extends AppTestCase {

    private String received;

    /**
     * received stays null unless onSuccess runs, which the refusal test checks at its end.
     */
    private class EchoCallback extends BaseRequestCallback {
        EchoCallback(MainActivity activity) {
            super(activity, true, "…");
        }

        @Override
        protected void onSuccess(JSONObject json) {
            received = json.optString("data");
        }
    }

    @Test
    public void mainActivityOpensEachEntrysScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.main_list);
        // The list must hold one entry per main_screens name. Clicking entry i must start the
        // activity named at index i, which must then build from that intent without throwing.
        String[] screens = activity.getResources().getStringArray(R.array.main_screens);
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(screens[i]).asSubclass(Activity.class), started).setup();
        }
    }

    @Test
    public void postGoesToTheHostSettingAndTheReplyToTheCallback() {
        // The route echoes the posted word back as data; spaces, an ampersand and non-ASCII text
        // make the assertion also check form encoding.
        server.route("/v1/echo", form -> ApiServer.ok("ok", form.get("word")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("word", "你好 & 再见");
        // The URL names another host, so the reply arrives only if doPost sends to the API host
        // setting that AppTestCase wrote.
        activity.doPost("http://api.vendor.example/v1/echo", RequestSigner.sign(params), new EchoCallback(activity));
        waitUntil(() -> received != null);
        assertEquals("你好 & 再见", received);
    }

    @Test
    public void aRefusedReplyAndAnUnreachableHostShowTheirMessage() {
        server.route("/v1/refuse", form -> ApiServer.refuse("不行"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.doPost("http://api.vendor.example/v1/refuse", RequestSigner.sign(new HashMap<>()), new EchoCallback(activity));
        waitUntil(() -> "不行".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the same post cannot connect and must toast net_error.
        server.stop();
        activity.doPost("http://api.vendor.example/v1/refuse", RequestSigner.sign(new HashMap<>()), new EchoCallback(activity));
        waitUntil(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, received);
    }

    @Test
    public void signatureChangesWhenAValueChanges() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "1001");
        params.put("timestamp", "1");
        // Only user_id changes between the two signings, with the timestamp fixed, so a different
        // sign shows that value is covered.
        String first = RequestSigner.sign(params).get("sign");
        params.put("user_id", "1002");
        assertNotEquals(first, RequestSigner.sign(params).get("sign"));
    }
}
