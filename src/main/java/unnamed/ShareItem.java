package unnamed;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 我分享出去的一条：分享给谁（账号）、哪台设备、备注、状态
 */
public class ShareItem {

    /** 分享的状态，顺序与 R.array.device_share_states 的文字一致 */
    public static final List<String> STATES = Arrays.asList("pending", "accepted", "rejected", "cancelled");

    public int shareId;
    public int deviceId;
    public String coverUserName;
    public String remark;
    /**
     * One of STATES. Its index there selects the label in R.array.device_share_states, as
     * SharedAdapter does.
     */
    public String state;

    public ShareItem(JSONObject json) {
        shareId = json.optInt("share_id");
        deviceId = json.optInt("device_id");
        coverUserName = json.optString("cover_user_name");
        remark = json.optString("remark");
        state = json.optString("state");
    }
}
