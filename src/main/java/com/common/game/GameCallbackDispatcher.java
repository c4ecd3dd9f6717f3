/*
 * Sends results of the SDK side to the game: each call is one message to the game engine
 * (engine.GameEngine), named as the method, with its arguments joined by ",".
 */
package com.common.game;

import android.text.TextUtils;

import engine.GameEngine;

import java.util.ArrayList;
import java.util.List;

public class GameCallbackDispatcher {
    /**
     * Each argument goes through String.valueOf, so null becomes "null" and a boolean becomes
     * "true" or "false". For example, send("onUploadResult", 0, "save1") sends "0,save1".
     */
    private static void send(String method, Object... args) {
        List<String> values = new ArrayList<>();
        for (Object arg : args) {
            values.add(String.valueOf(arg));
        }
        // The receiving side splits the text on "," in argument order, and values are not escaped.
        GameEngine.sendMessage(method, TextUtils.join(",", values));
    }

    /**
     * The body is "true" or "false".
     */
    public static void setInEea(boolean inEea) { send("setInEea", inEea); }

    /**
     * With no arguments the message body is the empty string.
     */
    public static void onLogout() { send("onLogout"); }

    public static void onLoginStatus(int status) { send("onLoginStatus", status); }

    /**
     * Two fields, result then data: onSpecifyLoginResult(1, null) sends "1,null".
     */
    public static void onSpecifyLoginResult(int result, String data) { send("onSpecifyLoginResult", result, data); }

    public static void onNoUiLoginResult(int result, String data) { send("onNoUiLoginResult", result, data); }

    public static void onCompatLoginResult(String code) { send("onCompatLoginResult", code); }

    public static void onOffline() { send("onOffline"); }

    public static void onCompatOffline() { send("onCompatOffline"); }

    public static void onNoUiUploadResult(int result, String key) { send("onNoUiUploadResult", result, key); }

    public static void onUploadResult(int result, String key) { send("onUploadResult", result, key); }

    /**
     * The Compat forms carry the result as text, not an int; the message layout is unchanged.
     */
    public static void onCompatUploadResult(String result, String key) { send("onCompatUploadResult", result, key); }

    /**
     * Three fields in order: result, key, flagAndTime. For example, (0, "k", "1,20") sends
     * "0,k,1,20", which the game reads as four fields.
     */
    public static void onNoUiDownloadResult(int result, String key, String flagAndTime) {
        send("onNoUiDownloadResult", result, key, flagAndTime);
    }

    public static void onDownloadResult(int result, String key, String flagAndTime) {
        send("onDownloadResult", result, key, flagAndTime);
    }

    public static void onCompatDownloadResult(String result, String key, String flagAndTime) {
        send("onCompatDownloadResult", result, key, flagAndTime);
    }

    public static void onCloseUserCenter() { send("onCloseUserCenter"); }

    public static void onModifyResult(String result) { send("onModifyResult", result); }

    public static void onBindResult(String result) { send("onBindResult", result); }

    public static void onUnbindResult(String result) { send("onUnbindResult", result); }

    public static void onLogoutResult(String result) { send("onLogoutResult", result); }

    public static void onLoginExpired() { send("onLoginExpired"); }

    public static void onCompatLoginExpired() { send("onCompatLoginExpired"); }
}
