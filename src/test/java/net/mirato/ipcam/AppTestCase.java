package net.mirato.ipcam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import apistub.ApiServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/**
 * Each test gets a fresh API server stand-in on a free local port, the app pointed at it through the
 * API host setting, and seed user 1001 (a dealer) signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ApiServer(0);
        server.start();
        app.getSharedPreferences(BaseActivity.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(BaseActivity.KEY_API_HOST, server.baseUrl()).commit();
        signIn(1001);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Writes seed user userId into the session, as the login screen would. */
    protected void signIn(int userId) {
        JSONObject user = server.user(String.valueOf(userId));
        app.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(UserSession.KEY_USER_ID, userId)
                .putString(UserSession.KEY_DEALER_ID, user.optString("dealer_id"))
                .putInt(UserSession.KEY_BALANCE, user.optInt("balance"))
                .commit();
    }

    /** Runs the main looper until condition holds (a reply has arrived), failing after 5 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 5 s");
    }
}
