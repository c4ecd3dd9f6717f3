/*
 * Reads an Android system property (android.os.SystemProperties, a hidden API, by reflection).
 */
package app.util3;

public class SystemPropertyUtil {

    public static int getInt(String key, int defaultValue) {
        try {
            return (Integer) Class.forName("android.os.SystemProperties")
                    .getMethod("getInt", String.class, int.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
