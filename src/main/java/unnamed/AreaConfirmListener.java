/*
 * Confirm button of the area picker popup: reads the selected province, city and district names
 * from the release screen and writes them, formatted with the dealer_area string, into its address
 * view. It then dismisses the popup.
 */
package unnamed;

import android.view.View;

import net.mirato.ipcam.R;
import net.mirato.ipcam.o2o.dealer.Dealer_Release_Activity;

/**
 * 地区滚轮的确定键：把选中的省市区写进地址栏并关闭选择框
 */
public class AreaConfirmListener implements View.OnClickListener {

    private final Dealer_Release_Activity outer;

    public AreaConfirmListener(Dealer_Release_Activity outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        Dealer_Release_Activity.getAddressView(outer).setText(outer.getString(R.string.dealer_area,
                Dealer_Release_Activity.getProvinceName(outer), Dealer_Release_Activity.getCityName(outer),
                Dealer_Release_Activity.getDistrictName(outer)));
        Dealer_Release_Activity.getAreaPopup(outer).dismiss();
    }
}
