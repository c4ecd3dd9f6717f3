/*
 * Passes the user id held by AppConfig to AccountHelper as the account id. It is registered as a
 * main-thread game-start item.
 */
package com.common.tasks.item;

import app.init.InitItem;

import modules.AccountHelper;

import config.AppConfig;

/**
 * 账号插件初始化
 *
 */
public class AccountInitItem extends InitItem {
    @Override
    public void run() {
        AccountHelper.setAccountId(AppConfig.getInstance().getUserId());
    }
}
