package apistub;

import org.json.JSONObject;

/** Endpoints of a shared device's visits on the API server stand-in. */
class DeviceVisitApi {

    static void register(ApiServer server) {
        // counts a visit of a signed-in user on the device's "visits"
        server.route("/v5/Device/Visit", form -> {
            if (server.user(form.get("user_id")) == null) {
                return ApiServer.refuse("用户不存在");
            }
            JSONObject device = ApiServer.find(server.data.getJSONObject("device").getJSONArray("devices"), "id",
                    form.get("device_id"));
            if (device == null) {
                return ApiServer.refuse("设备不存在");
            }
            device.put("visits", device.getInt("visits") + 1);
            return ApiServer.ok("已记录访问", new JSONObject().put("visits", device.getInt("visits")));
        });
    }
}
