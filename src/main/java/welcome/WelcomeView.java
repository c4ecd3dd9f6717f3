/*
 * The screen that shows the welcome overlay while the game loads; game start removes the overlay
 * through removeWeclomeBg.
 */
package welcome;

import android.app.Activity;

public interface WelcomeView {
    Activity getAct();

    void removeWeclomeBg();
}
