/*
 * One share offered to the current user, copied field by field from a server JSON object; the opt
 * getters leave 0 or an empty string for any missing key.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 分享给我的一条：设备名、分享人、备注、状态（见 ShareItem.STATES）
 */
public class SharedItem {

    public int shareId;
    public String deviceName;
    public String fromName;
    public String remark;
    public String state;

    public SharedItem(JSONObject json) {
        shareId = json.optInt("share_id");
        deviceName = json.optString("device_name");
        fromName = json.optString("from_name");
        remark = json.optString("remark");
        state = json.optString("state");
    }
}
