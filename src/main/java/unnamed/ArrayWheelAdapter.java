/*
 * ArrayAdapter that draws each item with the item_wheel layout, showing the item's toString text.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.mirato.ipcam.R;

/**
 * 滚轮的数据：每项一行文字
 */
public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context, R.layout.item_wheel, items);
    }
}
