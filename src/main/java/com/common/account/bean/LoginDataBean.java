package com.common.account.bean;

import com.common.common.login.UserInfo;

/** What a login gives: the session token and the user. */
public class LoginDataBean {
    public String token;
    public UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
