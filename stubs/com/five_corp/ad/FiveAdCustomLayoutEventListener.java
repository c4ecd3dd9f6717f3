/* Stand-in for the Five (LINE Ads) SDK's banner event listener. */
package com.five_corp.ad;

public interface FiveAdCustomLayoutEventListener {
    default void onClick(FiveAdCustomLayout ad) {
    }

    default void onImpression(FiveAdCustomLayout ad) {
    }

    default void onRemove(FiveAdCustomLayout ad) {
    }

    void onViewError(FiveAdCustomLayout ad, FiveAdErrorCode errorCode);
}
