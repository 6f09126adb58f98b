/*
 * Stand-in for the install-service part of the vendor's cloud API: the install-order list (filters,
 * distance, sort, pages) and the user's address book (list, add), over the "install" section of
 * seed.json.
 */
package apistub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Endpoints of the install area on the API server stand-in. */
class InstallApi {

    static void register(ApiServer server) {
        JSONObject install = server.data.optJSONObject("install");
        server.route("/v3/ServiceOrder/InstallService/List", form -> list(install, form));
        server.route("/v3/InstallService/UserAddress", form -> server.user(form.get("user_id")) == null
                ? ApiServer.refuse("用户不存在") : ApiServer.ok("", addresses(install, form.get("user_id"))));
        server.route("/v3/InstallService/AddUserAddress", form -> addAddress(server, install, form));
    }

    /**
     * Orders of the city (any when empty) whose address holds the search key, with the line count
     * (any when 0); each with its distance in km from the posted coordinates; sorted by sortkey
     * (0 price up, 1 price down, 2 hot down, -1 as stored); one page of page_size.
     */
    private static JSONObject list(JSONObject install, Map<String, String> form) throws JSONException {
        int page;
        int size;
        int lines;
        int sortKey;
        double longitude;
        double latitude;
        try {
            page = Integer.parseInt(form.get("page_index"));
            size = Integer.parseInt(form.get("page_size"));
            lines = Integer.parseInt(form.get("lines"));
            sortKey = Integer.parseInt(form.get("sortkey"));
            longitude = Double.parseDouble(form.get("longitude"));
            latitude = Double.parseDouble(form.get("latitude"));
        } catch (NumberFormatException | NullPointerException e) {
            return ApiServer.refuse("参数错误");
        }
        if (page < 1 || size < 1 || sortKey < -1 || sortKey > 2) {
            return ApiServer.refuse("参数错误");
        }
        String city = form.getOrDefault("cityname", "");
        String key = form.getOrDefault("searchkey", "");
        List<JSONObject> found = new ArrayList<>();
        JSONArray orders = install.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if ((city.isEmpty() || city.equals(order.optString("city")))
                    && order.optString("address").contains(key)
                    && (lines == 0 || lines == order.optInt("lines"))) {
                found.add(new JSONObject().put("id", order.getInt("id")).put("address", order.optString("address"))
                        .put("lines", order.optInt("lines")).put("price", order.optDouble("price"))
                        .put("hot", order.optInt("hot")).put("distance", distanceKm(longitude, latitude,
                                order.optDouble("longitude"), order.optDouble("latitude"))));
            }
        }
        if (sortKey == 0) {
            found.sort(Comparator.comparingDouble(o -> o.optDouble("price")));
        } else if (sortKey == 1) {
            found.sort(Comparator.comparingDouble(o -> -o.optDouble("price")));
        } else if (sortKey == 2) {
            found.sort(Comparator.comparingInt(o -> -o.optInt("hot")));
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            data.put(found.get(i));
        }
        return ApiServer.ok("", data);
    }

    /** Great-circle distance, rounded to 0.1 km. */
    private static double distanceKm(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }

    private static JSONArray addresses(JSONObject install, String userId) throws JSONException {
        JSONArray all = install.getJSONArray("addresses");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject address = all.getJSONObject(i);
            if (String.valueOf(address.optInt("user_id")).equals(userId)) {
                mine.put(new JSONObject().put("id", address.getInt("id")).put("name", address.optString("name"))
                        .put("phone", address.optString("phone")).put("address", address.optString("address")));
            }
        }
        return mine;
    }

    /** Stores a new address for the user; every field must be there and every area id non-zero. */
    private static JSONObject addAddress(ApiServer server, JSONObject install, Map<String, String> form)
            throws JSONException {
        if (server.user(form.get("user_id")) == null) {
            return ApiServer.refuse("用户不存在");
        }
        JSONObject address = new JSONObject().put("user_id", Integer.parseInt(form.get("user_id")));
        for (String field : new String[] {"province_id", "city_id", "county_id"}) {
            String id = form.getOrDefault(field, "");
            if (!id.matches("[1-9]\\d{0,8}")) {
                return ApiServer.refuse("请选择省、市、区");
            }
            address.put(field, Integer.parseInt(id));
        }
        String name = form.getOrDefault("customername", "").trim();
        String phone = form.getOrDefault("customerphone", "").trim();
        String street = form.getOrDefault("street", "").trim();
        if (name.isEmpty() || phone.isEmpty() || street.isEmpty()) {
            return ApiServer.refuse("请填写完整的地址信息");
        }
        JSONArray all = install.getJSONArray("addresses");
        int id = 0;
        for (int i = 0; i < all.length(); i++) {
            id = Math.max(id, all.getJSONObject(i).getInt("id"));
        }
        all.put(address.put("id", id + 1).put("name", name).put("phone", phone).put("address", street));
        return ApiServer.ok("添加成功", new JSONObject().put("id", id + 1));
    }
}
