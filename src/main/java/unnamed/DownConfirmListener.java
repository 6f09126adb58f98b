/*
 * Confirm button of the take-down dialog: it keeps the id of the service chosen when the dialog
 * was built and passes it to the list screen's take-down request on click.
 */
package unnamed;

import android.content.DialogInterface;

import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

/**
 * 下架确认框的确定：下架这条服务
 */
public class DownConfirmListener implements DialogInterface.OnClickListener {

    private final Dealer_RepairServiceList_Activity outer;
    /**
     * Fixed at construction, so the dialog always acts on the service it was opened for.
     */
    private final String serviceId;

    public DownConfirmListener(Dealer_RepairServiceList_Activity outer, String serviceId) {
        this.outer = outer;
        this.serviceId = serviceId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Dealer_RepairServiceList_Activity.forwardShelve(outer, serviceId);
    }
}
