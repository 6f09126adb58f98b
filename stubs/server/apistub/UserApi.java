/*
 * Registers the user endpoints over the seed data's "user" section: sign-in adds the posted
 * sign_score to the user's balance at most once per local calendar date, a withdrawal takes 100
 * balance points per yuan and appends a record in state 处理中, and the withdrawal list gives that
 * user's records, last added first.
 */
package apistub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Endpoints of the user area on the API server stand-in: daily sign-in, withdrawals and their records. */
class UserApi {

    static void register(ApiServer server) {
        JSONObject area = server.data.optJSONObject("user");

        // once a day: adds sign_score to the balance; state "signs" is user id -> last sign-in date
        server.route("/v4/account/user/sign", form -> {
            JSONObject user = server.user(form.get("user_id"));
            if (user == null) {
                return ApiServer.refuse("用户不存在");
            }
            String today = LocalDate.now().toString();
            JSONObject signs = area.getJSONObject("signs");
            if (today.equals(signs.optString(form.get("user_id")))) {
                return ApiServer.refuse("今天已经签到过了，明天再来吧");
            }
            int score = Integer.parseInt(form.get("sign_score"));
            if (score <= 0) {
                return ApiServer.refuse("签到积分不对");
            }
            signs.put(form.get("user_id"), today);
            user.put("balance", user.getInt("balance") + score);
            return ApiServer.ok("签到成功", new JSONObject().put("sign_score", score).put("balance", user.getInt("balance")));
        });

        // money is in yuan, 1 yuan = 100 points of the balance
        server.route("/v3/account/Withdrawal", form -> {
            JSONObject user = server.user(form.get("user_id"));
            if (user == null) {
                return ApiServer.refuse("用户不存在");
            }
            int money = Integer.parseInt(form.get("money"));
            String account = form.getOrDefault("alipayaccount", "").trim();
            if (money <= 0) {
                return ApiServer.refuse("提现金额不对");
            }
            if (money * 100L > user.getInt("balance")) {
                return ApiServer.refuse("云豆余额不足");
            }
            if (account.isEmpty()) {
                return ApiServer.refuse("请填写支付宝账号");
            }
            user.put("balance", user.getInt("balance") - money * 100);
            area.getJSONArray("withdrawals").put(new JSONObject()
                    .put("user_id", user.getInt("user_id"))
                    .put("money", money)
                    .put("account", account)
                    .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                    .put("state", "处理中"));
            return ApiServer.ok("提现申请已提交", new JSONObject().put("balance", user.getInt("balance")));
        });

        // that user's withdrawals, newest (last added) first
        server.route("/v3/account/Withdrawallist", form -> {
            JSONArray all = area.getJSONArray("withdrawals");
            JSONArray mine = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                if (String.valueOf(all.getJSONObject(i).getInt("user_id")).equals(form.get("user_id"))) {
                    mine.put(all.getJSONObject(i));
                }
            }
            return ApiServer.ok("", mine);
        });
    }
}
