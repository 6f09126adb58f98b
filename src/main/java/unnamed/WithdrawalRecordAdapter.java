package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.mirato.ipcam.R;

import java.util.List;

/**
 * 提现记录列表：金额和账号，时间和状态
 */
public class WithdrawalRecordAdapter extends BaseAdapter {

    private final Context context;
    private List<WithdrawalRecord> data;

    public WithdrawalRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WithdrawalRecord> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        WithdrawalRecord record = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(context.getString(R.string.user_yd_record, record.money, record.account));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(context.getString(R.string.user_yd_recordState, record.time, record.state));
        return convertView;
    }
}
