/*
 * Receives one SDK result: a code such as Constant.CODE_SUCCESS and a JSON payload that may be
 * null.
 */
package com.jaltano.bnsmallsdk.small;

import org.json.JSONObject;

/**
 * 回调接口
 */
public interface ICallBack {
    void reult(int code, JSONObject jsonObject);
}
