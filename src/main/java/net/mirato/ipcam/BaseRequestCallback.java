/*
 * Base for doPost callbacks: onStart and onReply are package-private hooks that doPost calls, the
 * first on the caller's thread and the second on the main thread. onReply closes the optional
 * progress dialog. It then calls onSuccess for a code-0 reply and onFailure otherwise.
 */
package net.mirato.ipcam;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有请求回调的基类：等待时显示进度框，解析 {"code","msg","data"}，code 为 0 时交给 onSuccess，
 * 否则（以及网络错误时）显示 msg
 */
public abstract class BaseRequestCallback {

    protected final Context context;
    private final boolean showProgress;
    private final String progressText;

    public BaseRequestCallback(Context context, boolean showProgress, String progressText) {
        this.context = context;
        this.showProgress = showProgress;
        this.progressText = progressText;
    }

    void onStart() {
        // The dialog is used only when the context is a BaseActivity; any other context gets no
        // progress UI.
        if (showProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog(progressText);
        }
    }

    /** reply 为 null 表示网络不通 */
    void onReply(String reply) {
        if (showProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgressDialog();
        }
        // doPost passes null when the request threw.
        if (reply == null) {
            onFailure(context.getString(R.string.net_error));
            return;
        }
        try {
            JSONObject json = new JSONObject(reply);
            // A missing or non-numeric code reads as -1, so only an explicit 0 counts as success.
            if (json.optInt("code", -1) == 0) {
                onSuccess(json);
            } else {
                onFailure(json.optString("msg", context.getString(R.string.net_error)));
            }
        } catch (JSONException e) {
            // Catches both unparsable replies and a JSONException thrown from onSuccess, so a
            // subclass that fails midway still ends in onFailure with the generic error.
            onFailure(context.getString(R.string.net_error));
        }
    }

    /** json 是整个回复，数据在 "data" 里 */
    protected abstract void onSuccess(JSONObject json) throws JSONException;

    protected void onFailure(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
