/*
 * Handles the check-in reply: the sign_score from the data object is formatted into the activity's
 * grade text, and the returned balance is stored through UserSession so the local bean balance
 * matches the server.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.R;
import net.mirato.ipcam.user.UserSignUpActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到结果：显示得到的云豆，本地余额跟服务器一致
 */
public class SignResultListener extends BaseRequestCallback {

    private final UserSignUpActivity outer;

    public SignResultListener(UserSignUpActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        outer.gradeText.setText(context.getString(R.string.user_sign_won, data.getInt("sign_score")));
        // A missing balance throws after the grade text is already set.
        UserSession.setBalance(data.getInt("balance"));
    }
}
