/*
 * Signs request parameters. It copies them, adds a Unix timestamp in seconds, and joins every pair
 * in key order into one string ending with the app key. The MD5 hex of that string is stored as
 * sign.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名字排序拼成 k=v&...，加上应用密钥取 MD5
 */
public class RequestSigner {

    private static final String APP_KEY = "ipcam-android";

    /** 返回新的可改的 map：原参数加 timestamp 和 sign */
    public static Map<String, String> sign(Map<String, String> params) {
        Map<String, String> signed = new HashMap<String, String>(params);
        // The timestamp is added before signing, so it is covered by the sign.
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by String order. For example, {b=2, a=1} with timestamp t gives
        // a=1&b=2&timestamp=t& followed by the key.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(signed).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(APP_KEY);
        signed.put("sign", md5(text.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Each byte gives two lowercase hex digits, negative bytes included, so the result
                // is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing MD5 or UTF-8 surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
