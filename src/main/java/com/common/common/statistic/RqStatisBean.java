/*
 * A request body for uploading old-style event counts: text fields for the app, its channels, the
 * device and install attribution, a first-time stamp, and the list of StatisticsBean rows in the
 * batch. Callers fill it through the setters and pass it to Gson. appId is the only field with a
 * getter, so the other values are read only through serialisation. Any field never set stays null,
 * or 0 for fstTime.
 */
package com.common.common.statistic;

import java.util.ArrayList;

/** The old-event upload: app and device identity with a batch of event counts (Gson turns it into the request JSON). */
public class RqStatisBean {
    private String uuid;
    private String appVer;
    private String oaid;
    private String proxy;
    private String adId;
    private String oriChnl;
    private String appId;
    private String pkg;
    private String chnl;
    private String devType;
    private String osVer;
    private String deviceId;
    private String adrid;
    private String imei;
    private String imsi;
    private String devsn;
    private String mac;
    private String afid;
    private String camp;
    private String site_id;
    private String media;
    private String installVer;
    /**
     * A primitive long, so unlike the text fields it is 0 rather than null when setFstTime is
     * never called.
     */
    private long fstTime;
    /**
     * The same list object that setData received, because the setter stores the reference without
     * copying. Changes the caller makes to that list later show up in this bean.
     */
    private ArrayList<StatisticsBean> data;

    /**
     * The only getter, so appId is the one value code can read back before serialisation.
     */
    public String getAppId() {
        return appId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setOriChnl(String oriChnl) {
        this.oriChnl = oriChnl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdrid(String adrid) {
        this.adrid = adrid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public void setCamp(String camp) {
        this.camp = camp;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setInstallVer(String installVer) {
        this.installVer = installVer;
    }

    public void setFstTime(long fstTime) {
        this.fstTime = fstTime;
    }

    /**
     * Keeps the caller's list itself, so nothing here takes a snapshot of the batch.
     */
    public void setData(ArrayList<StatisticsBean> data) {
        this.data = data;
    }
}
