/*
 * Handles a successful install-service release. It shows the reply's msg and flags the activity
 * with 1 via setNeedResultOk. It then reads the quote from data and offers a dialog whose confirm
 * button passes that quote to the batch release screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.mirato.ipcam.BaseRequestCallback;
import net.mirato.ipcam.R;
import net.mirato.ipcam.o2o.dealer.Dealer_Release_Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布安装服务的回调：成功后提示，返回时告诉上一页已发布，并询问是否按同样的报价批量发布其他线路
 */
public class ReleaseRequestCallback extends BaseRequestCallback {

    private final Dealer_Release_Activity outer;

    public ReleaseRequestCallback(Dealer_Release_Activity outer, Context context, boolean showProgress,
            String progressText) {
        super(context, showProgress, progressText);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        outer.showToast(json.optString("msg"));
        Dealer_Release_Activity.setNeedResultOk(outer, 1);
        // getJSONObject and getString throw JSONException when data or Quote is absent. The toast
        // and the flag have already run by then, but no dialog appears.
        final String quote = json.getJSONObject("data").getString("Quote");
        // The quote is final so the click listener can capture it. The cancel button has a null
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(outer)
                .setMessage(R.string.dealer_bath_ask)
                .setPositiveButton(R.string.dealer_bath_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Dealer_Release_Activity.forwardToBathRelease(outer, quote);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }
}
