/*
 * Forwards a tag and a message unchanged to android.util.Log at error or debug level.
 */
package unnamed;

import android.util.Log;

/**
 * 日志
 */
public class AppLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
