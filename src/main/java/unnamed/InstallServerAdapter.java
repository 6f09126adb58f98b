/*
 * Adapter for install orders: each row shows address, distance, line count and price. getItemId
 * returns the server order id, so an item click's id argument is the order id rather than the row
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.mirato.ipcam.R;

/**
 * 安装订单列表的适配器：每行显示地址、距离、路数和价格
 */
public class InstallServerAdapter extends RowsAdapter<InstallServerItem> {

    private final Context context;

    public InstallServerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_installserver_order, parent, false);
        }
        // Distance and price are doubles passed to the is_order_distance and is_order_price format
        // strings, while the line count is concatenated with the is_shop_line suffix instead.
        InstallServerItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tev_is_order_address)).setText(item.address);
        ((TextView) convertView.findViewById(R.id.tev_is_order_distance))
                .setText(context.getString(R.string.is_order_distance, item.distance));
        ((TextView) convertView.findViewById(R.id.tev_is_order_lines))
                .setText(item.lines + context.getString(R.string.is_shop_line));
        ((TextView) convertView.findViewById(R.id.tev_is_order_price))
                .setText(context.getString(R.string.is_order_price, item.price));
        return convertView;
    }
}
