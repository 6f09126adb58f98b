/*
 * Callback for the add-address request: a code-0 reply sets RESULT_OK on the owning screen and
 * finishes it, while a failure shows the base toast and leaves the screen open.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.installserver.InstallServer_AddAddress;

import org.json.JSONObject;

/**
 * 新增地址的回调：保存成功后以 RESULT_OK 关闭，地址列表随之重新加载
 */
public class AddAddressHandler extends BaseRequestCallback {

    private final InstallServer_AddAddress outer;

    public AddAddressHandler(InstallServer_AddAddress outer, Context context, boolean showProgress,
            String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        // Set before finish so the screen that started this one for a result receives RESULT_OK.
        outer.setResult(Activity.RESULT_OK);
        outer.finish();
    }
}
