/*
 * Provides the request signature and the formatted HTTP error message that model classes share.
 */
package com.jaltano.bnsmallsdk;

import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.HashUtils;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 最基础的 Model 类.
 * 包含 所有 Model 需要使用的基础的方法.
 */
public abstract class BaseModel {

    /** 返回签名 */
    public static String getSign(Map<String, Object> map) {
        // Keys are sorted and joined as key^value with no separator between pairs, and the SDK
        // secret is appended before hashing. For {b=2, a=1} the hashed text is "a^1b^2" followed
        // by the secret.
        String sign = "";
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        for (String key : keys) {
            String value = String.valueOf(map.get(key));
            sign += key + "^" + value;
        }
        return HashUtils.md5(sign + BnSmallManager.getInstance().getSecret());
    }

    /** 返回 HTTP 获取失败消息 */
    public static String getHttpErrorMsg(int errorCode, String msg) {
        return "[" + errorCode + "] " + msg;
    }

}
