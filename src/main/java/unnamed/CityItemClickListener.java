/*
 * Click handler for the city list that takes the tapped city from the screen's adapter, returns
 * its name under the "city" extra with RESULT_OK, and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.mirato.ipcam.installserver.InstallServer_Modify_City;

/**
 * 点中一个城市：以 "city" 交回给调用的界面并关闭
 */
public class CityItemClickListener implements AdapterView.OnItemClickListener {

    private final InstallServer_Modify_City outer;

    public CityItemClickListener(InstallServer_Modify_City outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityItem city = (CityItem) InstallServer_Modify_City.getCityAdapter(outer).getItem(position);
        Intent intent = new Intent();
        intent.putExtra("city", city.getName());
        // The result must be set before finish so the calling screen receives it in
        // onActivityResult.
        outer.setResult(Activity.RESULT_OK, intent);
        outer.finish();
    }
}
