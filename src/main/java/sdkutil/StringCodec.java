package sdkutil;

/**
 * Reads the SDK's hidden names. They stay as written (no decoder is made for them), so decode
 * hands its argument back.
 */
public class StringCodec {
    public static String decode(String text) {
        return text;
    }
}
