package com.common.account.utils;

/** The login channels, each under the type name the login server knows it by. */
public enum LoginFormat {
    VISITOR("visitor"),
    PHONE("phone"),
    EMAIL("email"),
    FB("facebook"),
    GOOGLE("google"),
    GOOGLE_GAME_SERVICE("google_game_service");

    private final String loginType;

    LoginFormat(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        return loginType;
    }
}
