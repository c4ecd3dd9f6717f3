/*
 * Answer of the consent-info request (com.google.ads.consent.ConsentInformation).
 */
package consent;

public interface ConsentInfoCallback {
    void onUpdateFailed(String message);

    void onUpdated(boolean isEEA);
}
