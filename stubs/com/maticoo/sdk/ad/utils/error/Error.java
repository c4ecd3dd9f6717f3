/* Stand-in for the zMaticoo SDK's error (see MaticooAds). */
package com.maticoo.sdk.ad.utils.error;

public class Error {
    public static final int NO_FILL = 204;
    public static final int NOT_READY = 300;
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
