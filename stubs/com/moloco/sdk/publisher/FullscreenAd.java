/*
 * Stand-in for the Moloco SDK's full-screen ads: it loads as Moloco.answerLoad says; a show of a
 * loaded ad fires, on the main thread and in this order, show success, click, the format's own
 * events (reward) and hidden; a show of an ad that is not loaded fails.
 */
package com.moloco.sdk.publisher;

abstract class FullscreenAd implements AdLoad {
    final String adUnitId;
    boolean loaded;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void load(String bidResponse, Listener listener) {
        Moloco.answerLoad(adUnitId, listener, () -> loaded = true);
    }

    public void destroy() {
        loaded = false;
    }

    void play(AdShowListener listener, Runnable formatEvents) {
        if (!loaded) {
            Moloco.MAIN.post(() -> listener.onAdShowFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED, "Ad not loaded")));
            return;
        }
        loaded = false;
        MolocoAd ad = new MolocoAd(adUnitId);
        Moloco.MAIN.post(() -> listener.onAdShowSuccess(ad));
        Moloco.MAIN.post(() -> listener.onAdClicked(ad));
        Moloco.MAIN.post(formatEvents);
        Moloco.MAIN.post(() -> listener.onAdHidden(ad));
    }
}
