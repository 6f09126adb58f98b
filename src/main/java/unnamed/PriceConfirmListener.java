/*
 * Confirm button of the price dialog: it reads the trimmed price text and submits an update for
 * the selected service only when that text differs from the price stored when the service was
 * selected.
 */
package unnamed;

import android.content.DialogInterface;

import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

/**
 * 改价对话框的确定：价格有变化才提交
 */
public class PriceConfirmListener implements DialogInterface.OnClickListener {

    private final Dealer_RepairServiceList_Activity outer;

    public PriceConfirmListener(Dealer_RepairServiceList_Activity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String price = Dealer_RepairServiceList_Activity.getPriceEdit(outer).getText().toString().trim();
        // This is a string comparison, so "80" against "80.0" counts as a change and is submitted.
        if (!price.equals(Dealer_RepairServiceList_Activity.getSelectedPrice(outer))) {
            Dealer_RepairServiceList_Activity.forwardUpdatePrice(outer,
                    Dealer_RepairServiceList_Activity.getSelectedServiceId(outer), price);
        }
    }
}
