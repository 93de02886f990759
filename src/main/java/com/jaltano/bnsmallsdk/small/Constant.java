/*
 * Shared constants for the SDK: result and ad event codes, vibration levels, JSON and upload keys,
 * server endpoint paths, manifest and preference keys, and asset paths. Several names carry the
 * same string, such as TYPE and UPLOAD_TYPE, DUR and UPLOAD_DUR, or EXTRA and UPLOAD_EXTRA, so
 * changing one value can change more than one field in a request.
 */
package com.jaltano.bnsmallsdk.small;

public interface Constant {
    /**
     * Result codes passed to ICallBack.reult: 0 for error and 1 for success.
     */
    int CODE_ERROR = 0;//错误
    int CODE_SUCCESS = 1;//成功
    /**
     * Ad event codes. AD_ERROR shares the value 0 with CODE_ERROR.
     */
    int AD_ERROR = 0;//错误
    int AD_SHOW = 1;//展示
    int AD_CLOSE = 2;//关闭
    int AD_CLICK = 3;//点击
    int AD_ENCOURAGE = 4;//奖励

    /**
     * Three strength levels spanning 1 to 255, with 127 near the middle.
     */
    int VIBRATE_WEAK = 1;//轻微震动
    int VIBRATE_JUST = 127;//中等震动
    int VIBRATE_STRONG = 255;//强烈震动
    /* 游戏通用key*/
    String APP_ID = "app_id";
    String DEVICE_ID = "device_id";
    String CHANNEL = "channel";
    String TIME = "time";
    String SIGN = "sign";
    String AD_DATA = "ad_data";
    String DATA = "data";
    String BN_KEY_VERIFY = "verify";
    String BN_KEY_NAMD = "namd";
    String BN_KEY_AMOUNT = "amount";
    String MSG = "msg";
    String LIFEID = "lifeid";
    String ID = "id";
    String IMEI = "imei";
    String TYPE = "type";
    String UID = "uid";

    String ADUNION_ID = "adunion_id";

    String ADUNION_ADID = "adunion_adid";

    /*地址*/
    String URL_HTTP_BASE = "https://api.example";
    String URL_HTTP_DAILY_BASE = "https://daily.example";
    String URL_AD = URL_HTTP_BASE + "/light-game-api/ads/obtain";//广告
    /**
     * The get and save endpoints are the same path string.
     */
    String URL_GET_SERIALIZE = URL_HTTP_BASE + "/light-game-api/date-persistence";//短游戏请求数据
    String URL_SAVE_SERIALIZE = URL_HTTP_BASE + "/light-game-api/date-persistence";//短游戏保存存档到服务器
    String URL_SHARE = URL_HTTP_BASE + "/light-game-api/share/info";//分享获取数据
    String URL_INIT = URL_HTTP_BASE + "/light-game-api/initial";//init初始化 地址

    //配置key
    String AppID = "AppID";
    String AppName = "AppName";
    /**
     * These three keys are also read from the manifest by setDataFromManifest, and all three must
     * be non-empty.
     */
    String BN_SMALL_SECRET = "BN_SMALL_SECRET";
    String BN_SMALL_UID_KEYS = "BN_SMALL_UID_KEYS";
    String BN_SMALL_UID_SIGN = "BN_SMALL_UID_SIGN";
    String BN_SWITCH_CSJ_SDK = "BN_SWITCH_CSJ_SDK";
    String BN_SWITCH_GDT_SDK = "BN_SWITCH_GDT_SDK";
    String IS_XIAO_MI_SDK = "BN_IS_XIAO_MI_SDK";
    String EXTRA = "extra";
    String REWARD = "reward";

    /*本地数据*/
    String FILENAME_JALTANO = "jaltano";
    String FILENAME_TOUTIAOAD = "toutiaoAd";
    String FILENAME_AD = "/Ad";


    /*manifest的配置key*/
    String MF_APPID = "BN_SMALL_APP_ID";
    String MF_JH_CHANNEL = "JUNHAI Channel";
    /**
     * Despite its grouping, this is the shared-preferences key under which the derived uid is
     * cached, not a manifest key.
     */
    String BN_SMALL_UID = "small_uid";
    String IS_TOU_TIAO_SDK = "BN_IS_TOU_TIAO_SDK";


    /*assets下的配置文件的地址，都在assets目录下*/
    String PATH_app_log_config = "bnsdk/config/app_log_config.json";
    String PATH_permission_config = "yhsdk/config/permission_config.json";

    String BN_BUNDLE = "bn_bundle";
    /**
     * Ad channel ids. They are separate from the AD_* event codes, even though both use the values
     * 1 and 2.
     */
    int BN_AD_CHANNEL_CSJ = 1;//短视频广告渠道 穿山甲
    int BN_AD_CHANNEL_GDT = 2;//短视频广告渠道 广点通
    String BN_FILE_KEY_ISSIGNUP = "isSignUp";

    /*短游戏上传*/
    String UPLOAD_TYPE = "type";
    int UPLOAD_AD_TYPE_VIDEO = 1;
    int UPLOAD_AD_TYPE_SPLASH = 2;
    String ST = "st";
    String GV = "gv";
    String OS = "os";
    String OSV = "osv";
    String RID = "rid";
    String SDKV = "sdkv";

    String UPLOAD_SHARESUCC = "sharesucc";//分享成功
    String UPLOAD_SHAREREQ = "sharereq";//分享请求
    String UPLOAD_AD = "ad";//广告
    String UPLOAD_ADUNION = "adunion";
    String UPLOAD_ADUNIONAD = "adunionad";
    String UPLOAD_EVENT = "event";
    String UPLOAD_EXTRA = "extra";
    String UPLOAD_DUR = "dur";

    String LEAVE_TIME = "leave_time";
    String LIMITTIME = "limitTime";
    String SHOWTIME = "showTime";
    String LOAD = "load";
    String VIEW = "view";
    String CLICK = "click";

    String REQ = "req";
    String RL = "rl";
    String RN = "rn";
    String DUR = "dur";
    String ERR = "err";
    String ADPOS_ID = "adpos_id";//广告id 即 adpos_id
    String DN = "dn";



}
