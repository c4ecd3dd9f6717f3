package com.common.newstatistic;

/** Thrown instead of a logged warning when a config asks the SDK to throw on errors. */
public class NDDebugException extends RuntimeException {
    public NDDebugException(String message) {
        super(message);
    }

    public NDDebugException(Throwable cause) {
        super(cause);
    }
}
