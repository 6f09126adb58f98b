/*
 * Static access to the signed-in user's values in the private "session" preferences file. init
 * must run before any getter or setter, or prefs() throws NullPointerException. Each getter reads
 * the file afresh and gives 0 or an empty string when the key is absent, and each setter commits
 * synchronously before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户（用户 id、经销商 id、云豆余额、设备列表是否变化），保存在 SharedPreferences 里；
 * 登录界面写入这些值，这里每次都从设置里读
 */
public class UserSession {

    public static final String PREFS = "session";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_DEALER_ID = "dealer_id";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_DEVICE_LIST_CHANGED = "device_list_changed";

    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so this static field holds no
        // activity.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getUserId() {
        return prefs().getInt(KEY_USER_ID, 0);
    }

    public static String getDealerId() {
        return prefs().getString(KEY_DEALER_ID, "");
    }

    public static int getBalance() {
        return prefs().getInt(KEY_BALANCE, 0);
    }

    public static void setBalance(int balance) {
        prefs().edit().putInt(KEY_BALANCE, balance).commit();
    }

    public static void setDeviceListChanged(boolean changed) {
        prefs().edit().putBoolean(KEY_DEVICE_LIST_CHANGED, changed).commit();
    }
}
