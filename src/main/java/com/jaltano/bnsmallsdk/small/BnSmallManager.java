/*
 * Holds the SDK-wide configuration and device identity: five manifest values (app id, channel,
 * secret, uid keys and uid prefix), a persistent uid, a pad flag, the game version and an
 * advertising id. setDataFromManifest must succeed before init, because init derives the uid from
 * the keys and prefix it stores. Without them getOrCreateUid returns an empty string. The uid is
 * computed once from the device UUID, cached in shared preferences and reused on later launches.
 * The advertising id is fetched on a background thread, so getAdid can return null right after
 * init.
 */
package com.jaltano.bnsmallsdk.small;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.basecompose.utils.ManifestUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.BN_Constant;
import com.jaltano.bnsmallsdk.BuildConfig;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.AdvertisingIdClient;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.HashUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class BnSmallManager {

    private static BnSmallManager bnSmallManager = null;
    private Context context;
    private String advertisingId;//广告ID
    private String gameVersion = "1.0";//游戏版本号
    /**
     * Static, and set only by initUid. It stays null until init runs and holds an empty string
     * when derivation fails.
     */
    private static String uid;
    private InitEntity initEntity;
    /**
     * 1 when DeviceInfoManager reports a pad, otherwise 0. BnSmallSdk reports it to the game in
     * the init result.
     */
    private int isPad;
    private String sdkVersion = BuildConfig.VERSION_NAME;
    private String appId;//BnSmallSDK里的appid
    private String junhaiChannel;//渠道号
    private String secret;//分配给游戏的密钥
    /**
     * Comma-separated integer weights from the manifest, one per md5 byte, used to compute the uid
     * checksum byte.
     */
    private String keysStr;
    /**
     * Prefix placed before the encoded uid. When it is empty, getOrCreateUid returns an empty
     * string.
     */
    private String uidsign;

    /**
     * Double-checked creation: the lock is taken only while the instance is still null, so later
     * calls return the existing object without synchronizing.
     */
    public static BnSmallManager getInstance() {
        if (bnSmallManager == null) {
            synchronized (BnSmallManager.class) {
                if (bnSmallManager == null) {
                    bnSmallManager = new BnSmallManager();
                }
            }
        }
        return bnSmallManager;
    }

    /**
     * Order matters. The uid step reads shared preferences and the manifest-derived keysStr and
     * uidsign, so SharePreUtils must be initialised and setDataFromManifest called beforehand.
     */
    public void init(Context context) {
        this.context = context;
        initIsPad();
        initUid();
        initADID();
    }

    private void initIsPad() {
        isPad = DeviceInfoManager.isPad(context) ? 1 : 0;
    }

    private void initUid() {
        uid = getOrCreateUid();
    }

    /**
     * Builds the uid as uidsign followed by URL-safe, unpadded Base64 of 17 bytes: the 16-byte md5
     * of the device UUID plus one checksum byte. Every failure path returns an empty string
     * without caching it, so a later call tries again.
     */
    public String getOrCreateUid() {
        //生成uid
        String cacheUid = SharePreUtils.getString(Constant.BN_SMALL_UID);
        // A cached uid is returned as is, even if the manifest keys or prefix changed after it was
        // stored.
        if (!TextUtils.isEmpty(cacheUid)) {
            return cacheUid;
        }
        String uid = DeviceInfoManager.getInstance().getDeviceUUID();
        SmallLog.show("BnSmallManager" , "get uuid is "+uid);
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        byte[] uidBytes = HashUtils.md516(uid);
        //计算keys
        /*
        md5结果的每个字节乘以对应位置的key，求和后对255取模，作为末尾的校验字节
        */
        if(TextUtils.isEmpty(keysStr)){
            return "";
        }
        String[] keys = keysStr.split(",");
        //16字节md5 + 1字节校验
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream(17);
        int keysSum = 0;
        int keyValue = 0;
        for (int i = 0; i < keys.length; i++) {
            try {
                keyValue = Integer.valueOf(keys[i]);
            } catch (Exception e) {
                SmallLog.show("BnSmallManager" , "keys to int error "+i+"  "+e.getMessage());
                e.printStackTrace();
                return "";
            }
            // Weighted sum over the first keys.length md5 bytes, each read as unsigned 0..255.
            // Example with keys "3,5" and bytes 0x10, 0xFF: 16*3 + 255*5 = 1323.
            keysSum += (uidBytes[i] & 0xFF) * keyValue;
        }
        dataStream.write(uidBytes, 0, 16);
        // Reduces the sum to 0..254. For example, 1323 % 255 = 48, which becomes the 17th byte;
        // write keeps only the low 8 bits.
        keysSum = keysSum % 255;
        dataStream.write(keysSum);
        // 17 bytes encode to 24 Base64 characters ending in one '='. After the replacements below,
        // the result is 23 characters, with '-' and '_' in place of '+' and '/'.
        String tempUid = Base64.encodeToString(dataStream.toByteArray(), Base64.NO_WRAP);
        tempUid = tempUid.replace("+", "-");
        tempUid = tempUid.replace("/", "_");
        tempUid = tempUid.replace("=", "");
        if(TextUtils.isEmpty(uidsign)){
            return "";
        }
        uid = uidsign+tempUid;
        SmallLog.show("BnSmallManager" , "get app uid "+uid+"qazwsxedc");
        // Only a fully built uid is stored, so the cache check above never returns an empty value
        // saved from here.
        SharePreUtils.putString(Constant.BN_SMALL_UID, uid);
        return uid;
    }

    /**
     * 小游戏参数
     *
     * @param params
     */
    public void setGameParams(HashMap<String, Object> params) {
        // Only a non-empty game version replaces the default "1.0". A null map or a missing key
        // leaves the previous value.
        if (params != null) {
            if (HashUtils.hasKey(params, BN_Constant.GAME_VERSION)) {
                String gv = String.valueOf(params.get(BN_Constant.GAME_VERSION));
                SmallLog.show("BnSmallManager" , "get app gv "+gv);
                if (!TextUtils.isEmpty(gv)) {
                    gameVersion = gv;
                }
            }
        }
    }

    /**
     * 从manifest获取当前应用的appId
     */
    public boolean setDataFromManifest() {
        // All five meta-data values are required. The fields are assigned only after every one is
        // non-empty, so an incomplete manifest leaves earlier values untouched and returns false.
        try {
            // These locals shadow the fields of the same names, which is why the fields are stored
            // through this.
            String tempAppId = "", tempJHChannel = "" , secret = "" ,keysStr = "" , uidsign ="";
            //游戏appId
            if (ManifestUtils.getApplicationInfo().metaData.get(Constant.MF_APPID) == null) {
                tempAppId = "";
            } else {
                // Concatenating with an empty string turns non-string meta-data, such as a numeric
                // app id, into its text form.
                tempAppId = "" + ManifestUtils.getApplicationInfo().metaData.get(Constant.MF_APPID);
            }
            //渠道号
            if (ManifestUtils.getApplicationInfo().metaData.get(Constant.MF_JH_CHANNEL) == null) {
                tempJHChannel = "";
            } else {
                tempJHChannel = "" + ManifestUtils.getApplicationInfo().metaData.get(Constant.MF_JH_CHANNEL);
            }
            //密钥
            if (ManifestUtils.getApplicationInfo().metaData.get(Constant.BN_SMALL_SECRET) == null) {
                secret = "";
            } else {
                secret = "" + ManifestUtils.getApplicationInfo().metaData.get(Constant.BN_SMALL_SECRET);
            }
            //uid计算用的keys
            if (ManifestUtils.getApplicationInfo().metaData.get(Constant.BN_SMALL_UID_KEYS) == null) {
                keysStr = "";
            } else {
                keysStr = "" + ManifestUtils.getApplicationInfo().metaData.get(Constant.BN_SMALL_UID_KEYS);
            }
            //uid前缀
            if (ManifestUtils.getApplicationInfo().metaData.get(Constant.BN_SMALL_UID_SIGN) == null) {
                uidsign = "";
            } else {
                uidsign = "" + ManifestUtils.getApplicationInfo().metaData.get(Constant.BN_SMALL_UID_SIGN);
            }
            if (TextUtils.isEmpty(tempAppId) || TextUtils.isEmpty(tempJHChannel) || TextUtils.isEmpty(secret)
                    || TextUtils.isEmpty(keysStr) || TextUtils.isEmpty(uidsign)) {
                return false;
            }
            appId = tempAppId;
            junhaiChannel = tempJHChannel;
            this.secret = secret;
            this.keysStr = keysStr;
            this.uidsign = uidsign;
            SmallLog.show("BnSmallManager" , "get manifest data "+tempAppId+tempJHChannel);
            return true;
        } catch (Exception e) {
            SmallLog.show("BnSmallManager" , "get manifest data error: "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public void initADID() {
        // The advertising id lookup runs off the calling thread. Until it finishes, or if it
        // throws, advertisingId stays null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public Context getContext() {
        return context;
    }

    public String getUid() {
        return uid;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setInitEntity(InitEntity initEntity) {
        this.initEntity = initEntity;
    }

    public InitEntity getInitEntity() {
        return initEntity;
    }

    public String getAppId() {
        return appId;
    }

    public String getJunhaiChannel() {
        return junhaiChannel;
    }

    public String getAdid() {
        return advertisingId;
    }

    public String getSecret() {
        return secret;
    }

    public int getIsPad() {
        return isPad;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
