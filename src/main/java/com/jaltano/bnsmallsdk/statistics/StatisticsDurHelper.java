/*
 * Measures the time between a startTime call and an endTime call and reports it through
 * StatisticsSdk.uploadDur as the fields lifeid, dur and st. When the report callback gets any code
 * other than 200, those fields are written as JSON to a file under a key made from the MD5 of the
 * current uid. retry reads that entry back and sends it again, then overwrites it with an empty
 * string once it is delivered. durState pairs the calls: startTime works only from state 0 and
 * endTime only from state 1, and endTime always resets the state to 0.
 */
package com.jaltano.bnsmallsdk.statistics;

import android.text.TextUtils;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.basecompose.utils.JsonUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.SdkInfo;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.HashUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志上报-时长统计
 */
public class StatisticsDurHelper {

    /**
     * Set from TimeUtil.unixTime on start and set to -1 after endTime, so the `<= 0` check in
     * endTime rejects an end that has no start.
     */
    private long startTime;
    private int stageTime;
    /**
     * Checking this flag makes a second startTime call, before the span has ended, a logged no-op,
     * so the first start time is kept.
     */
    private int durState = 0;  // 0 初始态，1开始状态
    private long lifeid;

    public StatisticsDurHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    /**
     * 程序开始，记录时间
     */
    public void startTime() {
        if (durState != 0) {
            SmallLog.show("StatisticsDurHelper", "the dur is start now");
            return;
        }
        durState = 1;
        startTime = TimeUtil.unixTime();
    }

    /**
     * 程序结束，计算时间
     */
    public void endTime() {
        // A repeated end, or an end without a start, returns here and uploads nothing.
        if (startTime <= 0 || durState != 1) {
            return;
        }
        long endTime = TimeUtil.unixTime();
        try {
            // The span is in TimeUtil.unixTime units and is narrowed to int, e.g. start 1000 and
            // end 1065 give 65. A zero or negative result skips the upload but still resets the
            // state.
            stageTime = (int) (endTime - startTime);
            if (stageTime > 0) {
                upload(stageTime);
            }
        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "upload time error: " + e.toString());
            e.printStackTrace();
        } finally {
            // This runs in finally, so a throwing upload still leaves the helper ready for the
            // next startTime.
            startTime = -1;
            durState = 0;
        }
    }

    /**
     * 上报时间
     */
    public void upload(final int dur) {
        // The map is final because the callback captures it, and the failure path persists this
        // same map.
        final Map<String, String> extra = new HashMap<>();
        extra.put("lifeid", lifeid + "");
        extra.put("dur", dur + "");
        // st is the time of the upload attempt, not the start of the span. A saved entry keeps
        // this first value when retry sends it again.
        extra.put("st", TimeUtil.unixTime()+"");
        StatisticsSdk.getInstance().uploadDur("dur", extra, new BnDurCallBack() {
            @Override
            public void result(int msgCode, String msg) {
                SmallLog.show("StatisticsDurHelper", "the upload dur result, " + msgCode + "  " + msg);
                // Any code other than 200 counts as a failure here, including codes passed through
                // from the HTTP error path.
                if (msgCode != 200) {
                    saveDurToNative(extra);
                }
            }
        });

    }

    /**
     * 保存接口调用失败的情况
     */
    private void saveDurToNative(Map<String, String> extra) {
        try {
            // An empty path skips saving without logging.
            String path = FileUtils.getOutsideFilePath(BnSmallManager.getInstance().getContext(), SdkInfo.NATIVE_DUR);
            if (!TextUtils.isEmpty(path)) {
                String uid = BnSmallManager.getInstance().getUid();
                if (TextUtils.isEmpty(uid)) {
                    SmallLog.show("StatisticsDurHelper", "save dur to native error, uid is null ");
                    return;
                }
                // The key is the MD5 of the uid, so each stored entry belongs to one user. An
                // empty uid returns before the key is made.
                String key = HashUtils.md5(uid);
                if (extra != null && !TextUtils.isEmpty(key)) {
                    String jsonStr = JsonUtils.toJson(extra);
                    FileUtils.saveJsonToFile(path, key, jsonStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("StatisticsDurHelper", "save dur to native error, "+e.getMessage());
        }
    }

    /**
     * 获取本地存的数据
     */
    private Map<String, String> getDurFromNative() {
        // Returns null when the context is null, the path or key is empty, or the stored text is
        // empty, and on any exception.
        try {
            if (BnSmallManager.getInstance().getContext() != null) {
                String path = FileUtils.getOutsideFilePath(BnSmallManager.getInstance().getContext(), SdkInfo.NATIVE_DUR);
                if (!TextUtils.isEmpty(path)) {
                    String key = HashUtils.md5(BnSmallManager.getInstance().getUid());
                    SmallLog.show("StatisticsDurHelper", "get dur key is "+BnSmallManager.getInstance().getUid());
                    if (!TextUtils.isEmpty(key)) {
                        String jsonStr = FileUtils.getJsonFromFile(path, key);
                        SmallLog.show("StatisticsDurHelper", "get dur data is "+jsonStr);
                        if (TextUtils.isEmpty(jsonStr)) {
                            return null;
                        }
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Map<String, String> params = new HashMap<>();
                        // Each value is cast to String, matching the string-only map that
                        // saveDurToNative serialized. A missing field or a non-string value
                        // throws, is caught, and the method returns null.
                        params.put("lifeid", (String) jsonObject.get("lifeid"));
                        params.put("dur", (String) jsonObject.get("dur"));
                        params.put("st", (String) jsonObject.get("st"));
                        return params;
                    }
                }
            }
        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "get dur data error " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 补发
     */
    public void retry() {
        try {
            // Loads the entry saved earlier for the current uid, and null when there is none.
            final Map<String, String> uploadParams = getDurFromNative();

            StatisticsSdk.getInstance().uploadDur("dur", uploadParams, new BnDurCallBack() {
                @Override
                public void result(int msgCode, String msg) {
                    SmallLog.show("StatisticsDurHelper", "the upload dur result, " + msgCode + "  " + msg);
                    // A failed resend stores the same map again. On success the entry is
                    // overwritten with "", which getDurFromNative treats as nothing saved.
                    if (msgCode != 200) {
                        saveDurToNative(uploadParams);
                    } else {
                        FileUtils.saveJsonToFile(FileUtils.getOutsideFilePath(BnSmallManager.getInstance().getContext(),
                                SdkInfo.NATIVE_DUR), HashUtils.md5(BnSmallManager.getInstance().getUid()), "");
                    }
                }
            });

        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "retry upload dur error: " + e.toString());
            e.printStackTrace();
        }

    }


}
