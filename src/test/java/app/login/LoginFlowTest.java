/*
 * Runs the login flow against a local backend and reads what reached the game from log lines under
 * the tag COM-GameEngine. It covers a guest login kept across a fresh start, data upload and
 * download, session expiry once the server forgets the token, binding a guest to a channel,
 * ignoring a quick second login, and the codes the compat callbacks pass on.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import app.pay.PayApi;

import com.common.common.utils.DevicesUtils;
import com.common.tasks.item.AccountInitItem;

import localserver.Await;
import localserver.LocalBackend;
import localserver.LoginEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import testapp.BareApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class LoginFlowTest {
    private final LocalBackend backend = LocalBackend.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshLogin() throws Exception {
        // Clears the private static instance of both singletons through reflection. Each test, and
        // the mid-test call in the first one, then gets new managers that must load their state
        // again.
        for (Class<?> type : new Class<?>[]{LoginManager.class, LoginController.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        backend.reset();
    }

    @After
    public void settle() {
        // Gives background work left by the test time to run before the next test starts.
        Await.idleFor(300);
    }

    /**
     * Matches the whole message exactly, so "onLoginStatus(1)" does not match a longer message
     * that starts the same way.
     */
    private static boolean gameGot(String message) {
        return ShadowLog.getLogsForTag("COM-GameEngine").stream().anyMatch(l -> l.msg.equals(message));
    }

    private static void awaitGame(String message) {
        Await.until(message, 10000, () -> gameGot(message));
    }

    /**
     * AccountInitItem runs before login, as app start would run it. The user id the server
     * assigned is returned for later checks.
     */
    private String loginAsGuest() {
        new AccountInitItem().run();
        LoginManager.getInstance().login();
        awaitGame("onLoginStatus(1)");
        return LoginController.getInstance().getUserInfo().userId;
    }

    @Test
    public void aGuestLoginReachesTheGameAndIsKeptForPayAndTheNextStart() throws Exception {
        String userId = loginAsGuest();

        assertEquals(1, LoginManager.getInstance().getLoginState());
        assertTrue(LoginManager.getInstance().getUserInfoJson().contains(userId));
        assertEquals(userId, PayApi.getUserId(app));
        // Drops both singletons and resets the backend mid-test. The next AccountInitItem must
        // restore the logged-in state, the user id and the device account id.
        freshLogin();
        new AccountInitItem().run();
        assertEquals(1, LoginManager.getInstance().getLoginState());
        assertEquals(userId, LoginController.getInstance().getUserInfo().userId);
        assertEquals(userId, DevicesUtils.getAccountId());
    }

    @Test
    public void uploadedDataComesBackAndAForgottenTokenEndsTheSession() {
        loginAsGuest();
        LoginManager.getInstance().uploadUserData("level", "7");
        awaitGame("onUploadResult(1,level)");
        LoginManager.getInstance().getGameData("level");
        awaitGame("onDownloadResult(1,level,7)");

        // After the backend forgets the token, the next upload ends the session. State goes to 0
        // and pay's user id becomes empty.
        LoginEndpoints.clear();
        LoginManager.getInstance().uploadUserData("level", "8");
        awaitGame("onLoginExpired()");
        assertEquals(0, LoginManager.getInstance().getLoginState());
        assertEquals("", PayApi.getUserId(app));
    }

    @Test
    public void aGuestBoundToAChannelKeepsItsUserId() {
        String guest = loginAsGuest();
        assertTrue(LoginController.getInstance().getUserInfo().isVisitorFlag());

        LoginManager.getInstance().bindGuestToThirdParty();
        // Binding logs in a second time; the wait lasts until that second LOGIN call is seen and
        // the state is back at 1.
        Await.until("the bound login", 10000, () -> backend.calls(LoginEndpoints.LOGIN).size() == 2
                && LoginManager.getInstance().getLoginState() == 1);

        assertEquals(guest, LoginController.getInstance().getUserInfo().userId);
        assertFalse(LoginController.getInstance().getUserInfo().isVisitorFlag());
        // A second bind on an account that is already bound makes the game receive
        // onLoginStatus(2).
        LoginManager.getInstance().bindGuestToThirdParty();
        awaitGame("onLoginStatus(2)");
    }

    @Test
    public void aSecondLoginWithinASecondIsIgnored() {
        new AccountInitItem().run();
        LoginManager.getInstance().login();
        // switchAccount follows login at once, within a second. After 500 ms more of idling, only
        // one LOGIN call may have reached the backend.
        LoginManager.getInstance().switchAccount();
        awaitGame("onLoginStatus(1)");
        Await.idleFor(500);
        assertEquals(1, backend.calls(LoginEndpoints.LOGIN).size());
    }

    @Test
    public void compatCallbacksPassOnlyTheKnownFailureCodes() {
        Bundle metaData = new Bundle();
        metaData.putString("LOGIN_STANDARD_CALLBACK", "false");
        // Sets the manifest meta-data LOGIN_STANDARD_CALLBACK to "false" through Robolectric's
        // package manager shadow, which selects the compat callbacks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        LoginManager.getInstance().onLoginFailed("offline", "-3");
        LoginManager.getInstance().onLoginFailed("server error", "500");
        LoginManager.getInstance().notifyLoginSuccess();

        // "-3" is passed through as it is, while "500" reaches the game as 2 and a success as 1.
        assertTrue(gameGot("onCompatLoginResult(-3)"));
        assertTrue(gameGot("onCompatLoginResult(2)"));
        assertTrue(gameGot("onCompatLoginResult(1)"));
    }
}
