package provider;

import app.callback.BaseDialogListener;
import app.callback.ChannelController;

/** The login UI: the dialogs the login session opens, each reporting back to its controller. */
public interface LoginViewProvider {
    void dismissPhoneLogin();

    void dismissEmailLogin();

    void dismissMainLogin();

    void openBindExistAccount(ChannelController controller);

    void openUserCenter(ChannelController controller);

    void openLogin(ChannelController controller);

    void openTokenExpired(ChannelController controller);

    void showLoading(boolean show);

    void showLoginState(String state, BaseDialogListener listener);
}
