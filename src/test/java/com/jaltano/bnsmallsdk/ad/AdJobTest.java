/*
 * Tests the ad flow end to end against a local server. The SDK is initialised, ads are shown by
 * placement id, and clicks and main looper time are driven by hand. The tests check the order of
 * callback codes, the JSON each answer carries, where views land and which events the server
 * received. The first digit of a placement id is the ad network (1 or 2), and the last digit is
 * the kind: 1 video, 2 banner, 3 splash.
 */
package com.jaltano.bnsmallsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.bnsmallsdk.BN_Constant;
import com.jaltano.bnsmallsdk.SdkTestBase;
import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;
import com.jaltano.bnsmallsdk.statistics.Report;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AdJobTest extends SdkTestBase {

    /**
     * Key-value pairs are passed flat, so an odd count throws. The extra level-<id> is what
     * assertAnswers later expects, and the call does not wait for any answer.
     */
    private Results showAd(String adposId, String... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("extra", "level-" + adposId);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Results results = new Results();
        BnSmallSdk.getInstance().showAd(adposId, params, results);
        return results;
    }

    private static View lastChild(ViewGroup group) {
        return group.getChildAt(group.getChildCount() - 1);
    }

    /** Clicks the ad: the view itself, or the ad inside a banner frame. */
    private static void click(View adView) {
        (adView instanceof ViewGroup ? lastChild((ViewGroup) adView) : adView).performClick();
    }

    /** Lets a video play and a splash show to their end. */
    private static void idleToTheEnd() {
        // Ten seconds of looper time is taken to be past the end of any video or splash timer.
        idle(10);
    }

    /**
     * Codes must match exactly and in order, and each answer must carry the kind as ad_type, the
     * placement id and the extra.
     */
    private void assertAnswers(Results results, String adposId, String type, Integer... codes) throws Exception {
        assertEquals(Arrays.asList(codes), results.codes);
        for (JSONObject json : results.jsons) {
            assertEquals(type, json.getString("ad_type"));
            assertEquals(adposId, json.getString("ad_id"));
            assertEquals("level-" + adposId, json.getString("extra"));
        }
    }

    /** Waits until the report server has the events of the placement, in any order. */
    private void assertReports(String adposId, int adunion, String... events) {
        List<String> expected = new ArrayList<>(Arrays.asList(events));
        // Both sides are sorted, so arrival order does not matter. Waiting stops at the expected
        // count, and the final equality then catches an extra or a different event.
        expected.sort(null);
        List<String> got = new ArrayList<>();
        waitFor(() -> {
            got.clear();
            for (Report.QDSDKLogAd report : server.adReports()) {
                // Only reports of this placement count, since the server keeps the reports of
                // earlier placements in the same test; each must name the expected network.
                if (report.getAd() == Integer.parseInt(adposId)) {
                    assertEquals(adunion, report.getAdunion());
                    got.add(report.getEvent());
                }
            }
            got.sort(null);
            return got.size() >= expected.size();
        });
        assertEquals(expected, got);
    }

    @Test
    public void videoOnBothNetworksAnswersShownClickedRewardedClosedAndReports() throws Exception {
        initSdk();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (String adposId : new String[]{"101", "201"}) {
            // Waits for shown before clicking the video view on top of the content.
            Results results = showAd(adposId).await(1);
            click(lastChild(content));
            idleToTheEnd();
            // A video answers shown, clicked and rewarded, then closed once its time runs out, and
            // it removes its view.
            assertAnswers(results, adposId, "1", 1, 3, 4, 2);
            assertEquals(0, content.getChildCount());
            assertReports(adposId, adposId.charAt(0) - '0', "req", "view", "click", "load", "reward");
        }
    }

    @Test
    public void bannerOnBothNetworksSitsOnTheContentViewAtTheAskedPlace() throws Exception {
        initSdk();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Offsets and widths are percent of screen width. With a 1080 pixel screen, step is 10, so
        // offsetX 10 gives a 100 pixel margin and width 50 gives 500. The check stops a screen
        // under 100 pixels from making every expectation zero.
        int step = DeviceInfoManager.getScreenWidth(activity) / 100;
        assertTrue(step > 0);
        for (String adposId : new String[]{"102", "202"}) {
            Results results = showAd(adposId, "location", "2", "offsetX", "10", "width", "50").await(1);
            View banner = lastChild(content);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
            assertEquals(Gravity.TOP | Gravity.END, lp.gravity);
            assertEquals(step * 10, lp.leftMargin);
            assertEquals(step * 50, lp.width);
            click(banner);
            // A banner gives no close answer, only shown and clicked.
            assertAnswers(results, adposId, "2", 1, 3);
            assertReports(adposId, adposId.charAt(0) - '0', "req", "load", "view", "click");
        }
    }

    @Test
    public void splashOnBothNetworksRunsInItsActivityUntilClosed() throws Exception {
        initSdk();
        for (String adposId : new String[]{"103", "203"}) {
            Results results = showAd(adposId);
            // The splash opens its own Activity. Robolectric only records the intent, so the test
            // builds that Activity from it.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Activity splash = Robolectric.buildActivity(BnSplashActivity.class, intent).setup().get();
            results.await(1);
            // The ad sits in a container that is the first child of the splash content view.
            ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            click(lastChild(container));
            // A click does not end the splash; only the passing time closes and finishes it.
            assertFalse(splash.isFinishing());
            idleToTheEnd();
            assertAnswers(results, adposId, "3", 1, 3, 2);
            assertTrue(splash.isFinishing());
            assertReports(adposId, adposId.charAt(0) - '0', "req", "view", "click", "load");
        }
    }

    @Test
    public void showAdAnswersFailureBeforeInitForAnEmptyIdAndForAnUnknownPlacement() throws Exception {
        Results init = new Results();
        HashMap<String, Object> gameParams = new HashMap<>();
        gameParams.put(BN_Constant.GAME_VERSION, "2.0");
        // Init is not awaited, so the first showAd runs before init has answered and fails at
        // once.
        BnSmallSdk.getInstance().init(activity, gameParams, init);
        Results before = showAd("101");
        assertEquals(Arrays.asList(0), before.codes);
        assertEquals("未初始化，请先进行初始化", before.last().getString("msg"));
        init.await(1);

        Results empty = showAd("");
        assertEquals(Arrays.asList(0), empty.codes);
        assertEquals("广告ID不能为空", empty.last().getString("msg"));

        // An unknown placement fails only after the server answers, hence the wait.
        Results unknown = showAd("999").await(1);
        assertEquals(Arrays.asList(0), unknown.codes);
        assertTrue(unknown.last().getString("msg").contains("获取广告失败"));
    }

    /** A CSJ banner or splash before the manager's init fails, as does a second video while one loads. */
    @Test
    public void csjManagerRefusesAdsBeforeInitAndASecondVideoWhileOneLoads() {
        // The manager is built by hand with a placement on network 1, outside the SDK's usual
        // flow.
        initSdk();
        AdObtainEntity placement = new AdObtainEntity();
        placement.setAdunion_id(1);
        placement.setAdunion_adid("csj-105");
        BnAdEntity entity = new BnAdEntity("105", new HashMap<>());
        entity.setObtainData(placement);
        List<Integer> codes = new ArrayList<>();
        CsjAdManager manager = new CsjAdManager();
        manager.showBannerAd(entity, (code, msg) -> codes.add(code));
        manager.showSplashAd(entity, new FrameLayout(activity), (code, msg) -> codes.add(code));
        assertEquals(Arrays.asList(0, 0), codes);

        manager.init(activity);
        List<Integer> first = new ArrayList<>();
        manager.showVideoAd(entity, (code, msg) -> first.add(code));
        // The first video is still loading, so the second fails at once and adds a third 0.
        manager.showVideoAd(entity, (code, msg) -> codes.add(code));
        assertEquals(Arrays.asList(0, 0, 0), codes);
        idleToTheEnd();
        assertEquals(Arrays.asList(1, 4, 2), first);
    }

    @Test
    public void splashActivityAnswersFailureFinishesAndFreesTheSplashWhenTheAdCannotLoad() throws Exception {
        initSdk();
        // Each network number, including 3, gets a splash placement with an empty network ad id.
        for (int adunion : new int[]{1, 2, 3}) {
            AdObtainEntity placement = new AdObtainEntity();
            placement.setType(3);
            placement.setAdunion_id(adunion);
            placement.setAdunion_adid("");
            BnAdEntity entity = new BnAdEntity("104", new HashMap<>());
            entity.setObtainData(placement);
            List<Integer> codes = new ArrayList<>();
            BnAdSDK.getInstance().showAd(entity, (e, code, msg) -> codes.add(code));
            // Nothing is answered until the splash Activity is built from the recorded intent.
            assertTrue(codes.isEmpty());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Activity splash = Robolectric.buildActivity(BnSplashActivity.class, intent).setup().get();
            waitFor(() -> !codes.isEmpty());
            assertEquals(Arrays.asList(0), codes);
            // After the failure, the splash Activity finishes itself.
            assertTrue(splash.isFinishing());
        }
    }
}
