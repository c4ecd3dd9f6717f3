/* Stand-in for Fyber Marketplace's banner events listener (see InneractiveAdViewUnitController). */
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdViewEventsListenerWithImpressionData {
    void onAdImpression(InneractiveAdSpot spot);

    void onAdImpression(InneractiveAdSpot spot, ImpressionData impressionData);

    void onAdClicked(InneractiveAdSpot spot);

    void onAdWillOpenExternalApp(InneractiveAdSpot spot);

    void onAdWillCloseInternalBrowser(InneractiveAdSpot spot);

    void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error);

    void onAdExpanded(InneractiveAdSpot spot);

    void onAdResized(InneractiveAdSpot spot);

    void onAdCollapsed(InneractiveAdSpot spot);
}
