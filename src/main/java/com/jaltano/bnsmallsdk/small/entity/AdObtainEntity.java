/*
 * Holds the ad slot the server returns for a showAd request: an ad SDK type, an ad union id and
 * that union's slot id, each with a plain getter and setter. It implements Serializable, so all
 * three fields take part in Java serialization.
 */
package com.jaltano.bnsmallsdk.small.entity;

import java.io.Serializable;

public class AdObtainEntity implements Serializable {

    //广告sdk类型
    private int type;
    //广告联盟id
    private int adunion_id;
    //广告联盟广告位id
    private String adunion_adid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAdunion_id() {
        return adunion_id;
    }

    public void setAdunion_id(int adunion_id) {
        this.adunion_id = adunion_id;
    }

    public String getAdunion_adid() {
        return adunion_adid;
    }

    public void setAdunion_adid(String adunion_adid) {
        this.adunion_adid = adunion_adid;
    }
}
