/*
 * While running, writes a moving timestamp to shared preferences under Constant.LEAVE_TIME once a
 * minute. start seeds startTime from the init entity's time when it parses, and from
 * TimeUtil.unixTime otherwise, then schedules the runnable. Each run adds 60 to startTime, saves
 * it and schedules itself again while state is 1. end sets state 2 and drops the handler and
 * runnable, and since start proceeds only from state 0, an instance cannot be started again.
 */
package com.jaltano.bnsmallsdk.statistics;

import android.os.Handler;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;

/**
 * 离开统计
 */
public class StatisticsLeaveHelper {
    private long startTime;   // 开始时间

    private int state = 0;  // 0 初始态，1开始状态 2 结束状态

    /**
     * 60000 ms between saves. The runnable adds INTERVAL/1000 = 60 to startTime on each tick.
     */
    private static final int INTERVAL = 1 * 60 * 1000;


    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (state == 1) {
                // The saved value is the seed plus 60 for each tick rather than a fresh clock
                // reading, e.g. a seed of 5000 is saved as 5060 and then 5120.
                startTime = startTime + INTERVAL/1000;
                saveLeaveTime();
                // The runnable reschedules only while state is 1, so end stops the loop even if a
                // run is already queued.
                handler.postDelayed(this, INTERVAL);   // 1分钟
            }
        }
    };

    /**
     * 开始
     */
    public void start() {
        if (state != 0) {
            SmallLog.show("StatisticsLeaveHelper", "can not repeat start");
            return;
        }
        state = 1;
        // Starts from 0 so that a missing or unparsable server time falls through to the local
        // clock below.
        startTime = 0;
        if (BnSmallManager.getInstance().getInitEntity() != null &&
                !TextUtils.isEmpty(BnSmallManager.getInstance().getInitEntity().getTime())) {
            try {
                if (!TextUtils.isEmpty(BnSmallManager.getInstance().getInitEntity().getTime())) {
                    startTime = Long.parseLong(BnSmallManager.getInstance().getInitEntity().getTime());
                }
                SmallLog.show("StatisticsLeaveHelper", "the sever startTime is " + startTime);
            } catch (Exception e) {
                SmallLog.show("StatisticsLeaveHelper", "get time to long error: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // A value of 0 means there was no server time, or it did not parse, or it parsed as 0.
        if (startTime == 0) {
            startTime = TimeUtil.unixTime();
        }
        startCountDown();
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // new Handler() binds to the calling thread's Looper, so start has to run on a thread that
        // has one.
        handler = new Handler();
        handler.postDelayed(runnable, INTERVAL);  // 1分钟
    }


    /**
     *  结束
     */
    public void end() {
        SmallLog.show("StatisticsLeaveHelper", "end time");
        // State 2 makes the runnable stop and also blocks any later start.
        state = 2;
        try {
            // If start never ran, the handler is null. The resulting exception is caught here, and
            // state still becomes 2.
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            runnable = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存离开时间
     */
    private void saveLeaveTime() {
        try {
            SmallLog.show("StatisticsLeaveHelper", "save time to native " + startTime);
            SharePreUtils.putString(Constant.LEAVE_TIME, startTime + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
