/*
 * A process-wide singleton that checks and unpacks caller parameters, then hands each report to a
 * new StatisticsModel. init creates the duration helper, resends any saved duration, starts timing
 * and creates the leave helper. durStart and durEnd do nothing before init, while leaveStart and
 * leaveEnd call the leave helper directly and so need init to have run first.
 */
package com.jaltano.bnsmallsdk.statistics;

import android.text.TextUtils;

import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.Map;

public class StatisticsSdk {
    private static StatisticsSdk statisticsSdk;

    private StatisticsLeaveHelper statisticsLeaveHelper;   // 离开统计
    private StatisticsDurHelper statisticsDurHelper;   // 时长统计

    /**
     * @return StatisticsSdk的实例
     */
    public static StatisticsSdk getInstance() {
        // Double-checked creation, so only the first caller builds the instance.
        if (statisticsSdk == null) {
            synchronized (StatisticsSdk.class) {
                if (statisticsSdk == null) {
                    statisticsSdk = new StatisticsSdk();
                }
            }
        }
        return statisticsSdk;
    }


    /**
     * 初始化
     *
     * @param lifeid lifeid信息
     */
    public void init(long lifeid) {
        // Calling init again replaces both helpers with new ones, which loses any span that was
        // being timed.
        statisticsDurHelper = new StatisticsDurHelper(lifeid);  // 时长统计
        // The resend is asynchronous. startTime then begins a new span straight away.
        statisticsDurHelper.retry();
        statisticsDurHelper.startTime();

        statisticsLeaveHelper = new StatisticsLeaveHelper();  // 离开页面统计
    }


    /**
     * 广告上报
     */
    public void uploadAd(HashMap<String, Object> uploadParams, String event, Map<String, String> extra) {
        if (null == uploadParams) {
            SmallLog.show("StatisticsSdk", "the upload params is null");
            return;
        }
        // Every key is required, and a missing key or a bad type returns with no upload. type and
        // adunion must hold Integer values. ad must be a numeric String, e.g. "12" gives 12, so an
        // Integer stored under ad fails the cast and returns.
        int type = 0;
        int ad = 0;
        int adunion = 0;
        String adunionad = "";
        try {
            if (uploadParams.containsKey("type")) {
                type = (int) uploadParams.get("type");
            } else {
                return;
            }
            if (uploadParams.containsKey("ad")) {
                try {
                    ad = Integer.valueOf((String) uploadParams.get("ad"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                return;
            }

            if (uploadParams.containsKey("adunion")) {
                adunion = (int) uploadParams.get("adunion");
            } else {
                return;
            }

            if (uploadParams.containsKey("adunionad")) {
                adunionad = (String) uploadParams.get("adunionad");

            } else {
                return;
            }

            // The event is checked last, after all parameters have been unpacked.
            if (TextUtils.isEmpty(event)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        StatisticsModel statisticsModel = new StatisticsModel();
        statisticsModel.uploadAd(type, ad, adunion, adunionad, event, extra);
    }


    /**
     * 分享上报
     */
    public void uploadShare(String event, Map<String, String> extra) {
        // An empty event stops the report. A null extra is allowed, because the model skips it.
        if (TextUtils.isEmpty(event)) {
            SmallLog.show("StatisticsSdk", "the uploadShare extra is null");
            return;
        }

        StatisticsModel statisticsModel = new StatisticsModel();
        statisticsModel.uploadShare(event, extra);
    }

    /**
     * 时长上报
     */
    public void uploadDur(String event, Map<String, String> extra, BnDurCallBack bnDurCallBack) {
        // With an empty event this returns without calling the callback, so nothing is saved for a
        // later retry.
        if (TextUtils.isEmpty(event)) {
            SmallLog.show("StatisticsSdk", "the uploadDur extra is null");
            return;
        }

        StatisticsModel statisticsModel = new StatisticsModel();
        statisticsModel.uploadDur(event, extra, bnDurCallBack);
    }



    public void uploadGame(HashMap<String, Object> uploadParams) {
        if (null == uploadParams) {
            // Null params still send a game report, with an empty event and no rid, rn or level.
            new StatisticsModel().uploadGame("", "", -1, "", null);
            return;
        }

        String rid = "";
        String rn = "";
        int rl = -1;
        String event = "";
        Map<String, String> extra = null;


        if (uploadParams != null) {
            if (uploadParams.containsKey("rid")) {
                rid = uploadParams.get("rid") == null ?
                        "" : uploadParams.get("rid").toString();

            }

            if (uploadParams.containsKey("rn")) {
                rn = uploadParams.get("rn") == null ?
                        "" : uploadParams.get("rn").toString();

            }


            try{
                if (uploadParams.containsKey("rl")) {
                    // Any value whose toString parses as an int is accepted, e.g. Integer 3 or
                    // "3". A value that does not parse leaves rl at -1, so the level is not sent.
                    String srl = uploadParams.get("rl") == null ?
                            "" : uploadParams.get("rl").toString();
                    if(!TextUtils.isEmpty(srl)){
                        rl = Integer.parseInt(srl);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            if(uploadParams.containsKey("event")){
                event = (String) uploadParams.get("event");
                // A missing or empty event ends the call without a report, although rid, rn and rl
                // were already read.
                if(TextUtils.isEmpty(event)){
                    return;
                }
            } else {
                return;
            }


            if(uploadParams.containsKey("extra")){
                // This is an unchecked cast, and the map's contents are not checked here.
                extra = (Map<String, String>)uploadParams.get("extra");
            }
        }

        StatisticsModel statisticsModel = new StatisticsModel();
        statisticsModel.uploadGame(rid,rn, rl, event, extra);
    }


    // 程序结束
    public void durEnd() {
        // A null helper means init has not run, and then the call does nothing.
        if (statisticsDurHelper != null) {
            statisticsDurHelper.endTime();
        }
    }

    // 程序开始
    public void durStart() {
        if (statisticsDurHelper != null) {
            statisticsDurHelper.startTime();
        }
    }

    // 离开开始
    public void leaveStart() {
        SmallLog.show("StatisticsSdk", "will start leave time");
        // This needs init to have run. The leave helper is created there and is not checked for
        // null.
        statisticsLeaveHelper.start();
    }

    // 离开结束
    public void leaveEnd() {
        SmallLog.show("StatisticsSdk", "will end leave time");
        // Ending leaves the helper in state 2, so a later leaveStart on it only logs, until init
        // creates a new one.
        statisticsLeaveHelper.end();
    }

}
