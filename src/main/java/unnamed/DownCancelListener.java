/*
 * Cancel button of the take-down confirmation dialog. Its click only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

/**
 * 下架确认框的取消：只关闭对话框
 */
public class DownCancelListener implements DialogInterface.OnClickListener {

    public DownCancelListener(Dealer_RepairServiceList_Activity outer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
