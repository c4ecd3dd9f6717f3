package com.common.account.bean;

/** One account-binding row: the account a login channel is bound to. */
public class AccountBindBean {
    public String account;
}
