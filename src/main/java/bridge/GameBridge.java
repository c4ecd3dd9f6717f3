/*
 * What the game engine calls on the game screen: the surfaces it renders into, the welcome
 * overlay, the exit dialog, the back-key switch, and the signal that its first scene has loaded.
 */
package bridge;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public interface GameBridge {
    GLSurfaceView getGameGLSurfaceView();

    SurfaceView getJSSurfaceView();

    FrameLayout getU3dFrameLayout();

    void addWelcomeImageView();

    void initCommonView();

    void showExitGame();

    void setForbiddenBackPress(boolean forbidden);

    void onGameLoaded();
}
