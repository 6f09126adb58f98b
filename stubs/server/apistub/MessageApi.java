package apistub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Endpoints of the message area on the API server stand-in: CRM messages and their score, rewards given to me. */
class MessageApi {

    static final int PAGE_SIZE = 10;

    static void register(ApiServer server) {
        JSONObject area = server.data.optJSONObject("message");

        // the user's messages, newest (highest id) first, page_index from 1
        server.route("/v4/public/crm_msgs", form -> {
            JSONArray mine = mine(area.getJSONArray("crm_msgs"), "user_id", form.get("user_id"));
            return ApiServer.ok("", page(mine, form.get("page_index")));
        });

        // score 1-5, only a scorable message not yet scored
        server.route("/v4/public/crm/review", form -> {
            JSONObject msg = ApiServer.find(area.getJSONArray("crm_msgs"), "id", form.get("crm_id"));
            if (msg == null || !msg.getBoolean("scorable")) {
                return ApiServer.refuse("这条消息不能评分");
            }
            if (msg.getBoolean("scored")) {
                return ApiServer.refuse("已经评过分了");
            }
            int score = Integer.parseInt(form.get("score"));
            if (score < 1 || score > 5) {
                return ApiServer.refuse("评分应为1到5分");
            }
            msg.put("scored", true).put("score", score).put("review", form.getOrDefault("content", ""));
            return ApiServer.ok("评分成功", null);
        });

        // {total: points given to me, unread, list: one page, newest first}
        server.route("/v5/Device/public/reward_reviews", form -> {
            JSONArray mine = mine(area.getJSONArray("rewards"), "to", form.get("user_id"));
            int total = 0;
            int unread = 0;
            for (int i = 0; i < mine.length(); i++) {
                total += mine.getJSONObject(i).getInt("amount");
                unread += mine.getJSONObject(i).getBoolean("read") ? 0 : 1;
            }
            return ApiServer.ok("", new JSONObject().put("total", total).put("unread", unread)
                    .put("list", page(mine, form.get("page_index"))));
        });

        // marks all the user's rewards read
        server.route("/v4/device/public/update_rewardreviews", form -> {
            JSONArray mine = mine(area.getJSONArray("rewards"), "to", form.get("user_id"));
            for (int i = 0; i < mine.length(); i++) {
                mine.getJSONObject(i).put("read", true);
            }
            return ApiServer.ok("", null);
        });
    }

    /** The items whose key is that user, highest id first (the same objects, so changes stick). */
    private static JSONArray mine(JSONArray all, String key, String userId) throws JSONException {
        JSONArray mine = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (String.valueOf(all.getJSONObject(i).getInt(key)).equals(userId)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    private static JSONArray page(JSONArray items, String pageIndex) throws JSONException {
        JSONArray page = new JSONArray();
        int start = (Integer.parseInt(pageIndex) - 1) * PAGE_SIZE;
        for (int i = Math.max(start, 0); i < items.length() && i < start + PAGE_SIZE; i++) {
            page.put(items.getJSONObject(i));
        }
        return page;
    }
}
