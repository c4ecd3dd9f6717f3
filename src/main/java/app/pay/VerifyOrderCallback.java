package app.pay;

/** Result of an order verification. */
public interface VerifyOrderCallback<T> extends PayCallback<T> {
}
