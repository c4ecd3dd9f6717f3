/*
 * Told when the whole app comes to the foreground or goes to the background.
 */
package config;

public interface ForeBackgroundCallback {
    void onForeground();

    void onBackground();
}
