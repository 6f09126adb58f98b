/*
 * Adapter for the user's outgoing shares. Each row shows the recipient name, the remark and a
 * state label, plus one button whose text and action depend on the state. Pending and accepted
 * rows get a cancel action and every other state gets share-again; both actions are reported by
 * row position to the listener.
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
 * 我分享的列表：待接受或已接受的一条可取消分享，被拒绝或已取消的一条可再次分享
 */
public class FriendShareAdapter extends RowsAdapter<ShareItem> {

    /**
     * Implemented by the list screen; positions are indexes into the adapter's current data.
     */
    public interface OnCancelListener {
        void onCancelShare(int position);

        void onShareToFriend(int position);
    }

    private final Context context;
    private final OnCancelListener listener;

    public FriendShareAdapter(Context context, OnCancelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_share, parent, false);
        }
        // The state label below indexes device_share_states by the state's position in
        // ShareItem.STATES, so both must list states in the same order. A state missing from
        // STATES gives index -1 and throws.
        ShareItem item = data.get(position);
        // Computed on each bind and captured as final, so a recycled row's button acts on the item
        // bound to it now.
        final boolean valid = item.state.equals("pending") || item.state.equals("accepted");
        ((TextView) convertView.findViewById(R.id.tev_share_name)).setText(item.coverUserName);
        ((TextView) convertView.findViewById(R.id.tev_share_remark)).setText(item.remark);
        ((TextView) convertView.findViewById(R.id.tev_share_state))
                .setText(context.getResources().getStringArray(R.array.device_share_states)[ShareItem.STATES.indexOf(item.state)]);
        // A fresh click listener replaces the old one on each bind, which keeps a recycled view
        // from firing for its previous position.
        Button first = (Button) convertView.findViewById(R.id.btn_share_first);
        first.setText(valid ? R.string.device_share_cancel : R.string.device_share_again);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valid) {
                    listener.onCancelShare(position);
                } else {
                    listener.onShareToFriend(position);
                }
            }
        });
        return convertView;
    }
}
