/* Stand-in for the Five (LINE Ads) SDK's error codes: the one the stand-in gives. */
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_AD(5);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
