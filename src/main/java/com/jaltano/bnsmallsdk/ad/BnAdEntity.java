/*
 * Carries one ad request. The ad position id, caller parameters and optional extra text are set at
 * construction; the server ad data and a statistics upload map are added later through
 * setObtainData. It is Serializable because BnAdSDK passes it to the splash activity inside a
 * Bundle.
 */
package com.jaltano.bnsmallsdk.ad;

import com.jaltano.bnsmallsdk.BN_Constant;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 广告数据发送实体类
 */
public class BnAdEntity implements Serializable {

    /**
     * 广告位
     */
    private String adpos_id;

    /**
     * 描述
     */
    private String extra;

    /**
     * 广告展示的参数
     */
    private HashMap<String, Object> params;

    /**
     * 广告上传数据需要的参数
     */
    private HashMap<String, Object> uploadParams;

    /**
     * 广告服务器上的参数
     */
    private AdObtainEntity adObtainEntity;

    public BnAdEntity(String adpos_id, HashMap<String, Object> params) {
        this.adpos_id = adpos_id;
        this.params = params;
        initExtra();
    }

    /**
     * A null argument is ignored, so both fields keep their previous values, which are null before
     * the first non-null call. Each non-null call rebuilds uploadParams from scratch.
     */
    public void setObtainData(AdObtainEntity adObtainEntity) {
        if (adObtainEntity != null) {
            this.adObtainEntity = adObtainEntity;
            uploadParams = new HashMap<>();
            initUploadParams();
        }
    }

    private void initExtra() {
        try {
            if (params.containsKey(BN_Constant.EXTRA)) {
                // A non-String extra value throws ClassCastException, which is caught and leaves
                // extra null.
                extra = (String) params.get(BN_Constant.EXTRA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUploadParams() {
        uploadParams.put("ad", adpos_id);
        uploadParams.put("adunion", adObtainEntity.getAdunion_id());
        uploadParams.put("adunionad", adObtainEntity.getAdunion_adid());
        uploadParams.put("type", adObtainEntity.getType());
    }

    public String getAdpos_id() {
        return adpos_id;
    }

    public String getExtra() {
        return extra;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public HashMap<String, Object> getUploadParams() {
        return uploadParams;
    }

    public AdObtainEntity getAdObtainEntity() {
        return adObtainEntity;
    }
}
