/*
 * Adapter for customer-service messages built on the platform two-line row. The content goes on
 * top, and below it the time, wrapped in a scored or can-score string when the message's flags
 * call for it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.mirato.ipcam.R;

/**
 * 客服消息列表：内容，时间和评分状态
 */
public class CrmMessageAdapter extends RowsAdapter<CrmMessage> {

    private final Context context;

    public CrmMessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CrmMessage message = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(message.content);
        // The plain time is the fallback when neither flag is set.
        String state = message.time;
        // Scored is checked first, so a message that is both scorable and scored shows as scored,
        // not as open for scoring.
        if (message.scored) {
            state = context.getString(R.string.mess_crm_scored, message.time);
        } else if (message.scorable) {
            state = context.getString(R.string.mess_crm_canScore, message.time);
        }
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(state);
        return convertView;
    }
}
