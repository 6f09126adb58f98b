/*
 * Confirm button of the service-area picker: formats the chosen province, city and district
 * through the dealer_area string into the address field, then dismisses the picker popup.
 */
package unnamed;

import android.view.View;

import net.mirato.ipcam.R;
import net.mirato.ipcam.o2o.dealer.Dealer_ReleaseRepair_Activity;

/**
 * 维修服务地区滚轮的确定键：把选中的省市区写进地址栏并关闭选择框
 */
public class ConfirmClickListener implements View.OnClickListener {

    private final Dealer_ReleaseRepair_Activity outer;

    public ConfirmClickListener(Dealer_ReleaseRepair_Activity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        Dealer_ReleaseRepair_Activity.getAddressView(outer).setText(outer.getString(R.string.dealer_area,
                Dealer_ReleaseRepair_Activity.getProvinceName(outer), Dealer_ReleaseRepair_Activity.getCityName(outer),
                Dealer_ReleaseRepair_Activity.getDistrictName(outer)));
        // The names are read before the dismiss, so the text matches the wheels at the moment of
        // confirming.
        Dealer_ReleaseRepair_Activity.getPickerPopup(outer).dismiss();
    }
}
