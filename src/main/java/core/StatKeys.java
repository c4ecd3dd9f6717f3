package core;

/** Names of the statistics payload fields that carry the app key. */
public class StatKeys {
    /** The app key in the common properties of every event. */
    public static final String APP_KEY = "_app_key";
    /** The app key in the user-info (register) upload. */
    public static final String REGISTER_APP_KEY = "_app_key";
}
