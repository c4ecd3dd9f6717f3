/* Told when the ad framework refuses a show because its AdLimitConfig limit is reached. */
package listener;

public interface AdEventListener {
    void onEvent();
}
