package com.common.common.statistic;

/**
 * One old-style event count: the event id and label, how often and how long (ms), its time stamp
 * (s) and day (yyyyMMdd, GMT+8), the app version, the upload batch id (upid, empty until a batch
 * takes it) and its status (1 = waiting for upload).
 */
public class StatisticsBean {
    private String uuid;
    private String event;
    private String label;
    private Integer times;
    private Long du;
    private Long tstamp;
    private String date;
    private int status;
    private String ver;
    private String upid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public Long getDu() {
        return du;
    }

    public void setDu(long du) {
        this.du = du;
    }

    public Long getTstamp() {
        return tstamp;
    }

    public void setTstamp(long tstamp) {
        this.tstamp = tstamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }
}
