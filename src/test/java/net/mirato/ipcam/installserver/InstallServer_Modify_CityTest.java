/*
 * Checks the city chooser. Cities are listed by the first letter of their pinyin, and a letter
 * side bar scrolls the list while an overlay shows the touched letter. A filter box matches part
 * of the Chinese name or the start of the pinyin and has a clear icon, and a tapped city goes back
 * to the caller as the "city" extra.
 */
package net.mirato.ipcam.installserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.mirato.ipcam.AppTestCase;
import net.mirato.ipcam.R;
import net.mirato.ipcam.installserver.citysort.ClearEditText;
import net.mirato.ipcam.installserver.citysort.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.CityItem;

public class InstallServer_Modify_CityTest extends AppTestCase {

    private InstallServer_Modify_City activity;

    /**
     * Reads the names from the list adapter, so the result follows the current filter.
     */
    private List<String> names() {
        ListView list = InstallServer_Modify_City.getCityListView(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CityItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Makes a single-pointer event at x,y, used for both the side bar and the filter box.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void citiesByLetterFilterAndHandBack() {
        activity = Robolectric.buildActivity(InstallServer_Modify_City.class).setup().get();
        // The sixteen cities are grouped by the first letter of their pinyin; within a letter the
        // order is not alphabetical, for example 宁波市 comes before 南京市.
        assertEquals(Arrays.asList("北京市", "常州市", "东莞市", "佛山市", "广州市", "杭州市", "绵阳市", "宁波市", "南京市",
                "上海市", "深圳市", "苏州市", "天津市", "温州市", "无锡市", "武汉市"), names());

        // the side bar's S jumps to the first S city and shows the letter while touched
        SideBar bar = (SideBar) activity.findViewById(R.id.sidrbar);
        View letter = activity.findViewById(R.id.dialog);
        // The bar gets a 30 by 270 layout so touch heights map to letter rows; y = 185 sits in the
        // middle of the 10-pixel band that starts at 180, which the test expects to be S, and
        // position 9 is 上海市, the first S city.
        bar.layout(0, 0, 30, 270);
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 15, 18 * 10 + 5));
        assertEquals(View.VISIBLE, letter.getVisibility());
        // Idling lets the posted scroll run before the first visible position is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(9, InstallServer_Modify_City.getCityListView(activity).getFirstVisiblePosition());
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 15, 18 * 10 + 5));
        assertEquals(View.INVISIBLE, letter.getVisibility());

        // by a part of the name, or by the start of the pinyin as typed
        ClearEditText filter = (ClearEditText) activity.findViewById(R.id.filter_edit);
        filter.setText("州");
        assertEquals(Arrays.asList("常州市", "广州市", "杭州市", "苏州市", "温州市"), names());
        // Pinyin prefix matching is case-sensitive: "bei" finds 北京市 and "Bei" finds nothing.
        filter.setText("bei");
        assertEquals(Arrays.asList("北京市"), names());
        filter.setText("Bei");
        assertEquals(Arrays.asList(), names());

        // the clear icon shows with text and a tap on it empties the box
        assertNotNull(filter.getCompoundDrawables()[2]);
        // A tap one pixel inside the right padding edge lands on the clear icon; it empties the
        // text, removes the icon and brings back all sixteen cities.
        float x = filter.getWidth() - filter.getPaddingRight() - 1;
        filter.onTouchEvent(touch(MotionEvent.ACTION_UP, x, 5));
        assertEquals("", filter.getText().toString());
        assertNull(filter.getCompoundDrawables()[2]);
        assertEquals(16, names().size());

        // "shen" puts 深圳市 at position 0, and tapping it finishes the activity with that city in
        // the result intent.
        filter.setText("shen");
        InstallServer_Modify_City.getCityListView(activity).performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals("深圳市", shadowOf(activity).getResultIntent().getStringExtra("city"));
    }
}
