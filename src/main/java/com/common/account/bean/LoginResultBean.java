package com.common.account.bean;

/** The login server's reply to a login: code "0" and the login data, or a failure code and message. */
public class LoginResultBean {
    public String code;
    public String msg;
    public LoginDataBean data;
}
