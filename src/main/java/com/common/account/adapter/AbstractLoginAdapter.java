package com.common.account.adapter;

import app.callback.ChannelController;
import app.login.LoginController;

/** Logs in with an account and its secret (a phone's code, an email's password) typed on a login page. */
public abstract class AbstractLoginAdapter {
    private final String loginType;
    private ChannelController gameCallback;

    protected AbstractLoginAdapter(String loginType) {
        this.loginType = loginType;
    }

    /** The controller the result goes to. */
    public void setGameCallback(ChannelController gameCallback) {
        this.gameCallback = gameCallback;
    }

    public void login(String account, String secret) {
        LoginController.getInstance().loginWithAccount(loginType, account, secret, gameCallback);
    }
}
