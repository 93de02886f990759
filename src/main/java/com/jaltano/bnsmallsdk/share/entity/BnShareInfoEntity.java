package com.jaltano.bnsmallsdk.share.entity;

import java.io.Serializable;

/**
 * Share content from the share/info request, with the server's field names.
 */
public class BnShareInfoEntity implements Serializable {

    /**
     * There are no setters, so these values come only from the parsed response.
     */
    private String title;
    private String describe;
    //分享跳转链接
    private String jump_url;
    //分享图片链接
    private String img_url;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getImg_url() {
        return img_url;
    }
}
