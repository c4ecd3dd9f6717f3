/*
 * Stand-in for Fyber Marketplace's ad spot: requestAd answers on the main thread, NO_FILL for a
 * spot id starting with "nofill", else success with the first unit controller selected. A
 * destroyed spot answers nothing.
 */
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    private InneractiveUnitController controller;
    private RequestListener requestListener;
    private boolean destroyed;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        if (this.controller == null) this.controller = controller;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || requestListener == null) return;
            if (request.spotId.startsWith("nofill")) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                controller.fill(this, "fyber-" + request.spotId);
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void destroy() {
        destroyed = true;
    }
}
