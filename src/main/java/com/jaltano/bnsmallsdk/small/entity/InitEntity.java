/*
 * Carries the settings parsed from the init response and passed to InitCallBack: a time string, a
 * con_mode value, app ids for two ad SDKs, and an app id and key each for QQ and WeChat sharing.
 * All eight fields are strings with plain getters and setters and no checks. Unlike
 * AdObtainEntity, it does not implement Serializable.
 */
package com.jaltano.bnsmallsdk.small.entity;

public class InitEntity {

    /**
     * time and con_mode are stored as given; nothing in this class parses or checks them.
     */
    private String time;
    private String con_mode;
    private String adcsj_appid;//穿山甲appid
    private String adgdt_appid;//广点通appid
    private String qqshare_appid;//qqappid
    private String qqshare_appkey;//qq_appkey
    private String wxshare_appid;//微信appid
    private String wxshare_appkey;//微信appkey

    public String getAdcsj_appid() {
        return adcsj_appid;
    }

    public void setAdcsj_appid(String adcsj_appid) {
        this.adcsj_appid = adcsj_appid;
    }

    public String getAdgdt_appid() {
        return adgdt_appid;
    }

    public void setAdgdt_appid(String adgdt_appid) {
        this.adgdt_appid = adgdt_appid;
    }

    public String getQqshare_appid() {
        return qqshare_appid;
    }

    public void setQqshare_appid(String qqshare_appid) {
        this.qqshare_appid = qqshare_appid;
    }

    public String getQqshare_appkey() {
        return qqshare_appkey;
    }

    public void setQqshare_appkey(String qqshare_appkey) {
        this.qqshare_appkey = qqshare_appkey;
    }

    public String getWxshare_appid() {
        return wxshare_appid;
    }

    public void setWxshare_appid(String wxshare_appid) {
        this.wxshare_appid = wxshare_appid;
    }

    public String getWxshare_appkey() {
        return wxshare_appkey;
    }

    public void setWxshare_appkey(String wxshare_appkey) {
        this.wxshare_appkey = wxshare_appkey;
    }

    public String getCon_mode() {
        return con_mode;
    }

    public void setCon_mode(String con_mode) {
        this.con_mode = con_mode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
