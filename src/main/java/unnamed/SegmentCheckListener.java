/*
 * Switches the share list between two tabs. The first radio button shows items shared with me, and
 * any other id shows my shares. Each switch attaches that tab's adapter and asks the activity to
 * refresh the matching list.
 */
package unnamed;

import android.widget.ListView;
import android.widget.RadioGroup;

import net.mirato.ipcam.R;
import net.mirato.ipcam.device.DeviceShareListActivity;

/**
 * 切换“分享给我的”和“我分享的”：换上对应的 adapter，加载那个列表
 */
public class SegmentCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final DeviceShareListActivity outer;

    public SegmentCheckListener(DeviceShareListActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ListView listView = DeviceShareListActivity.getListView(outer);
        if (checkedId == R.id.radio_btn1) {
            SharedAdapter adapter = DeviceShareListActivity.getSharedAdapter(outer);
            // The data is set before the adapter is attached, so the list view sees the rows when
            // it first counts them.
            adapter.setData(DeviceShareListActivity.getSharedItems(outer));
            listView.setAdapter(adapter);
            DeviceShareListActivity.refreshSharedList(outer);
        } else {
            listView.setAdapter(DeviceShareListActivity.getFriendAdapter(outer));
            DeviceShareListActivity.refreshShareList(outer);
        }
    }
}
