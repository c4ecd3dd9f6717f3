/*
 * Starts the login (LoginManager restores the last session), then passes the user id held by
 * AppConfig to AccountHelper as the account id. It is registered as a
 * main-thread game-start item.
 */
package com.common.tasks.item;

import app.init.InitItem;
import app.login.LoginManager;

import modules.AccountHelper;

import config.AppConfig;

/**
 * 账号插件初始化
 *
 */
public class AccountInitItem extends InitItem {
    @Override
    public void run() {
        LoginManager.getInstance().init(AppConfig.getContext());
        AccountHelper.setAccountId(AppConfig.getInstance().getUserId());
    }
}
