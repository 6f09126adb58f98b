/*
 * Text checks: whitespace-only text counts as empty, and a phone number is exactly 11 digits, 1
 * then 3 to 9.
 */
package unnamed;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** 中国大陆手机号：1 开头的 11 位数字 */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }
}
