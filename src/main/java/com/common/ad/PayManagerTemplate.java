package com.common.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.ad.googlepay.SubsStatusQuery;
import com.common.pay.PayManagerCom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.pay.PayLog;
import billing.PlayBilling;
import network.ResponseCallback;

/**
 * The pay side of the game activity: once the activity is known it connects the store's billing,
 * names its channel for the pay requests and asks the pay server about the subscriptions the
 * store holds; it follows the activity's lifecycle. The store's billing has no exit screen of its
 * own, so the game shows its own exit dialog.
 */
public class PayManagerTemplate {
    private static final String TAG = "PayModule-Template";
    /** PayItem type of the subscription products (ads, ads2). */
    private static final int TYPE_SUBS = 2;
    private static PayManagerTemplate instance;

    public static synchronized PayManagerTemplate getInstance() {
        if (instance == null) {
            instance = new PayManagerTemplate();
        }
        return instance;
    }

    public void init(Activity activity) {
        PlayBilling.startConnection();
        PayManagerCom.getInstance().setPayChannel(PlayBilling.CHANNEL);
        PayLog.logEvent(TAG, "init---activity:" + activity.getClass().getSimpleName() + " channel:" + PlayBilling.CHANNEL);
        List<QuerySubsRequest.QueryItem> subs = new ArrayList<>();
        for (Map.Entry<String, String> purchase : PlayBilling.queryPurchases().entrySet()) {
            PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(purchase.getValue());
            if (item != null && item.type == TYPE_SUBS) {
                subs.add(new QuerySubsRequest.QueryItem(item.sku, purchase.getKey()));
            }
        }
        if (!subs.isEmpty()) {
            SubsStatusQuery.querySubs(subs, new ResponseCallback<QuerySubsResponse>() {
                @Override
                public void onSuccess(QuerySubsResponse result) {
                    PayLog.logEvent(TAG, "querySubs---status:" + result.getSpList());
                }

                @Override
                public void onFailed(String code, String msg) {
                    PayLog.logError(TAG, "querySubs---failed:" + code + " " + msg);
                }

                @Override
                public boolean callbackOnThread() {
                    return false;
                }
            });
        }
    }

    public void onResume() {
        PayLog.logDebug(TAG + " onResume");
    }

    public void onPause() {
        PayLog.logDebug(TAG + " onPause");
    }

    public void onStop() {
        PayLog.logDebug(TAG + " onStop");
    }

    public void onDestroy() {
        PlayBilling.endConnection();
        PayLog.logDebug(TAG + " onDestroy");
    }

    public void dispatchTouchEvent(MotionEvent event) {
    }

    public boolean supportExit() {
        return false;
    }

    public void exit(Activity activity) {
        activity.finish();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PayLog.logDebug(TAG + " onRequestPermissionsResult---requestCode:" + requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayLog.logDebug(TAG + " onActivityResult---requestCode:" + requestCode + " resultCode:" + resultCode);
    }
}
