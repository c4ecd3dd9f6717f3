/* Stand-in for Fyber Marketplace's start listener (see InneractiveAdManager). */
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus { SUCCESSFULLY, INVALID_APP_ID }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
