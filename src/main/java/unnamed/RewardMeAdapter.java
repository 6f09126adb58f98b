/*
 * Shows each reward record in the built-in two-line row. The first line formats the giver's name
 * and amount through R.string.mess_reward_item, and the second shows the rewarded review.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.mirato.ipcam.R;

/**
 * 赏我的记录列表：谁赏了多少，被赏的观点
 */
public class RewardMeAdapter extends RowsAdapter<RewardReview> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; only a fresh row is inflated.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RewardReview reward = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                parent.getContext().getString(R.string.mess_reward_item, reward.fromName, reward.amount));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(reward.review);
        return convertView;
    }
}
