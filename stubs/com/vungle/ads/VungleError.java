/* Stand-in for the Vungle Ads SDK's error (see BaseAd). */
package com.vungle.ads;

public class VungleError {
    public static final int AD_NOT_LOADED = 210;
    public static final int NO_SERVE = 10001;
    private final int code;
    private final String errorMessage;

    public VungleError(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
