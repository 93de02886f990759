/*
 * Runs init, the game data calls, shake and the permission requests through BnSmallSdk and checks
 * what the game is answered. Init reads the app's manifest meta-data, asks the server and answers
 * into a Results collector. Later calls rest on the init entity and uid that init leaves in
 * BnSmallManager. The two static helpers are also used by SdkRulesTest: serverDown points the SDK
 * at a dead port, and metaData hands out the live meta-data bundle, which a test that edits it
 * restores in a finally block.
 */
package com.jaltano.bnsmallsdk.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.SdkTestBase;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.PermissionCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVibrator;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The jobs of init, saveGameData/getGameData, shake and permissions, as a game calls them. */
public class InitJobTest extends SdkTestBase {

    /** Points the SDK at a port nothing listens on. */
    static void serverDown() throws Exception {
        // The socket takes a free port and is closed at the end of the try, so the property names
        // a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(BnHttpHelper.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** The app's meta-data as the package manager hands it out. */
    static Bundle metaData(Activity activity) {
        // This is the bundle the package manager hands to the SDK, so a change here is seen by the
        // next init and stays for later tests unless restored.
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void initAnswersSuccessWithUid() throws Exception {
        Results results = initSdk();
        assertEquals(Constant.CODE_SUCCESS, (int) results.codes.get(0));
        JSONObject json = results.last();
        assertEquals("ok", json.getString(Constant.MSG));
        // A 17-byte uid in unpadded URL-safe Base64 takes 23 characters after the "bn" prefix:
        // five 3-byte groups give 20, and the last 2 bytes give 3.
        assertTrue(json.getString(Constant.UID).matches("bn[A-Za-z0-9_-]{23}"));
        // No leave time was saved before this first init, so the offline time is 0.
        assertEquals("0", json.getString("offline_time"));
        assertEquals(0, json.getInt("is_pad"));
        assertEquals("wx0000000000010001", BnSmallManager.getInstance().getInitEntity().getWxshare_appid());
    }

    /**
     * The leave time is saved every minute and gives the next offline time, both on the clock the
     * server sent at init: the stand-in's is Robolectric's here, the device's stays real.
     */
    @Test
    @Config(instrumentedPackages = "com.jaltano.stubs.server")
    public void leaveTimeIsSavedEveryMinuteOnTheServersClockAndGivesTheNextOfflineTime() throws Exception {
        // Robolectric's clock starts at 1_700_000_000_000 ms, so the server's time in seconds
        // starts at t0.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        long t0 = 1_700_000_000L;
        initSdk();
        // Nothing is saved at init itself; the first save comes a minute later.
        assertEquals("", SharePreUtils.getString(Constant.LEAVE_TIME));
        idle(60);
        assertEquals("" + (t0 + 60), SharePreUtils.getString(Constant.LEAVE_TIME));
        idle(60);
        assertEquals("" + (t0 + 120), SharePreUtils.getString(Constant.LEAVE_TIME));
        BnSmallSdk.getInstance().onDestroy(activity);   // the game is closed: no more saves
        idle(300);
        assertEquals("" + (t0 + 120), SharePreUtils.getString(Constant.LEAVE_TIME));

        // The clock now stands at t0 + 420 and the last save at t0 + 120, so the offline time is
        // 420 - 120 = 300 seconds.
        JSONObject result = initSdk().last();
        assertEquals("300", result.getString("offline_time"));
    }

    @Test
    public void initFallsBackToCachedDataWhenServerIsDown() throws Exception {
        initSdk();
        InitEntity first = BnSmallManager.getInstance().getInitEntity();
        serverDown();
        Results results = initSdk();
        assertEquals(Constant.CODE_SUCCESS, (int) results.codes.get(0));
        InitEntity cached = BnSmallManager.getInstance().getInitEntity();
        // A new entity object holding the first init's values shows that it was rebuilt from the
        // cache rather than kept.
        assertNotSame(first, cached);
        assertEquals("5010001", cached.getAdcsj_appid());
    }

    @Test
    public void initWithMissingMetaDataAnswersError() throws Exception {
        Bundle metaData = metaData(activity);
        String secret = metaData.getString(Constant.BN_SMALL_SECRET);
        // Removing only the secret is enough for init to answer the manifest error.
        metaData.remove(Constant.BN_SMALL_SECRET);
        try {
            Results results = initSdk();
            assertEquals(Constant.CODE_ERROR, (int) results.codes.get(0));
            assertEquals("请保证manifest有正确填写所有参数", results.last().getString(Constant.MSG));
            // Not initialized: ads are refused at once and the lifecycle hooks pass.
            Results ad = new Results();
            // The refusal is counted without any wait, so it comes on the calling thread.
            BnSmallSdk.getInstance().showAd("101", null, ad);
            assertEquals(Arrays.asList(Constant.CODE_ERROR), ad.codes);
            assertEquals("未初始化，请先进行初始化", ad.last().getString(Constant.MSG));
            // Neither call may throw while the SDK is not initialized.
            BnSmallSdk.getInstance().onResume(activity);
            BnSmallSdk.getInstance().onStop(activity);
        } finally {
            metaData.putString(Constant.BN_SMALL_SECRET, secret);
        }
    }

    @Test
    public void savedGameDataComesBack() throws Exception {
        initSdk();
        String data = "{\"level\":3,\"coins\":[1,2]}";
        Results save = new Results();
        BnSmallSdk.getInstance().saveGameData(data, save);
        assertEquals(Constant.CODE_SUCCESS, (int) save.await(1).codes.get(0));
        Results get = new Results();
        BnSmallSdk.getInstance().getGameData(get);
        assertEquals(Constant.CODE_SUCCESS, (int) get.await(1).codes.get(0));
        assertEquals(data, get.last().getString("data"));

        Results empty = new Results();
        // An empty string is refused with an error answer rather than saved.
        BnSmallSdk.getInstance().saveGameData("", empty);
        assertEquals(Constant.CODE_ERROR, (int) empty.await(1).codes.get(0));
        assertEquals("数据为空，请设置数据", empty.last().getString(Constant.MSG));
    }

    @Test
    public void shakeVibratesForTheTimeAndStopsInTheBackground() {
        initSdk();
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        BnSmallSdk sdk = BnSmallSdk.getInstance();
        sdk.shake(350, "3");
        assertEquals(350, vibrator.getMilliseconds());
        // A negative time with type "1" ends in a 60 ms vibration.
        sdk.shake(-1, "1");
        assertEquals(60, vibrator.getMilliseconds());
        assertFalse(vibrator.isCancelled());
        // The game is marked as out of the foreground before onStop, which is the case in which
        // the vibration is cancelled.
        foreground(false);
        sdk.onStop(activity);
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void permissionsAnsweredAtOnceOrAfterTheResult() {
        ShadowApplication app = shadowOf(activity.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA);
        List<String> answers = new ArrayList<>();
        // Each answer is written as all-granted, the granted list and the denied list, so the
        // answers list records every callback in order.
        PermissionCallback callback = (all, granted, denied) -> answers.add(all + " " + granted + " " + denied);
        BnSmallSdk sdk = BnSmallSdk.getInstance();
        // CAMERA is already granted, so the callback runs at once and no request is shown.
        sdk.onRequestRunPermission(activity, Arrays.asList(Manifest.permission.CAMERA), callback);
        assertEquals(Arrays.asList("true [android.permission.CAMERA] []"), answers);

        List<String> both = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        sdk.onRequestRunPermission(activity, both, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the missing permission is asked for, and no answer comes until its result arrives.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        assertEquals(1, answers.size());
        sdk.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // The denied answer still lists CAMERA as granted and RECORD_AUDIO as denied.
        assertEquals("false [android.permission.CAMERA] [android.permission.RECORD_AUDIO]", answers.get(1));

        // Granted later in the settings: the next onResume answers.
        sdk.onRequestRunPermission(activity, both, callback);
        sdk.onResume(activity);
        // With the permission still denied on resume, no new answer is given.
        assertEquals(2, answers.size());
        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
        sdk.onResume(activity);
        // Once the permission is granted outside the dialog, the next onResume answers with both
        // permissions granted.
        assertEquals("true " + both + " []", answers.get(2));
    }
}
