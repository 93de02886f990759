// Stand-in for the GDT ad SDK's AdError: why an ad did not load.
package com.qq.e.comm.util;

public class AdError {
    /** The stand-in's one error: the request had no position id. */
    public static final int ERROR_POS_ID = 2001;
    public static final String ERROR_POS_ID_MSG = "position id is empty";

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
