/*
 * Builds a subscription-status request from the caller's product list plus app, device and install
 * details, and posts it through NetClient to the pay server, whose base address getBaseUrl reads
 * from server configuration. The reply is parsed as QuerySubsResponse and handed to the caller's
 * callback.
 */
package com.common.ad.googlepay;

import network.NetClient;
import network.ResponseCallback;

import android.os.Build;

import com.common.common.AppInfo;
import com.common.common.AppType;
import com.common.common.LauncherStats;
import com.common.common.utils.AttributionUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import base.GameConfig;
import base.LogUtil;

public class SubsStatusQuery {

    /**
     * 获取Google订阅的商品的状态
     */
    public static void querySubs(List<QuerySubsRequest.QueryItem> productList, ResponseCallback<QuerySubsResponse> responseCallback) {
        QuerySubsRequest query = new QuerySubsRequest();

        query.setPkg(AppInfo.getAppContext().getPackageName());
        query.setSpList(productList);
        // SDK-type apps take the id from AttributionUtils; every other app type uses AppInfo's id.
        if (AppType.SDK.equals(AppInfo.getAppType())) {
            String dbtId = AttributionUtils.getSdkDbtId(AppInfo.getAppContext());
            query.setDbtId(dbtId);
        } else {
            query.setDbtId(AppInfo.getDbtId());
        }
        query.setGameId(GameConfig.getGameId());
        query.setAppVer(AppInfo.getVersionName(AppInfo.getAppContext()));
        query.setChnl(AppInfo.getChannel());
        query.setModel(AppInfo.getModel());
        // Sends the API level as text, so level 33 becomes "33".
        query.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        query.setDeviceId(AppInfo.getDeviceId(false));
        query.setInstVer(LauncherStats.getInstallVersion(AppInfo.getAppContext()));
        // The anonymous TypeToken subclass keeps the generic response type at runtime so the reply
        // can be deserialized as QuerySubsResponse.
        NetClient.post(query, getBaseUrl(), "/PayServer/publish/querySubStatus.do", new TypeToken<QuerySubsResponse>() {
        }.getType(), responseCallback);
    }


    /**
     * 获取支付服务的地址
     */
    public static String getBaseUrl() {
        // Reads the "pay" entry of ServerConfig and logs it; querySubs passes it to NetClient.post
        // alongside the query path.
        String baseUrl = com.common.common.net.ServerConfig.getInstance().getUrl("pay");
        LogUtil.log("COMPayNetUtil", "PayUtil---getBaseUrl:" + baseUrl);
        return baseUrl;
    }


}
