package com.common.common.givengift.net;

import app.pay.PayCallback;

/** Result of a request sent through NetHelper. */
public interface NetCallback<T> extends PayCallback<T> {
}
