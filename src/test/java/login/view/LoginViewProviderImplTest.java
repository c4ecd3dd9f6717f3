/*
 * Tests the login flow end to end under Robolectric against a local backend. Each test calls
 * LoginManager, waits for the AlertDialog it expects by title, clicks an item or button in it, and
 * then waits for the game callback, which shows up as a log message under the tag COM-GameEngine.
 * Before each test, setUp starts the backend, initialises ServiceLocator and builds an Activity,
 * in that order. After each test, the app idles 300 ms. The helpers poll through Await.until with
 * a 10000 ms limit, so a dialog or callback that never comes fails the test by timeout rather than
 * by assertion.
 */
package login.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import app.login.LoginController;
import app.login.LoginManager;

import localserver.Await;
import localserver.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import router.ServiceLocator;
import testapp.BareApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class LoginViewProviderImplTest {
    @Before
    public void setUp() {
        LocalBackend.start();
        ServiceLocator.init();
        // setup() takes the Activity through create, start and resume, so the login dialogs have a
        // running activity to attach to.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void settle() {
        Await.idleFor(300);
    }

    /**
     * The condition checks that a dialog is showing and that its title matches, because
     * getLatestAlertDialog may still return an older or dismissed dialog; the dialog returned is
     * the latest one once that condition has held.
     */
    private static AlertDialog awaitDialog(String title) {
        Await.until("dialog " + title, 10000, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null title into the text "null", so the comparison never
            // throws while the dialog is still being built.
            return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void awaitGame(String message) {
        // The message must match exactly, and every log captured so far is searched, so an
        // identical earlier message satisfies the wait at once.
        Await.until(message, 10000, () -> ShadowLog.getLogsForTag("COM-GameEngine").stream().anyMatch(l -> l.msg.equals(message)));
    }

    private static void choose(String loginType) {
        AlertDialog chooser = awaitDialog("Log in with");
        // The item is looked up by its label, so the order of the chooser's items does not matter,
        // but the labels must read exactly "visitor" or "email".
        shadowOf(chooser).clickOnItem(Arrays.asList(shadowOf(chooser).getItems()).indexOf(loginType));
    }

    @Test
    public void theGameLogsInThroughTheChooserAndLogsOutFromTheUserCenter() {
        LoginManager.getInstance().login();
        // This keeps a reference so the test can later check that this same chooser closes; choose
        // then waits for it again by title.
        AlertDialog chooser = awaitDialog("Log in with");
        choose("visitor");
        // Status 1 follows a successful login here; the email test expects 2 after a refused
        // password.
        awaitGame("onLoginStatus(1)");
        Await.until("the chooser closes", 5000, () -> !chooser.isShowing());

        LoginManager.getInstance().showUserInfo(false);
        AlertDialog userCenter = awaitDialog("Your account");
        // The user centre must show exactly the logged-in user's id as its message.
        assertEquals(LoginController.getInstance().getUserInfo().userId, shadowOf(userCenter).getMessage().toString());
        // The negative button of the user centre starts the logout, which takes effect only after
        // the confirmation dialog's positive button is clicked.
        userCenter.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitDialog("Log out of this account?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        awaitGame("onLogout()");
        assertEquals(0, LoginManager.getInstance().getLoginState());
    }

    @Test
    public void anEmailAccountAsksForThePasswordItWasMadeWith() {
        LoginManager.getInstance().login();
        choose("email");
        // The first login with this address sets the password that the second login is checked
        // against.
        typeAndLogIn(awaitDialog("Log in with your email"), "player@example.org", "secret");
        awaitGame("onLoginStatus(1)");
        LoginManager.getInstance().logoutGame();
        Await.idleFor(1000); // the game's logins are a second apart at least

        LoginManager.getInstance().login();
        choose("email");
        typeAndLogIn(awaitDialog("Log in with your email"), "player@example.org", "guess");
        awaitGame("onLoginStatus(2)");
        // A refused login shows a dialog titled "Login" whose message is the reason, and it leaves
        // the login state at 0.
        assertEquals("wrong password", String.valueOf(shadowOf(awaitDialog("Login")).getMessage()));
        assertEquals(0, LoginManager.getInstance().getLoginState());
    }

    private static void typeAndLogIn(AlertDialog page, String account, String secret) {
        // The dialog's custom view holds the form as its first child, with the account field at
        // position 0 and the password field at position 1; any change to that layout breaks these
        // casts.
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(secret);
        page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
