/*
 * Sets up the base environment from the main context given by UserAppEnv. In order, it runs the
 * static library set-up, the signature check, Logger2 init and ProcessHelper init.
 */
package com.common.tasks.item;

import app.init.InitItem;

import android.content.Context;

import com.common.common.UserAppEnv;

import process.ProcessHelper;

import app.util3.Logger2;
import app.util3.SignUtils;

/**
 * 基础环境初始化
 *
 */
public class BaseEnvItem extends InitItem {

    private void signCheck(Context context){
        // The jniCall is made only when SignUtils.checkSignature returns true. On false this
        // method does nothing.
        boolean ret = SignUtils.checkSignature(context);
        if (ret) {
            UserAppEnv.getAppEnv().jniCall("1", "1");
        }
    }

    @Override
    public void run() {
        Context mainContext = UserAppEnv.getAppMain();
        // initStaticLibrary is called before signCheck, which then makes a jniCall on
        // UserAppEnv.getAppEnv().
        UserAppEnv.initStaticLibrary(mainContext);
        //sign check
        signCheck(mainContext);
        Logger2.init(mainContext);

        ProcessHelper.init();
    }
}
