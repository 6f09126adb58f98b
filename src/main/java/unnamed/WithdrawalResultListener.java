/*
 * Handles the withdrawal reply: the server's msg is toasted, the stored balance is set to the
 * returned one, and the activity closes with the result code it supplies.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.user.UserYunDouActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现结果：提示，本地余额跟服务器一致，带结果码关闭界面
 */
public class WithdrawalResultListener extends BaseRequestCallback {

    private final UserYunDouActivity outer;

    public WithdrawalResultListener(UserYunDouActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        outer.showToast(json.optString("msg"));
        // A reply without data.balance throws here, after the toast but before setResult and
        // finish.
        UserSession.setBalance(json.getJSONObject("data").getInt("balance"));
        outer.setResult(UserYunDouActivity.getResultCode(outer));
        outer.finish();
    }
}
