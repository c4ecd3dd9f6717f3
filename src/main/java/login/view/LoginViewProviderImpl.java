/*
 * Drives the login and user-center dialogs through DialogManager, where each dialog is identified
 * by a string tag. Public entry points post their work to the UI thread through UiThreadHelper,
 * then call private show methods. Before starting an operation, each flow passes its own result
 * callback to controller.setCallback. The login chooser sends phone and email to in-app pages and
 * other channels to the login session (LoginController). The user center leads to logout and
 * cancellation confirmations, and dismissing either confirmation returns to the user center.
 */
package login.view;

import app.callback.ActionListener;
import app.callback.BaseDialogListener;
import app.callback.CancelListener;
import app.callback.ChannelController;
import app.callback.ConfirmListener;
import app.callback.DialogCallback;
import app.callback.DialogHelper;
import app.callback.ShowListener;
import app.login.LoginController;
import app.util3.EventTracker;

import provider.LoginViewProvider;
import provider.DialogManager;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.LoginFormat;

import util.UiThreadHelper;

import java.util.HashMap;

import page.LoginPage;

public class LoginViewProviderImpl implements LoginViewProvider {
    /**
     * Every dialog here is shown, refreshed and dismissed through this manager, using the same tag
     * for showing and closing it.
     */
    private final DialogManager dialogManager = DialogManager.getInstance();

    /**
     * The login session (LoginController). It runs relogin, logout, account cancellation and bind
     * confirmation.
     */
    private final LoginController loginController = LoginController.getInstance();


