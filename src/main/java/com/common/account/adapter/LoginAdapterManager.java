package com.common.account.adapter;

/** The login adapter of each login type that has a page of its own. */
public class LoginAdapterManager {
    private static final LoginAdapterManager instance = new LoginAdapterManager();

    public static LoginAdapterManager getInstance() {
        return instance;
    }

    public AbstractLoginAdapter getAdapter(String loginType) {
        return new AbstractLoginAdapter(loginType) {
        };
    }
}
