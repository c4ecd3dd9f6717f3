package com.common.account.bean;

/** One login type the app offers. */
public class LoginSupportItemInfo {
    public String loginType;

    public LoginSupportItemInfo(String loginType) {
        this.loginType = loginType;
    }
}
