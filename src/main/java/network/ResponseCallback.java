package network;

import app.pay.PayCallback;

/** Result of a request sent through NetClient. */
public interface ResponseCallback<T> extends PayCallback<T> {
}
