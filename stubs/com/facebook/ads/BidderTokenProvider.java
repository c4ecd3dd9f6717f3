/* Stand-in for Meta Audience Network's bidder token: a new random token for each call (called off the main thread). */
package com.facebook.ads;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;

public class BidderTokenProvider {
    private static final SecureRandom random = new SecureRandom();

    public static String getBidderToken(Context context) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
