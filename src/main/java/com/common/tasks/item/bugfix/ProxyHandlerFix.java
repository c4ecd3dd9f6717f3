/*
 * Sets a Handler.Callback, through reflection, on the mH handler of the current ActivityThread.
 * That callback then runs every message of mH itself inside a try block. Installation happens at
 * most once per process, only on API 29 and above, and only when the online "HookHandlerSwitch"
 * value is not "0". Two failures are swallowed: an IllegalStateException about the activity top
 * position on the EXECUTE_TRANSACTION message, and, on API 34, an UnsupportedOperationException
 * mentioning Context#createDisplayContext, where the top activity is finished unless it is one of
 * three named activities. Every other exception is rethrown.
 */
package com.common.tasks.item.bugfix;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util3.ActivityStateHelper;
import app.util3.Logger2;

import ID.OnlineConfigManager;

import java.lang.reflect.Field;

import statistics.ReportUtils;

import config.AppConfig;

public class ProxyHandlerFix {
    public static boolean alreadyLoad = false;
    public static String TAG = "BugFix.ProxyHandler";

    public static void hookSystemHandler() {
        String switchValue = OnlineConfigManager.getParam("HookHandlerSwitch");
        // Only the exact value "0" disables the hook; a null, empty or other value leaves it on.
        if(!TextUtils.isEmpty(switchValue)&&switchValue.equals("0")){
            Logger2.warn(TAG,"Online config switch closed....>"+switchValue);
            return;
        }
        if (alreadyLoad) {
            return;
        }
        // Set before the version check and before the reflection, so a call on API 28 or lower, or
        // a failed hook, still blocks every later attempt.
        alreadyLoad = true;
        // VERSION_CODES.P is 28, so the hook is installed only on API 29 and above.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return;
        }
        try {

            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Field currentField = activityThreadClazz.getDeclaredField("sCurrentActivityThread");
            currentField.setAccessible(true);
            Object activityThread = currentField.get(null);
            //  获取mH属性
            Field mHField = activityThreadClazz.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = ( Handler) mHField.get(activityThread);
            Field mCallBackField = Handler.class.getDeclaredField("mCallback");
            //  将mH Callback属性设置成我们自定义的ProxyHandlerCallback
            mCallBackField.setAccessible(true);
            // Replaces any callback mH already had. Handler.dispatchMessage consults mCallback
            // first and skips its own handleMessage when the callback returns true, so mH's
            // handling runs once, inside the callback.
            mCallBackField.set(mH, new ProxyHandlerCallback(mH));
            Logger2.info(TAG,"已为mH设置ProxyHandlerCallBack");
        } catch (Exception e) {
            Logger2.info(TAG,"设置ProxyHandlerCallBack失败，" + e.getMessage());
        }
    }

    static class ProxyHandlerCallback implements Handler.Callback{

        private Handler mHandler;

        private int EXECUTE_TRANSACTION = 159;

        public ProxyHandlerCallback(Handler handler){
            mHandler = handler ;
        }

        @Override
        public boolean handleMessage(@NonNull Message message) {

            try {
                mHandler.handleMessage(message);
            } catch (IllegalStateException exception){

                boolean isTopStateCorrupted = false;
                String msg = exception.getMessage();
                if(msg!=null){
                    isTopStateCorrupted = msg.contains("Activity top position already set to onTop");
                }
                // Swallowed only when the what value equals EXECUTE_TRANSACTION and the message
                // text matches; any other IllegalStateException is rethrown unchanged.
                if (message.what == EXECUTE_TRANSACTION && isTopStateCorrupted ){
                    Logger2.info(TAG,"ProxyHandlerCallBack get \"Activity top position already set to onTop\" ");
                } else {
                    throw exception;
                }

            } catch (UnsupportedOperationException exception){
                String msg = exception.getMessage();
                // Applies only on API 34 with a message naming Context#createDisplayContext. A
                // missing top activity falls through to the rethrow below.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                        !TextUtils.isEmpty(msg) &&
                        msg.contains("Context#createDisplayContext")){
                    Logger2.info(TAG,"ProxyHandlerCallBack get UnsupportedOperationException");

                    Activity topAct = ActivityStateHelper.getInstance(AppConfig.getContext()).getTopActivity();
                    if(topAct!=null){
                        String actName = topAct.getClass().getSimpleName();
                        // Matched by simple class name only. These activities get the exception
                        // rethrown instead of being finished.
                        if("BaseAgentAct".equals(actName) || "GameAct".equals(actName) || "StartAct".equals(actName)){
                            //常驻顶部activity，不关闭处理
                            throw exception;
                        }else{
                            Logger2.info(TAG,"finish bad activity:"+actName);
                            topAct.finish();
                            ReportUtils.reportException(exception);
                            // Returning true marks the message as handled after the top activity
                            // is finished and the exception reported.
                            return true;
                        }
                    }
                }
                throw exception;
            }

            return true;
        }
    }
}