    @Override
    public void dismissPhoneLogin() {
        // Besides the phone page, this also closes the loading and status dialogs that every login
        // page shares. The whole dismissal is posted to the UI thread.
        dismissDialogs("phone_login_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void dismissEmailLogin() {
        dismissDialogs("email_login_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void dismissMainLogin() {
        dismissDialogs("loading_main_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void openBindExistAccount(ChannelController controller) {
        log(" 显示绑定账号已存在弹框");
        // The user center is closed right away on the calling thread. Only the bind-exists dialog
        // is posted.
        dialogManager.dismiss("user_security_tag");
        UiThreadHelper.post(() -> showBindExistAccountDialog(controller));

    }

    @Override
    public void openUserCenter(ChannelController controller) {
        // Only login state 1 counts as logged in. Any other value just logs and returns without
        // showing anything, which also applies when the confirm dialogs below reopen the user
        // center.
        boolean userLogin = LoginController.getInstance().getLoginState() == 1;
        if (!userLogin) {
            log(" 显示用户中心，用户未登录！");
            return;
        }
        UiThreadHelper.post(() -> showUserCenter(controller));
    }

    @Override
    public void openLogin(ChannelController controller) {
        UiThreadHelper.post(() -> showLoginDialog(controller));
    }

    @Override
    public void openTokenExpired(ChannelController controller) {
        log(" 显示Token过期弹框");
        UiThreadHelper.post(() -> showOffsiteDialog(controller));
    }

    @Override
    public void showLoading(boolean show) {
        UiThreadHelper.post(() -> updateLoading(show));
    }

    @Override
    public void showLoginState(String state, BaseDialogListener listener) {
        UiThreadHelper.post(() -> setLoginState(state, listener));
    }

    private void setLoginState(String state, BaseDialogListener listener) {
        dialogManager.show("login_status_tag", state, listener);
    }

    private void updateLoading(boolean show) {
        if (show) {
            // Showing passes empty text and no listener. Hiding also removes the status dialog, so
            // a message from showLoginState closes together with the spinner.
            dialogManager.show("loading_login_tag", "", null);
        } else {
            dialogManager.dismiss("loading_login_tag", "login_status_tag");
        }
    }

    private void showOffsiteDialog(ChannelController controller) {
        // Cancel on this dialog starts a relogin with the same controller. Dismissing it only
        // logs.
        dialogManager.show("login_offsite_tag", "", new CancelListener() {
            @Override
            public void onCancelled() {
                log(" 重新登录---");
                loginController.relogin(controller);
            }

            @Override
            public void onDisMiss() {
                log(" 关闭---");
            }

            @Override
            public void onNoUiMiss() {
                // The listener passes itself to DialogHelper.dismiss. Every dialog in this class
                // repeats this pattern.
                DialogHelper.dismiss(this);
            }
        });
    }

    private void showLoginDialog(ChannelController controller) {
        // Before the chooser appears, the controller is muted and given switchLoadingTag. A
        // successful result then closes both the chooser and the loading spinner, while a failure
        // leaves them open.
        controller.setMuted(true);
        controller.setCallback(this::switchLoadingTag);
        dialogManager.show("loading_main_tag", null, new DialogCallback() {
            @Override
            public void showDialog(Context mContext, String channelName) {
                log("点击登录" + channelName);
                if (LoginFormat.PHONE.getLoginType().equals(channelName)) {
                    showPhoneLoginPage(controller);
                } else if (LoginFormat.EMAIL.getLoginType().equals(channelName)) {
                    showEmailLoginPage(controller);
                } else {
                    LoginController.getInstance().startLogin(channelName, controller);
                }
            }

            @Override
            public void onDisMiss() {
                // Cancelling closes the chooser, records the cancel event and releases the
                // controller.
                log(" 统计打点 ：取消登录框");
                dialogManager.dismiss("loading_main_tag");
                EventTracker.trackEvent("dbt_jh_login_dlg_cancle", new HashMap<>());
                controller.release();
            }


            @Override
            public void onNoUiMiss() {
                DialogHelper.dismiss(this);
            }
        });
        // The show event is recorded every time showLoginDialog runs, right after the show call.
        log(" 统计打点 ：展示登录页面");
        EventTracker.trackEvent("dbt_jh_login_dlg_show", new HashMap<>());

    }

    private void switchLoadingTag(boolean isSuccess) {
        if (isSuccess) {
            dialogManager.dismiss("loading_main_tag", "loading_login_tag");
        }
    }

    private void showPhoneLoginPage(ChannelController controller) {
        log(" 显示手机号登录页面");
        // The page is fetched by tag with "0" and given the phone adapter from
        // LoginAdapterManager. That adapter gets the controller as its game callback, so its
        // results reach this same controller.
        LoginPage page = dialogManager.getPage("phone_login_tag", "0");
        AbstractLoginAdapter loginAdapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.PHONE.getLoginType());
        loginAdapter.setGameCallback(controller);
        page.setLoginAdapter(loginAdapter);
    }

    private void showEmailLoginPage(ChannelController controller) {
        log(" 显示邮箱登录页面");
        LoginPage page = dialogManager.getPage("email_login_tag", "0");
        AbstractLoginAdapter emailLoginAdapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.EMAIL.getLoginType());
        emailLoginAdapter.setGameCallback(controller);
        page.setLoginAdapter(emailLoginAdapter);
    }

    private void showUserCenter(ChannelController controller) {
        // While the user center is open, a successful result refreshes its data in place. A false
        // result leaves it unchanged.
        controller.setCallback(this::refreshUserCenter);
        dialogManager.show("user_security_tag", "", new ActionListener() {
            @Override
            public void onConfirm() {
                // Confirm sets looping on the controller and opens the login chooser without
                // dismissing the user center.
                controller.setLoop(true);
                openLogin(controller);
            }

            @Override
            public void onRetry() {
                log(" 点击注销页面");
                showCancellation(controller);
            }


            @Override
            public void onSkip() {
                log(" 点击退出登录");
                onLogoutClicked(controller);
            }

            @Override
            public void onDisMiss() {
                log(" 关闭用户中心");
                controller.onUserCenterClosed();
            }

            @Override
            public void onNoUiMiss() {
                DialogHelper.dismiss(this);
            }
        });

    }

    private void refreshUserCenter(boolean isSuccess) {
        if (isSuccess) {
            log(" 更新用户中心数据");
            dialogManager.refresh("user_security_tag");
        }
    }

    /**
     * 点击注销按钮
     */
    private void showCancellation(ChannelController controller) {
        log(" 显示注销页面");
        // The listener changes twice. onCancellationProgress only hides the spinner while the
        // confirm dialog is open. Once the user confirms, onCancellationResult is installed before
        // cancelAccount starts, so that call's outcome reaches it.
        controller.setCallback(this::onCancellationProgress);
        dialogManager.show("Cancellation_out_tag", "", new ConfirmListener() {
            @Override
            public void confirm() {
                log(" 用户确认注销");
                // The spinner is shown before the request, and both result listeners hide it.
                showLoading(true);
                controller.setCallback(this::onCancellationResult);
                loginController.cancelAccount(controller);
            }

            @Override
            public void onDisMiss() {
                log(" 用户取消注销");
                dialogManager.dismiss("Cancellation_out_tag");
                // Dismissing returns to the user center, which openUserCenter shows only while the
                // user is still logged in.
                openUserCenter(controller);

            }

            @Override
            public void onNoUiMiss() {
                DialogHelper.dismiss(this);
            }

            private void onCancellationResult(boolean result) {
                showLoading(false);
                if (result) {
                    // On success, this closes the check dialog, the confirm dialog and the user
                    // center, then calls closeTag on the success tag. On failure, only the spinner
                    // is hidden.
                    dialogManager.dismiss("Cancellation_Check_tag", "Cancellation_out_tag", "user_security_tag");
                    dialogManager.closeTag("cancellation_success_tag");
                }
            }
        });
    }

    private void onCancellationProgress(boolean result) {
        showLoading(false);
    }

    /**
     * 点击退出登录按钮
     */
    private void onLogoutClicked(ChannelController controller) {
        log(" 显示退出弹框");
        // Posted to the UI thread even though it is called from a dialog callback.
        UiThreadHelper.post(() -> showLogoutConfirm(controller));
    }

    private void showLogoutConfirm(ChannelController controller) {
        dialogManager.show("login_out_tag", "", new ConfirmListener() {
            @Override
            public void confirm() {
                log("onConfirm");
                showLoading(true);
                // The logout result listener is installed before logout starts, so it receives
                // that call's outcome.
                controller.setCallback(this::onLogoutResult);
                loginController.logout(controller);
            }

            @Override
            public void onDisMiss() {
                log("onCancel");
                // Cancelling goes back to the user center, provided the user is still logged in.
                openUserCenter(controller);
            }

            @Override
            public void onNoUiMiss() {
                DialogHelper.dismiss(this);
            }

            private void onLogoutResult(boolean result) {
                showLoading(false);
                if (result) {
                    // Success closes the logout confirmation and the user center. A failure leaves
                    // both open.
                    dialogManager.dismiss("login_out_tag", "user_security_tag");
                }
            }
        });

    }

    private void showBindExistAccountDialog(ChannelController controller) {
        dialogManager.show("bind_fail_exist_account", "", new ShowListener() {
            @Override
            public void onReady() {
                // Ready shows the spinner and confirms binding to the existing account. Dismissing
                // reopens login, and showing sets looping before opening login.
                showLoading(true);
                loginController.confirmBindExistAccount();
            }

            @Override
            public void onDisMiss() {
                openLogin(controller);
            }

            @Override
            public void onNoUiMiss() {
                DialogHelper.dismiss(this);
            }

            @Override
            public void onShow() {
                controller.setLoop(true);
                openLogin(controller);
            }
        });

    }

    private void dismissDialogs(String... keys) {
        // The varargs array is captured and handed whole to dismiss on the UI thread.
        UiThreadHelper.post(() -> hideDialogs(keys));
    }

    private void hideDialogs(String[] keys) {
        dialogManager.dismiss(keys);
    }

    private void log(String msg) {
        // Each message starts with a space, so the class name prefix and the message read as
        // separate words.
        UiThreadHelper.log("LoginViewProviderImpl" + msg);
    }
}
