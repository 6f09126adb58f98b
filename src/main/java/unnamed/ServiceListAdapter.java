/*
 * Binds each ServiceItem to a row with a name line, a price and a shelf button. Row clicks go to
 * the ServiceItemListener given at construction, together with the row position. The page owns the
 * data; the adapter only reads it and reports clicks back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.mirato.ipcam.R;

/**
 * 维修服务列表：类型和区域、价格（可改价时为橙色，点了改价）、下架或上架按钮
 */
public class ServiceListAdapter extends RowsAdapter<ServiceItem> {

    /** 行内的点击交给页面，参数为行号 */
    public interface ServiceItemListener {
        void onPriceClick(int pos);

        void onShelveClick(int pos);

        void onGroundClick(int pos);
    }

    private final Context context;
    private final ServiceItemListener listener;
    private final String[] typeNames;

    public ServiceListAdapter(Context context, ServiceItemListener listener) {
        this.context = context;
        this.listener = listener;
        // Read once. Service types 1 to 3 pick entries 0 to 2 of this array.
        typeNames = context.getResources().getStringArray(R.array.repair_deviceType);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dealer_service, parent, false);
        }
        // The name line puts the type name and the area on two lines; for example, type 2 uses
        // typeNames[1].
        final ServiceItem item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tev_ds_name)).setText(typeNames[item.type - 1] + "\n" + item.area);
        TextView priceView = (TextView) convertView.findViewById(R.id.tev_ds_price);
        priceView.setText(context.getString(R.string.dealer_serviceList_price, item.price));
        // Colour is the only cue for editability. The click below reaches the listener whatever
        // editable is.
        priceView.setTextColor(context.getResources().getColor(item.editable ? R.color.mirato_orange : R.color.dark_gray));
        // Listeners are set on every bind, so a recycled row reports its current position rather
        // than the one it was first built for.
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPriceClick(position);
            }
        });
        Button shelveButton = (Button) convertView.findViewById(R.id.btn_ds_shelve);
        shelveButton.setText(item.onShelf ? R.string.dealer_serviceList_down : R.string.dealer_serviceList_up);
        shelveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label and action both follow onShelf. A listed service offers
                // removal through onShelveClick, and an unlisted one offers relisting through
                // onGroundClick.
                if (item.onShelf) {
                    listener.onShelveClick(position);
                } else {
                    listener.onGroundClick(position);
                }
            }
        });
        return convertView;
    }
}
