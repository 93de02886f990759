package com.jaltano.bnsmallsdk.share.entity;

/**
 * One cell of the share dialog: its name and its share type (0 WeChat, 1 moments, 2 QQ, 3 Qzone).
 */
public class ShareViewEntity {
    public String name;
    public int type;
}
