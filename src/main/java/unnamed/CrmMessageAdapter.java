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
 * 客服消息列表：内容，时间和评分状态
 */
public class CrmMessageAdapter extends BaseAdapter {

    private final Context context;
    private List<CrmMessage> data;

    public CrmMessageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CrmMessage> data) {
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
        CrmMessage message = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(message.content);
        String state = message.time;
        if (message.scored) {
            state = context.getString(R.string.mess_crm_scored, message.time);
        } else if (message.scorable) {
            state = context.getString(R.string.mess_crm_canScore, message.time);
        }
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(state);
        return convertView;
    }
}
