/*
 * List adapter over city items that shows each city's name and shows its letter header only on the
 * first row carrying that letter. The section lookup is a linear scan used both by the row builder
 * and by the side-bar jump.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.mirato.ipcam.R;

/**
 * 城市列表：每个字母的第一个城市上方显示该字母
 */
public class CityAdapter extends RowsAdapter<CityItem> {

    private final Context context;

    public CityAdapter(Context context, List<CityItem> cities) {
        this.context = context;
        setData(cities);
    }

    /** 过滤后换成新的列表 */
    public void updateList(List<CityItem> cities) {
        // Without the notify, the list view keeps drawing the old rows until something else
        // triggers a redraw.
        setData(cities);
        notifyDataSetChanged();
    }

    /** 首字母为 letter 的第一个城市的位置，没有则为 -1 */
    public int getPositionForSection(int letter) {
        // Scans from the top and returns the first match, so headers only group correctly when the
        // list is sorted by letter.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getLetter().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_installserver_city, parent, false);
        }
        CityItem city = data.get(position);
        TextView letterView = (TextView) convertView.findViewById(R.id.tev_city_letter);
        letterView.setText(city.getLetter());
        // Example: rows A, A, B; for row 1 the lookup for 'A' returns 0, not 1, so row 1's header
        // is hidden.
        boolean first = getPositionForSection(city.getLetter().charAt(0)) == position;
        letterView.setVisibility(first ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tev_city_name)).setText(city.getName());
        return convertView;
    }
}
