package apistub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints of the device area on the API server stand-in: shares of a device from its owner to
 * another account (state pending, accepted, rejected or cancelled), as the sharer and the receiver
 * see and handle them.
 */
class DeviceApi {

    static void register(ApiServer server) {
        JSONObject device = server.data.optJSONObject("device");
        JSONArray devices = device.optJSONArray("devices");
        JSONArray shares = device.optJSONArray("shares");

        // shares made by the user, every state
        server.route("/v5/Device/FriendShareList", form -> {
            int userId = Integer.parseInt(form.get("user_id"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < shares.length(); i++) {
                JSONObject share = shares.getJSONObject(i);
                if (share.getInt("from") == userId) {
                    list.put(new JSONObject().put("share_id", share.getInt("id"))
                            .put("device_id", share.getInt("device_id"))
                            .put("cover_user_name", server.user(share.getString("to")).getString("account"))
                            .put("remark", share.getString("remark"))
                            .put("state", share.getString("state")));
                }
            }
            return ApiServer.ok("", list);
        });

        // shares made to the user; a cancelled one is gone from the receiver's list
        server.route("/v5/Device/FriendSharedList", form -> {
            int userId = Integer.parseInt(form.get("user_id"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < shares.length(); i++) {
                JSONObject share = shares.getJSONObject(i);
                if (share.getInt("to") == userId && !share.getString("state").equals("cancelled")) {
                    list.put(new JSONObject().put("share_id", share.getInt("id"))
                            .put("device_name", ApiServer.find(devices, "id", String.valueOf(share.getInt("device_id"))).getString("name"))
                            .put("from_name", server.user(share.getString("from")).getString("name"))
                            .put("remark", share.getString("remark"))
                            .put("state", share.getString("state")));
                }
            }
            return ApiServer.ok("", list);
        });

        // the receiver accepts (2) or rejects (5) a pending share, or removes (3) an accepted one
        server.route("/v5/Device/HandleShare", form -> {
            JSONObject share = ApiServer.find(shares, "id", form.get("share_id"));
            if (share == null || share.getInt("to") != Integer.parseInt(form.get("user_id"))) {
                return ApiServer.refuse("没有这条分享");
            }
            String type = form.get("sharetype");
            String state = share.getString("state");
            if (type.equals("3") && state.equals("accepted")) {
                share.put("state", "cancelled");
                return ApiServer.ok("已删除", null);
            }
            if ((type.equals("2") || type.equals("5")) && state.equals("pending")) {
                share.put("state", type.equals("2") ? "accepted" : "rejected");
                return ApiServer.ok(type.equals("2") ? "已接受" : "已拒绝", null);
            }
            return ApiServer.refuse("该分享不能这样处理");
        });

        // the sharer cancels a pending or accepted share
        server.route("/v5/Device/ShareCancel", form -> {
            JSONObject share = ApiServer.find(shares, "id", form.get("share_id"));
            if (share == null || share.getInt("from") != Integer.parseInt(form.get("user_id"))) {
                return ApiServer.refuse("没有这条分享");
            }
            String state = share.getString("state");
            if (!state.equals("pending") && !state.equals("accepted")) {
                return ApiServer.refuse("该分享已失效");
            }
            share.put("state", "cancelled");
            return ApiServer.ok("已取消分享", null);
        });

        // the owner shares a device with another account; a rejected or cancelled share of the
        // same device to the same account is made pending again
        server.route("/v5/Device/ShareToFriend", form -> {
            int userId = Integer.parseInt(form.get("user_id"));
            JSONObject target = ApiServer.find(server.data.getJSONArray("users"), "account", form.get("cover_user_name"));
            if (target == null) {
                return ApiServer.refuse("账号不存在");
            }
            if (target.getInt("user_id") == userId) {
                return ApiServer.refuse("不能分享给自己");
            }
            int deviceId = Integer.parseInt(form.get("device_id"));
            JSONObject shared = ApiServer.find(devices, "id", String.valueOf(deviceId));
            if (shared == null || shared.getInt("owner") != userId) {
                return ApiServer.refuse("这不是您的设备");
            }
            for (int i = 0; i < shares.length(); i++) {
                JSONObject share = shares.getJSONObject(i);
                if (share.getInt("device_id") == deviceId && share.getInt("to") == target.getInt("user_id")) {
                    String state = share.getString("state");
                    if (state.equals("pending") || state.equals("accepted")) {
                        return ApiServer.refuse("已经分享给该账号");
                    }
                    share.put("state", "pending").put("remark", form.get("remark"));
                    return ApiServer.ok("分享成功，等待对方接受", null);
                }
            }
            int id = 900;
            for (int i = 0; i < shares.length(); i++) {
                id = Math.max(id, shares.getJSONObject(i).getInt("id"));
            }
            shares.put(new JSONObject().put("id", id + 1).put("device_id", deviceId).put("from", userId)
                    .put("to", target.getInt("user_id")).put("remark", form.get("remark")).put("state", "pending"));
            return ApiServer.ok("分享成功，等待对方接受", null);
        });
    }
}
