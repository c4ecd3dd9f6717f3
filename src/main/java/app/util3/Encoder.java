/*
 * Text conversions: the ENCODE_DATA form of request data (CryptoUtils.encode), a time stamp, and lenient parsing of numbers
 * and flags (a default where the text is missing or not a number).
 */
package app.util3;

import android.text.TextUtils;

import com.common.common.utils.CryptoUtils;

public class Encoder {

    public static String encode(String text) {
        return text == null ? "" : CryptoUtils.encode(text);
    }

    public static String getStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String asString(Object value) {
        return String.valueOf(value);
    }

    public static String optString(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static int optInt(Object value, int defaultValue) {
        return value == null ? defaultValue : parseInt(String.valueOf(value), defaultValue);
    }

    public static Long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }
}
