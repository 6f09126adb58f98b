/*
 * Binds each SharedItem to a row showing the device, the sender, the remark and a state label,
 * with up to two buttons whose meaning depends on the state. Clicks go to the
 * OnRemoveSharedListListener together with the row position; the adapter itself changes nothing.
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
 * 分享给我的列表：待接受的一条可接受、拒绝，已接受的一条可删除
 */
public class SharedAdapter extends RowsAdapter<SharedItem> {

    /**
     * Callbacks for the row buttons, each given the row position.
     */
    public interface OnRemoveSharedListListener {
        void onRemove(int position);

        void onAccept(int position);

        void onReject(int position);
    }

    private final Context context;
    private final OnRemoveSharedListListener listener;

    public SharedAdapter(Context context, OnRemoveSharedListListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_share, parent, false);
        }
        SharedItem item = data.get(position);
        // The state decides the buttons. The label below is the entry of
        // R.array.device_share_states at the state's index in ShareItem.STATES; for example,
        // accepted gives index 1.
        final boolean pending = item.state.equals("pending");
        ((TextView) convertView.findViewById(R.id.tev_share_name))
                .setText(context.getString(R.string.device_shared_from, item.deviceName, item.fromName));
        ((TextView) convertView.findViewById(R.id.tev_share_remark)).setText(item.remark);
        ((TextView) convertView.findViewById(R.id.tev_share_state))
                .setText(context.getResources().getStringArray(R.array.device_share_states)[ShareItem.STATES.indexOf(item.state)]);
        Button first = (Button) convertView.findViewById(R.id.btn_share_first);
        // The first button shows only for pending and accepted shares. For any other state both
        // buttons are hidden.
        first.setVisibility(pending || item.state.equals("accepted") ? View.VISIBLE : View.GONE);
        first.setText(pending ? R.string.device_share_accept : R.string.device_share_remove);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pending is captured when the row is bound, so the action matches the label
                // shown: accept for a pending share, remove for an accepted one.
                if (pending) {
                    listener.onAccept(position);
                } else {
                    listener.onRemove(position);
                }
            }
        });
        Button reject = (Button) convertView.findViewById(R.id.btn_share_reject);
        // Reject is offered only while the share is pending.
        reject.setVisibility(pending ? View.VISIBLE : View.GONE);
        // Listeners are reset on each bind, so a recycled row reports its current position.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReject(position);
            }
        });
        return convertView;
    }
}
