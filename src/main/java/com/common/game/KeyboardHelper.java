/*
 * Detects the soft keyboard and navigation bar by comparing the bottom of the window's visible
 * frame on each global layout. The constructor sets adjust-resize so the frame shrinks when the
 * keyboard opens. A shrink of more than a quarter of the screen counts as the keyboard and a
 * smaller one as the navigation bar, and the listener gets their sum. attachLayoutListener and
 * detachLayoutListener must be called as a pair.
 */
package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.common.common.UserApp;

import app.util3.AppIdProvider;

//监听虚拟按键弹窗的情况
public class KeyboardHelper {
    public interface KeyboardStatusListener {

        /**
         * 虚拟软键盘显示的回调接口
         *
         * @param keyboardHeight 软键盘高度
         */
        void onKeyboardShown(int keyboardHeight);

        /**
         * 虚拟软键盘隐藏的回调接口
         *
         * @param keyboardHeight 软键盘高度
         */
        void onKeyboardHidden(int keyboardHeight);
    }
    private Activity activity;
    /**
     * -1 means no layout has been seen yet; the first layout only records the baseline.
     */
    private int lastBottom = -1;
    private KeyboardStatusListener listener;
    private int keyboardHeight = 0;//虚拟按键的高度
    private int navigationBarHeight = 0;

    private int keyboardNotifyStatus = 0;//虚拟键盘通知状态：0：无值；1：已通知键盘高度，navigationBar还无值；2：键盘和navigationBar都有值

    public KeyboardHelper(Activity act) {
        activity = act;
        // Needed so the visible frame actually shrinks when the keyboard opens; without resize
        // mode no height change would be seen.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 移除布局监听
     */
    public void detachLayoutListener() {
        View content = activity.findViewById(android.R.id.content);
        // Below API 16 only the older removal method name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            content.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void attachLayoutListener() {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void setOnKeyboardStatusChangeListener(KeyboardStatusListener listener) {
        this.listener = listener;
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int bottom = r.bottom;
            if (lastBottom == -1) {
            } else if (lastBottom == bottom) {
                // ignore
            } else if (bottom < lastBottom) {
                // Example: the bottom drops from 2340 to 1500, a shrink of 840; with a screen
                // height of 2340 the limit is 585, so 840 is taken as the keyboard, while a drop
                // of 126 is taken as the navigation bar.
                int keyboardHeightOrNavigationBarHeight = lastBottom - bottom;
                if (listener != null) {
                    if(keyboardHeightOrNavigationBarHeight <= AppIdProvider.getScreenHeight(activity) / 4f) {
                        //当前值为navigationBar的高度值
                        navigationBarHeight = keyboardHeightOrNavigationBarHeight;
                        //只显示navigationBar的高度
                        notifyKeyboardStatus(1,keyboardHeight,navigationBarHeight);

                    }else {
                        //只显示键盘高度
                        keyboardHeight = keyboardHeightOrNavigationBarHeight;
                        notifyKeyboardStatus(0,keyboardHeight,navigationBarHeight);
                    }
                }
            } else if (bottom > lastBottom) {
                // Any growth of the frame is treated as everything closing, so both heights and
                // the notify status reset to zero.
                if (listener != null) {
                    listener.onKeyboardHidden(keyboardHeight);
                }

                navigationBarHeight = 0;
                keyboardHeight = 0;
                keyboardNotifyStatus = 0;
            }
            // The baseline moves on every layout, so a keyboard followed by a navigation bar shows
            // up as two separate shrinks.
            lastBottom = bottom;
        }
    };

    /**
     * A keyboard notification always reports keyboard plus bar height; a bar-only one reports only
     * in status 1, then moves to 2 so it is not repeated. Example: keyboard 840 reports 840, then
     * bar 126 reports 966.
     */
    private void notifyKeyboardStatus(int type,int keyboardHeight,int navigationBarHeight){
        UserApp.LogD("COM-KeyboardHelper","type:"+type+",KeyboardHeight:"+keyboardHeight+",navigationBarHeight:"+navigationBarHeight+",mKeyBoardHeightNotifyStatus:"+keyboardNotifyStatus);
        if (listener != null) {
            if(type==0){//当前通知是有Keyboard值的
                if(navigationBarHeight==0) {//当前无navigationBar的处理
                    keyboardNotifyStatus = 1;
                }else {
                    keyboardNotifyStatus = 2;
                }
                listener.onKeyboardShown(keyboardHeight+navigationBarHeight);
            }else if(keyboardNotifyStatus ==1) {//之前已通知键盘高度但无navigationBar，现在navigationBar有值了
                keyboardNotifyStatus = 2;
                listener.onKeyboardShown(keyboardHeight+navigationBarHeight);//此情况navigationBarHeight就是有值了
            }
        }
    }
}
