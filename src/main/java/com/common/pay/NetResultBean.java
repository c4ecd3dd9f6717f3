package com.common.pay;

import app.model.BaseResponse;

/** Reply of the payment server (code and msg). */
public class NetResultBean extends BaseResponse {
}
