/*
 * Stand-in for the sign-in SDKs of the login channels (Google Sign-In, Play Games, Facebook Login;
 * not rebuilt here): signing in with a channel gives the account that channel has on this device,
 * a random id made on first use and kept in preferences. The user never cancels.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SignIn {
    private SignIn() {
    }

    /** The channel's account id on this device. */
    public static String signIn(Context context, String channel) {
        SharedPreferences prefs = context.getSharedPreferences("signin_accounts", Context.MODE_PRIVATE);
        String id = prefs.getString(channel, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(channel, id).apply();
        }
        return id;
    }
}
