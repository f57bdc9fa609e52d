package com.app.ktk.bean;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * One row of the user database's app_kv table: a keyed value with an expiry and its creation and
 * update times (stored as epoch milliseconds).
 */
@Keep
public class AppKv {
    public long id;
    public String appKey;
    public String appVal;
    public Date appExp;
    public Date appCdt;
    public Date appUdt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVal() {
        return appVal;
    }

    public void setAppVal(String appVal) {
        this.appVal = appVal;
    }

    public Date getAppExp() {
        return appExp;
    }

    public void setAppExp(Date appExp) {
        this.appExp = appExp;
    }

    public Date getAppCdt() {
        return appCdt;
    }

    public void setAppCdt(Date appCdt) {
        this.appCdt = appCdt;
    }

    public Date getAppUdt() {
        return appUdt;
    }

    public void setAppUdt(Date appUdt) {
        this.appUdt = appUdt;
    }
}
