/*
 * Answers the dealer endpoints from the seed data that ApiServer keeps in memory, changing it in
 * place, so applications and services added here last only as long as that state does. Each new
 * enterprise application, install service and repair service takes its Id from the state's one
 * next_id counter. A request acts for a dealer only when dealer() matches a seed user whose
 * dealer_id is longer than one character. Only that dealer's repair services can then be listed a
 * page at a time, repriced or moved on or off the shelf.
 */
package apistub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the dealer area on the API server stand-in: enterprise install applications, a
 * dealer's install services and repair services. Dealer endpoints answer only users whose dealer id
 * is longer than one character.
 */
class DealerApi {

    /** The line counts an install service may offer. */
    private static final List<Integer> LINES = Arrays.asList(1, 2, 4, 8, 16, 32);
    private static final List<Integer> DEVICE_TYPES = Arrays.asList(10, 20, 30, 40, 50);

    static void register(ApiServer server) {
        JSONObject state = server.data.optJSONObject("dealer");

        server.route("/v3/dealer/EnterpriseInstall", form -> {
            if (server.user(form.get("user_id")) == null) {
                return ApiServer.refuse("请先登录");
            }
            for (String key : new String[] {"EnterpriseName", "Address", "Number", "LinkMobile"}) {
                if (empty(form.get(key))) {
                    return ApiServer.refuse("申请信息不完整：" + key);
                }
            }
            JSONObject apply = new JSONObject(form).put("Id", nextId(state));
            state.getJSONArray("enterprise_installs").put(apply);
            return ApiServer.ok("申请已提交，我们会尽快与您联系", apply);
        });

        server.route("/v3/Dealer/Product/InstallService/Add", form -> {
            String dealer = dealer(server, form);
            if (dealer == null) {
                return ApiServer.refuse("您不是经销商，不能发布服务！");
            }
            if (!hasArea(form)) {
                return ApiServer.refuse("请选择安装区域");
            }
            if (!LINES.contains(whole(form.get("Lines")))) {
                return ApiServer.refuse("请选择安装线路");
            }
            if (!DEVICE_TYPES.contains(whole(form.get("DeviceType")))) {
                return ApiServer.refuse("服务类型不正确");
            }
            if (whole(form.get("Quote")) < 1) {
                return ApiServer.refuse("请正确填写工程报价");
            }
            JSONObject service = new JSONObject(form).put("Id", nextId(state)).put("Dealer_Id", dealer);
            state.getJSONArray("install_services").put(service);
            return ApiServer.ok("发布成功", service);
        });

        server.route("/v3/Dealer/Product/AddOFNService", form -> {
            String dealer = dealer(server, form);
            if (dealer == null) {
                return ApiServer.refuse("您不是经销商，不能发布服务！");
            }
            if (!hasArea(form)) {
                return ApiServer.refuse("请选择服务区域");
            }
            int type = whole(form.get("ServiceType"));
            if (type < 1 || type > 3) {
                return ApiServer.refuse("服务类型不正确");
            }
            int offer = whole(form.get("Offer"));
            if (offer < 1) {
                return ApiServer.refuse("请正确填写工程报价");
            }
            JSONObject service = new JSONObject().put("Id", nextId(state)).put("Dealer_Id", dealer)
                    .put("ServiceType", type).put("Offer", offer).put("Street", form.get("Street"))
                    .put("OnShelf", true).put("CanEditPrice", true);
            state.getJSONArray("repair_services").put(service);
            return ApiServer.ok("发布成功", service);
        });

        // The dealer's repair services, newest first, whose area contains the search key; one page.
        server.route("/v3/Dealer/Product/OFNServiceList", form -> {
            String dealer = dealer(server, form);
            if (dealer == null) {
                return ApiServer.refuse("您不是经销商");
            }
            int page = whole(form.get("page_index"));
            int size = whole(form.get("page_size"));
            if (page < 1 || size < 1) {
                return ApiServer.refuse("分页参数不正确");
            }
            String key = form.getOrDefault("searchkey", "").trim();
            List<JSONObject> found = new ArrayList<>();
            JSONArray services = state.getJSONArray("repair_services");
            for (int i = services.length() - 1; i >= 0; i--) {
                JSONObject service = services.getJSONObject(i);
                if (dealer.equals(service.optString("Dealer_Id")) && service.optString("Street").contains(key)) {
                    found.add(service);
                }
            }
            JSONArray rows = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                rows.put(found.get(i));
            }
            return ApiServer.ok("", rows);
        });

        server.route("/v3/Dealer/Product/OFNServicePrice", form -> {
            JSONObject service = ownService(server, state, form);
            if (service == null) {
                return ApiServer.refuse("没有这条服务");
            }
            if (!service.optBoolean("CanEditPrice")) {
                return ApiServer.refuse("该服务不能修改价格");
            }
            int price = whole(form.get("Price"));
            if (price < 1) {
                return ApiServer.refuse("请填写不小于1的整数价格");
            }
            service.put("Offer", price);
            return ApiServer.ok("价格已修改", service);
        });

        server.route("/v3/Dealer/Product/OFNServiceShelves", form -> setShelf(server, state, form, false));
        server.route("/v3/Dealer/Product/OFNServiceGrounding", form -> setShelf(server, state, form, true));
    }

    private static JSONObject setShelf(ApiServer server, JSONObject state, Map<String, String> form, boolean onShelf)
            throws JSONException {
        JSONObject service = ownService(server, state, form);
        if (service == null) {
            return ApiServer.refuse("没有这条服务");
        }
        if (service.optBoolean("OnShelf") == onShelf) {
            return ApiServer.refuse(onShelf ? "该服务已在架上" : "该服务已下架");
        }
        service.put("OnShelf", onShelf);
        return ApiServer.ok(onShelf ? "已上架" : "已下架", service);
    }

    /**
     * The dealer id the request acts for: that of user_id when given (Dealer_Id, when also given,
     * must match it), else Dealer_Id when a user has it; null when that is no dealer.
     */
    private static String dealer(ApiServer server, Map<String, String> form) {
        String id = form.get("Dealer_Id");
        JSONArray users = server.data.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            String own = user.optString("dealer_id");
            boolean match = form.containsKey("user_id") ? String.valueOf(user.optInt("user_id")).equals(form.get("user_id"))
                    : own.equals(id);
            if (match) {
                return own.length() > 1 && (id == null || id.equals(own)) ? own : null;
            }
        }
        return null;
    }

    /** The repair service ServiceId of the requesting dealer, or null. */
    private static JSONObject ownService(ApiServer server, JSONObject state, Map<String, String> form)
            throws JSONException {
        String dealer = dealer(server, form);
        JSONArray services = state.getJSONArray("repair_services");
        for (int i = 0; dealer != null && i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            if (String.valueOf(service.optInt("Id")).equals(form.get("ServiceId"))
                    && dealer.equals(service.optString("Dealer_Id"))) {
                return service;
            }
        }
        return null;
    }

    private static boolean hasArea(Map<String, String> form) {
        return whole(form.get("Province_Id")) > 0 && whole(form.get("City_Id")) > 0
                && whole(form.get("County_Id")) > 0;
    }

    /** A whole number of up to nine digits, or -1 for anything else. */
    private static int whole(String text) {
        return text != null && text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static int nextId(JSONObject state) throws JSONException {
        int id = state.getInt("next_id");
        state.put("next_id", id + 1);
        return id;
    }
}
