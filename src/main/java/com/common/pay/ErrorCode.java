package com.common.pay;

/** Failures of a pay request found on the client side. */
public enum ErrorCode {
    SERVER_ERR("-1", "server error"),
    NET_ERR("-2", "network error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
