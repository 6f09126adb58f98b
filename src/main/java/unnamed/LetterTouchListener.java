/*
 * Side-bar listener that takes the touched letter's first character, asks the city adapter for the
 * first row with that letter, and scrolls the list there.
 */
package unnamed;

import net.mirato.ipcam.installserver.InstallServer_Modify_City;
import net.mirato.ipcam.installserver.citysort.SideBar;

/**
 * 右侧字母栏：触到一个字母时列表跳到该字母的第一个城市
 */
public class LetterTouchListener implements SideBar.OnTouchingLetterChangedListener {

    private final InstallServer_Modify_City outer;

    public LetterTouchListener(InstallServer_Modify_City outer) {
        this.outer = outer;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = InstallServer_Modify_City.getCityAdapter(outer).getPositionForSection(letter.charAt(0));
        // -1 means no city has that letter, so the list stays where it is.
        if (position != -1) {
            InstallServer_Modify_City.getCityListView(outer).setSelection(position);
        }
    }
}
