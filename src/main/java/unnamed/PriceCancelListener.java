/*
 * Cancel button of the price dialog. Its click only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

/**
 * 改价对话框的取消：只关闭对话框
 */
public class PriceCancelListener implements DialogInterface.OnClickListener {

    public PriceCancelListener(Dealer_RepairServiceList_Activity outer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
