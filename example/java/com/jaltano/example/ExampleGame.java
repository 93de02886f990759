package com.jaltano.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.GridView;

import com.jaltano.bnsmallsdk.ad.BnSplashActivity;
import com.jaltano.bnsmallsdk.share.WxShareHelper;
import com.jaltano.stubs.server.StandInServer;
import com.google.protobuf.TextFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game under Robolectric, its host, against the stand-in server on 127.0.0.1,
 * and plays each of the SDK's jobs in turn. Where Android itself would act (installing WeChat and
 * QQ, starting an activity, handing back a result, granting a permission, sending the game to the
 * background), this does that part and nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    private GameActivity game;

    @Test
    public void play() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty(StandInServer.SERVER_PROPERTY, server.baseUrl());
        try {
            // Both apps are installed before the activity exists, so any check the SDK makes for
            // them during init or share finds them.
            install("com.tencent.mm");
            install("com.tencent.mobileqq");
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            game = controller.get();
            await("init");

            // Positions ending in 3 start a splash activity. The expected code depends on the last
            // digit: "102" and "202" may answer code 0 or code 1, and the others code 0 or code 2.
            for (String ad : Arrays.asList("101", "102", "103", "201", "202", "203")) {
                game.showAd(ad, "reward-" + ad);
                if (ad.endsWith("3")) {
                    Intent[] splash = new Intent[1];
                    // The one-element array lets the lambda hand out the intent it polled;
                    // getNextStartedActivity removes each intent it returns, so the captured one
                    // is the only copy.
                    waitFor(() -> (splash[0] = shadowOf(game).getNextStartedActivity()) != null);
                    // Robolectric does not start activities by itself, so the splash page is built
                    // from the captured intent, which carries the bundle the page reads its ad
                    // data from.
                    Robolectric.buildActivity(BnSplashActivity.class, splash[0]).setup();
                }
                await("showAd " + ad, "code 0", ad.endsWith("2") ? "code 1" : "code 2");
            }

            game.share();
            pick(0);
            // Waits until WxShareHelper reports that the share went to WeChat; the background and
            // foreground pair then stands in for leaving for WeChat and coming back.
            waitFor(() -> WxShareHelper.getInstance().getIsToWx());
            background(controller);
            foreground(controller);
            await("share", "code");

            // await removed the first share's answer, so await("share") below can only match the
            // answer to this second share.
            game.share();
            pick(2);
            ShadowActivity.IntentForResult[] qq = new ShadowActivity.IntentForResult[1];
            // Other activities may have been started for result earlier, so polling goes on until
            // one aimed at the QQ package comes up.
            waitFor(() -> (qq[0] = shadowOf(game).getNextStartedActivityForResult()) != null
                    && "com.tencent.mobileqq".equals(qq[0].intent.getPackage()));
            // Hands back the result as Android would when QQ returns, with RESULT_OK and an empty
            // intent.
            game.onActivityResult(qq[0].requestCode, Activity.RESULT_OK, new Intent());
            await("share", "code");

            game.shake();
            Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
            // Reads the duration Robolectric's vibrator recorded from the shake call.
            System.out.println("  vibrating for " + shadowOf(vibrator).getMilliseconds() + " ms");

            game.saveThenGet("{\"level\":3,\"coins\":120}");
            // saveThenGet asks for the data only after the save has answered, so this waits for
            // both steps.
            await("getGameData");

            game.uploadGame();
            waitFor(() -> !server.gameReports().isEmpty());
            System.out.println("  report server got " + TextFormat.shortDebugString(server.gameReports().get(0)));

            game.askPermissions(Collections.singletonList("android.permission.READ_PHONE_STATE"));
            ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
            // Granting in the shadow application first keeps later permission checks consistent
            // with the result passed next, where 0 is PackageManager.PERMISSION_GRANTED.
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
            await("onRequestRunPermission");

            // Counting before going to the background lets the wait below see only reports sent
            // after it; get(pushes) is then the first new one.
            int pushes = server.pushReports().size();
            Thread.sleep(2000); // the player plays on a while
            background(controller);
            waitFor(() -> server.pushReports().size() > pushes);
            System.out.println("background -> report server got " + TextFormat.shortDebugString(server.pushReports().get(pushes)));
            foreground(controller);

            game.exit();
            await("exit");
        } finally {
            // Stopped in finally, so a timeout or a failing step still frees the server.
            server.stop();
        }
    }

    /** Android: a package of that name is installed. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature("0a0b0c")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The player picks a cell of the share dialog. */
    private void pick(int position) {
        // The share dialog appears asynchronously, so it is looked up only after waitFor has seen
        // it.
        waitFor(() -> game.getFragmentManager().findFragmentByTag("share") != null);
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("share");
        // The grid's id belongs to the SDK's resources and has no constant here, so it is resolved
        // by name at run time.
        GridView grid = (GridView) dialog.getDialog().findViewById(game.getResources()
                .getIdentifier("bn_gv", "id", game.getPackageName()));
        // Clicks the child at position, passing the position as the item id too.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Android: another app comes to the front, and the game stops. */
    private void background(ActivityController<GameActivity> controller) {
        // The process importance is set before the lifecycle calls, so code that checks it from
        // onPause or onStop already sees the game as cached.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
    }

    private void foreground(ActivityController<GameActivity> controller) {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // After a stop, Android brings an activity back through restart, start and resume in that
        // order, which the controller replays.
        controller.restart().start().resume();
    }

    private static void setImportance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole process list with this one entry, so the game's process is the only
        // one the activity manager reports.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /** Runs the game until the call got an answer holding one of the words. */
    private void await(String call, String... words) {
        // Matches lines that start with call followed by " ->", as GameActivity.print writes them;
        // with no words, any such line counts. For example, await("share", "code") accepts "share
        // -> code 0 {}".
        waitFor(() -> {
            // Iterating a synchronizedList needs its lock held; the same lock keeps SDK threads
            // from adding lines while the scan runs.
            synchronized (game.answers) {
                for (String line : game.answers) {
                    if (line.startsWith(call + " ->")
                            && (words.length == 0 || Arrays.stream(words).anyMatch(line::contains))) {
                        // The matched line is removed, so a later await for the same call needs a
                        // new answer; returning at once stops the loop right after the list
                        // changes.
                        game.answers.remove(line);
                        return true;
                    }
                }
            }
            return false;
        });
    }

    private static void waitFor(BooleanSupplier done) {
        // Twenty seconds of wall time, checked before each round.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the game got no answer in time");
            }
            // idleFor moves the main looper's clock 100 ms ahead and runs what was posted for that
            // span, such as the callbacks BnHttpHelper posts to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep gives background threads, such as OkHttp's, time to finish
                // their work between rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
