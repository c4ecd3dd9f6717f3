/*
 * Hands out a new DefaultPayService as the PayService on each call to create.
 */
package app.factory;

import app.pay.DefaultPayService;
import app.service.PayService;

public class PayServiceFactory {

    public static PayService create() {
        return new DefaultPayService();
    }
}
