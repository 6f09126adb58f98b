/*
 * After the server accepts a customer-service score, shows the reply's msg, sets the activity
 * result to 1 and finishes.
 */
package unnamed;

import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.message.Crm_ScoreActivity;

import org.json.JSONObject;

/**
 * 客服评分提交成功：结果 1 并关闭，消息列表据此重新加载
 */
public class ReviewRequestCallback extends BaseRequestCallback {

    private final Crm_ScoreActivity outer;

    public ReviewRequestCallback(Crm_ScoreActivity outer, Context context, boolean showProgress, String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        outer.showToast(json.optString("msg"));
        // setResult has to come before finish so that the caller receives the code.
        outer.setResult(1);
        outer.finish();
    }
}
