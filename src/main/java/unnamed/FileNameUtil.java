/*
 * Builds a name from the current time down to milliseconds; Locale.US keeps the digits in plain
 * ASCII.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截图和录像的文件名：当前时间，到毫秒
 */
public class FileNameUtil {

    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
