package apistub;

import org.json.JSONObject;

/** Endpoints of the install orders' review and refund on the API server stand-in. */
class InstallOrderApi {

    static void register(ApiServer server) {
        // stores {user_id, stars, content} as the order's "review"
        server.route("/v3/ServiceOrder/InstallService/InstallOrderReview", form -> {
            JSONObject order = order(server, form.get("order_id"));
            if (order == null) {
                return ApiServer.refuse("订单不存在");
            }
            int stars = Integer.parseInt(form.get("stars"));
            if (stars < 1 || stars > 5) {
                return ApiServer.refuse("评分应为1到5星");
            }
            order.put("review", new JSONObject().put("user_id", form.get("user_id"))
                    .put("stars", stars).put("content", form.getOrDefault("content", "")));
            return ApiServer.ok("评价成功", null);
        });

        // stores the reason as the order's "refund_reason"
        server.route("/v3/ServiceOrder/InstallService/ApplyRefund", form -> {
            JSONObject order = order(server, form.get("order_id"));
            if (order == null) {
                return ApiServer.refuse("订单不存在");
            }
            String reason = form.getOrDefault("reason", "").trim();
            if (reason.isEmpty()) {
                return ApiServer.refuse("请填写退款理由");
            }
            order.put("refund_reason", reason);
            return ApiServer.ok("退款申请已提交", null);
        });
    }

    /** The install order (seed install.orders) with that id, or null. */
    private static JSONObject order(ApiServer server, String id) {
        return ApiServer.find(server.data.optJSONObject("install").optJSONArray("orders"), "id", id);
    }
}
