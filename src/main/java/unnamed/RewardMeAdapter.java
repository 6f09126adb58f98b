package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.mirato.ipcam.R;

import java.util.List;

/**
 * 赏我的记录列表：谁赏了多少，被赏的观点
 */
public class RewardMeAdapter extends BaseAdapter {

    private List<RewardReview> data;

    public void setData(List<RewardReview> data) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RewardReview reward = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                parent.getContext().getString(R.string.mess_reward_item, reward.fromName, reward.amount));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(reward.review);
        return convertView;
    }
}
