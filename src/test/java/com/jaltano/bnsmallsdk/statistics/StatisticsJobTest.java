/*
 * Checks the reports the SDK sends, read back from the server the base class runs. These are the
 * game reports of uploadGame, the play time "dur" reports sent when the game goes to the
 * background or exits, and the events handed to ConversionSdk. Play time is measured on TimeUtil's
 * clock, so idle moves it in whole seconds and each expected report can be worked out from t0. A
 * dur report that fails to send is kept in a file and sent at the next init.
 */
package com.jaltano.bnsmallsdk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.SystemClock;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.SdkInfo;
import com.jaltano.bnsmallsdk.SdkTestBase;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.HashUtils;
import com.jaltano.stubs.server.StandInServer;
import com.jaltano.stubs.toutiao.ConversionSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The statistics jobs read back from the stand-in report server. TimeUtil is instrumented so its
 * clock is Robolectric's, which starts at a fixed time and which idleFor moves on.
 */
@Config(instrumentedPackages = "com.jaltano.basecompose.utils.TimeUtil")
public class StatisticsJobTest extends SdkTestBase {

    private final BnSmallSdk sdk = BnSmallSdk.getInstance();

    @Before
    public void setClock() {
        // Fixed so that t0 = TimeUtil.unixTime() is 1_700_000_000 and every dur and st below is
        // exact.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
    }

    /**
     * The extra maps of the dur reports, in the order the server holds them.
     */
    private List<Map<String, String>> durs() {
        return server.pushReports().stream().filter(p -> p.getEvent().equals("dur"))
                .map(Report.QDSDKLogPush::getExtraMap).collect(Collectors.toList());
    }

    /**
     * The expected extra of one dur report, with every value as a string: lifeid, the seconds
     * played, and st.
     */
    private static Map<String, String> dur(long lifeid, long dur, long st) {
        Map<String, String> extra = new HashMap<>();
        extra.put("lifeid", "" + lifeid);
        extra.put("dur", "" + dur);
        extra.put("st", "" + st);
        return extra;
    }

    @Test
    public void uploadGameSendsTheGameReportOnlyWithAnEvent() {
        initSdk();
        HashMap<String, Object> noEvent = new HashMap<>();
        noEvent.put("rid", "r0");
        // Neither a missing nor an empty event is sent; the single report counted below comes from
        // the third call.
        sdk.uploadGame(noEvent);
        noEvent.put("event", "");
        sdk.uploadGame(noEvent);
        HashMap<String, Object> params = new HashMap<>();
        params.put("rid", "r1");
        params.put("rn", "~~~hero~~~");   // "~~~" puts a "+" in the Base64 at any offset
        params.put("rl", 7);
        params.put("event", "levelup");
        params.put("extra", Collections.singletonMap("gold", "5"));
        sdk.uploadGame(params);
        waitFor(() -> !server.gameReports().isEmpty());

        assertEquals(1, server.gameReports().size());
        Report.QDSDKLogGame game = server.gameReports().get(0);
        assertEquals("levelup", game.getEvent());
        assertEquals("r1", game.getRid());
        assertEquals("~~~hero~~~", game.getRn());
        assertEquals(7, game.getRl());
        assertEquals(Collections.singletonMap("gold", "5"), game.getExtraMap());
        Report.QDSDKLogCommon common = game.getCommon();
        assertEquals("10001", common.getAppid());
        assertEquals(BnSmallManager.getInstance().getUid(), common.getUid());
        assertTrue(common.getUid().startsWith("bn"));
        assertEquals("2001", common.getChannel());
        assertEquals("1.0.1.0", common.getSdkv());
        assertEquals("2.0", common.getGv());
        assertEquals(Build.VERSION.RELEASE, common.getOsv());
        assertTrue(!common.getDid().isEmpty());
    }

    @Test
    public void backgroundSendsPlayTimeAndReturnStartsANewPeriod() {
        long t0 = TimeUtil.unixTime();
        initSdk();
        idle(30);
        // The game is still in the foreground here, so this onStop closes no period and sends
        // nothing.
        sdk.onStop(activity);   // another activity of the game in front: still playing
        foreground(false);
        idle(10);
        sdk.onStop(activity);
        waitFor(() -> durs().size() == 1);
        // The period ran from t0 to t0 + 40 (30 s plus 10 s), so dur is 40 and st is t0 + 40.
        assertEquals(dur(t0, 40, t0 + 40), durs().get(0));

        sdk.onStop(activity);   // no period open: nothing
        idle(100);
        foreground(true);
        // Returning at t0 + 140 opens a new period.
        sdk.onResume(activity);
        idle(20);
        foreground(false);
        sdk.onStop(activity);
        waitFor(() -> durs().size() >= 2);
        // The second period lasts 20 s and ends at t0 + 160. lifeid stays t0, the init time, for
        // both periods.
        assertEquals(Arrays.asList(dur(t0, 40, t0 + 40), dur(t0, 20, t0 + 160)), durs());
    }

    @Test
    public void failedPlayTimeIsKeptAndSentAtTheNextInit() {
        long t0 = TimeUtil.unixTime();
        initSdk();
        String path = FileUtils.getOutsideFilePath(activity, SdkInfo.NATIVE_DUR);
        // The kept play time is stored in the file at path under the md5 of the uid.
        String key = HashUtils.md5(BnSmallManager.getInstance().getUid());
        foreground(false);
        idle(15);
        System.setProperty(StandInServer.SERVER_PROPERTY, "http://127.0.0.1:1");  // nothing listens
        sdk.onStop(activity);
        System.setProperty(StandInServer.SERVER_PROPERTY, server.baseUrl());
        // The failed report reaches the file while the server has no dur report.
        waitFor(() -> !FileUtils.getJsonFromFile(path, key).isEmpty());
        assertTrue(durs().isEmpty());

        idle(5);
        initSdk();
        waitFor(() -> !durs().isEmpty());
        // The kept report is sent at the next init with the numbers it had when it failed (dur 15,
        // st t0 + 15), not with the resend time of t0 + 20.
        assertEquals(dur(t0, 15, t0 + 15), durs().get(0));
        // Once the report is sent, its entry is taken out of the file.
        waitFor(() -> FileUtils.getJsonFromFile(path, key).isEmpty());
    }

    @Test
    public void exitEndsPlayTimeAndReportsTheExitToTheChannel() {
        // Clears what ConversionSdk recorded in earlier tests.
        ConversionSdk.reset();
        long t0 = TimeUtil.unixTime();
        initSdk();
        assertEquals("100000", ConversionSdk.getAppId());
        assertEquals("toutiao", ConversionSdk.getChannel());
        initSdk();   // the sign-up is reported once
        idle(10);
        Results results = new Results();
        sdk.exit(results);
        // Exit answers success at once, before the dur report reaches the server.
        assertEquals(Constant.CODE_SUCCESS, (int) results.codes.get(0));
        waitFor(() -> !durs().isEmpty());
        assertEquals(dur(t0, 10, t0 + 10), durs().get(0));
        // Two inits report a single register, and exit adds exit.
        assertEquals(Arrays.asList("register", "exit"), ConversionSdk.getEvents());
    }

    @Test
    public void channelSwitchOffStartsNothing() {
        ConversionSdk.reset();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean(Constant.IS_TOU_TIAO_SDK, false);
        initSdk();
        sdk.exit(new Results());
        assertNull(ConversionSdk.getAppId());
        assertTrue(ConversionSdk.getEvents().isEmpty());
    }
}
