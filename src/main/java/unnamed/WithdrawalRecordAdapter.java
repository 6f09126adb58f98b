/*
 * Draws each WithdrawalRecord in the platform's two-line list row: line one formats amount and
 * account, line two time and state, each through a string resource.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.mirato.ipcam.R;

/**
 * 提现记录列表：金额和账号，时间和状态
 */
public class WithdrawalRecordAdapter extends RowsAdapter<WithdrawalRecord> {

    private final Context context;

    public WithdrawalRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a reused one keeps its layout
        // and just gets new texts.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        WithdrawalRecord record = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(context.getString(R.string.user_yd_record, record.money, record.account));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(context.getString(R.string.user_yd_recordState, record.time, record.state));
        return convertView;
    }
}
