/*
 * Shows a toast from a string resource: short when shortDuration is true, otherwise long.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(Context context, int resId, boolean shortDuration) {
        Toast.makeText(context, resId, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
