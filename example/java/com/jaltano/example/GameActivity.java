/*
 * Hosts the SDK inside one activity. onCreate starts init, every lifecycle override forwards to
 * the SDK right after the framework call, and each job method passes a callback built by print.
 * Answers land in answers in arrival order, from whatever thread the SDK calls back on, and
 * ExampleGame reads and removes them from there.
 */
package com.jaltano.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.small.ICallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The example game: inits the SDK, forwards its lifecycle to it, and calls the SDK's jobs,
 * printing what each ICallBack gets.
 */
public class GameActivity extends Activity {

    /** Every answer the SDK gave, in order. */
    public final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    private final BnSmallSdk sdk = BnSmallSdk.getInstance();

    public ICallBack print(final String call) {
        // ExampleGame.await matches on the line format "call -> code N json", so changing it
        // breaks every wait there.
        return (code, json) -> {
            String line = call + " -> code " + code + " " + json;
            System.out.println(line);
            answers.add(line);
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameVersion", "1.2.0");
        // init is called before onCreate is forwarded, so the SDK has its params and callback by
        // the time it sees the lifecycle.
        sdk.init(this, params, print("init"));
        sdk.onCreate(this);
    }

    public void showAd(String adPosId, String extra) {
        HashMap<String, Object> params = new HashMap<>();
        // All values are strings here, including the numbers for location and showTime.
        params.put("extra", extra);
        params.put("location", "1");
        params.put("showTime", "3");
        sdk.showAd(adPosId, params, print("showAd " + adPosId));
    }

    public void share() {
        sdk.share("level-3", print("share"));
    }

    public void shake() {
        sdk.shake(200, "2");
        System.out.println("shake -> 200 ms, strength 2");
    }

    public void saveThenGet(String data) {
        // getGameData is issued from inside the save callback, so the read starts only once the
        // save has answered, and both answers are recorded in that order.
        sdk.saveGameData(data, (code, json) -> {
            print("saveGameData").reult(code, json);
            sdk.getGameData(print("getGameData"));
        });
    }

    public void uploadGame() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("rid", "r-42");
        params.put("rn", "Hero");
        params.put("rl", "7");
        params.put("event", "levelup");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("score", "1200");
        params.put("extra", extra);
        // uploadGame takes no callback; the printed line shows only the params handed over,
        // including the nested extra map.
        sdk.uploadGame(params);
        System.out.println("uploadGame -> sent " + params);
    }

    public void askPermissions(List<String> permissions) {
        sdk.onRequestRunPermission(this, permissions, (allGranted, granted, denied) -> {
            // Written in the same "call -> ..." shape as print, so await("onRequestRunPermission")
            // can find it.
            String line = "onRequestRunPermission -> all granted " + allGranted + ", granted " + granted + ", denied " + denied;
            System.out.println(line);
            answers.add(line);
        });
    }

    public void exit() {
        sdk.exit(print("exit"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ExampleGame calls this directly to hand back QQ's result; the SDK gets the same
        // arguments after the framework's own handling.
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
