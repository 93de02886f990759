/*
 * Shared result codes and the string keys used in parameter maps; EXTRA is the key BnAdEntity
 * reads its extra text from.
 */
package com.jaltano.bnsmallsdk;

/**
 * 常量类
 */
public interface BN_Constant {

    // 初始化成功响应码
    int INIT_SUCCESS = 1;

    // 退出成功的处理
    int EXIT_SUCCESS = 1;

    /**
     * Shares the value 1 with INIT_SUCCESS and EXIT_SUCCESS, so these codes are told apart only by
     * context.
     */
    int SAVE_GAME_SUCCESS = 1;

    // 初始化失败响应码
    int INIT_ERROR = 0;

    String UID = "uid";

    String CODE = "code";

    String MESSAGE = "msg";

    String RID = "rid";

    String RN = "rn";

    String RL = "rl";

    String GAME_VERSION = "gameVersion";

    String OFFLINE_TIME = "offline_time";

    String AD_ID = "ad_id";

    String AD_TYPE = "ad_type";

    String TIME = "time";

    String EVENT = "event";

    String ISPAD = "is_pad";

    String EXTRA = "extra";

}
