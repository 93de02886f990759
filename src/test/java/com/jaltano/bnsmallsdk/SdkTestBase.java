package com.jaltano.bnsmallsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.small.ICallBack;
import com.jaltano.stubs.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server on 127.0.0.1, points the SDK at it and gives a game Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected StandInServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        // A fresh server for every test keeps reports from one test out of the next.
        server = StandInServer.start();
        // Cleared after each test so the address cannot leak into another run.
        System.setProperty(StandInServer.SERVER_PROPERTY, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StandInServer.SERVER_PROPERTY);
    }

    /** Puts the app's process in front or in the background. */
    protected void foreground(boolean front) {
        // Robolectric's ActivityManager returns exactly this list, which isAppOnForeground matches
        // by package name and importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = activity.getPackageName();
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** Runs the main looper's work of the next seconds, moving the clock on. */
    protected static void idle(long seconds) {
        // idleFor moves the paused looper's clock, so delayed posts inside the window run with no
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        // Measured in real time, because answers from background threads need real time to arrive
        // while the loop keeps running main-thread work.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep lets background threads make progress between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Inits the SDK as a game does and waits for its answer. */
    protected Results initSdk() {
        HashMap<String, Object> params = new HashMap<>();
        params.put(BN_Constant.GAME_VERSION, "2.0");
        Results results = new Results();
        BnSmallSdk.getInstance().init(activity, params, results);
        // Init answers once; this waits for that answer.
        results.await(1);
        return results;
    }

    /** Every answer an ICallBack got, in order. */
    public static class Results implements ICallBack {
        public final List<Integer> codes = new ArrayList<>();
        public final List<JSONObject> jsons = new ArrayList<>();

        @Override
        public synchronized void reult(int code, JSONObject jsonObject) {
            codes.add(code);
            jsons.add(jsonObject);
        }

        public Results await(int count) {
            // count is the total number of answers so far, not the number of new ones.
            waitFor(() -> codes.size() >= count);
            return this;
        }

        public JSONObject last() {
            return jsons.get(jsons.size() - 1);
        }
    }
}
