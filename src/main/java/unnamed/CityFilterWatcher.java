/*
 * Text watcher that re-filters the city list on every change by passing the field's current text
 * to the city screen's filter. The before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.mirato.ipcam.installserver.InstallServer_Modify_City;

/**
 * 筛选框内容改变时按新内容过滤城市列表
 */
public class CityFilterWatcher implements TextWatcher {

    private final InstallServer_Modify_City outer;

    public CityFilterWatcher(InstallServer_Modify_City outer) {
        this.outer = outer;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        InstallServer_Modify_City.applyFilter(outer, s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
