/*
 * Count and items come straight from the list passed to setData, so setData must be called before
 * a list view asks for rows.
 */
package unnamed;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的共同部分：行数据、条数和取项；子类只管一行怎么显示
 */
public abstract class RowsAdapter<T> extends BaseAdapter {

    protected List<T> data;

    public void setData(List<T> data) {
        // Keeps the caller's list itself, so callers change it in place and then call
        // notifyDataSetChanged.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever rows move.
        return position;
    }
}
