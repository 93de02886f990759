/*
 * Drives the share dialog the way a game does and checks each answer, report and outgoing intent.
 * share opens the dialog fragment tagged "share" and waits for it, and pick then clicks a grid
 * cell. The SDK answers into the one shared results collector in one of three ways: at once, after
 * onActivityResult for the QQ cells, or after an onStop and onResume for WeChat. Answers pile up
 * in results across a test, so each assertAnswer names the running count it expects. Reports are
 * read back from the server the base class runs, and install adds an app through the shadow
 * package manager.
 */
package com.jaltano.bnsmallsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bnsmallsdk.SdkTestBase;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.BnSmallSdk;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.statistics.Report;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.stubs.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.InetSocketAddress;

/**
 * The share job through BnSmallSdk.share as a game calls it, against the stand-in server.
 */
public class ShareJobTest extends SdkTestBase {

    /**
     * One collector serves every share in a test, and its answers are numbered from 1 in arrival
     * order, so a second share in the same test is checked as answer 2.
     */
    private final Results results = new Results();

    @Test
    public void shareOpensDialogWithTheAllowedCells() {
        initSdk();
        share("x");
        assertTrue(dialog().getDialog().isShowing());
        String[] names = {"微信", "微信朋友圈", "QQ", "QQZone"};
        String[] icons = {"bn_share_wx", "bn_share_pyq", "bn_share_qq", "bn_share_qzone"};
        GridView grid = grid();
        // With init data carrying both share appids, the grid holds four cells, two per app, in
        // the order of the arrays above.
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView name = cell.findViewById(UIManager.getID(activity, "bn_tv"));
            ImageView icon = cell.findViewById(UIManager.getID(activity, "bn_iv"));
            assertEquals(names[i], name.getText().toString());
            // Compares the resource id the cell's drawable was created from with the id its
            // drawable name resolves to, so a wrong icon in the right place fails.
            assertEquals(UIManager.getDrawable(activity, icons[i]), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void weChatShareAnswersWhenTheGameComesBack() {
        initSdk();
        install("com.tencent.mm");
        WxShareHelper.getInstance().sendMessage(); // no trip to WeChat left from another test
        share("w1");
        pick(0);
        // The pick marks a trip out to WeChat, and waiting for that mark makes sure the onStop and
        // onResume below see it.
        waitFor(() -> WxShareHelper.getInstance().getIsToWx());
        BnSmallSdk.getInstance().onStop(activity);
        // Leaving the game gives no answer yet; the answer comes on the return, as answer 1 with
        // code 1 and type "2".
        assertTrue(results.codes.isEmpty());
        BnSmallSdk.getInstance().onResume(activity);
        assertAnswer(1, 1, "2", "分享成功");
        assertEquals("w1", results.last().optString("extra"));
        // The request report carries no type; the success report carries type "2" and the WeChat
        // share appid as its id.
        waitForReport("sharereq", "");
        assertEquals("wx0000000000010001", waitForReport("sharesucc", "2").getExtraOrThrow("id"));
    }

    @Test
    public void qqAndQzoneAnswerCompletedAndCancelled() {
        initSdk();
        install("com.tencent.mobileqq");
        share("q1");
        pick(2);
        // Cell 2 starts an activity for result with request code 10103 and cell 3 below uses
        // 10104; the same codes must be handed back to onActivityResult.
        Intent sent = started(10103);
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("https://game.example/play/10001?from=qq", sent.getStringExtra("targetUrl"));
        waitForReport("sharereq", "");
        BnSmallSdk.getInstance().onActivityResult(activity, 10103, Activity.RESULT_OK, new Intent());
        assertAnswer(1, 1, "3", " 分享成功");
        waitForReport("sharesucc", "3");

        share("q2");
        pick(3);
        started(10104);
        // A cancelled result with no data intent answers code 0, with the same type "3" as the
        // completed share.
        BnSmallSdk.getInstance().onActivityResult(activity, 10104, Activity.RESULT_CANCELED, null);
        assertAnswer(2, 0, "3", "分享取消");
    }

    /** The picked cell's type, not its place in the grid, chooses the channel. */
    @Test
    public void withOnlyQqConfiguredTheFirstCellIsQq() {
        initSdk();
        install("com.tencent.mobileqq");
        BnSmallManager.getInstance().getInitEntity().setWxshare_appid("");
        share("q");
        // An empty WeChat appid drops both WeChat cells, which leaves the two QQ cells at
        // positions 0 and 1.
        assertEquals(2, grid().getAdapter().getCount());
        pick(0);
        started(10103);
    }

    @Test
    public void sharesThatCannotStartAnswerZeroWithTheirMessage() throws Exception {
        initSdk();
        share("a");
        pick(0);
        // Neither app is installed yet, so both picks fail at once; the type still tells the
        // channel, "2" for WeChat and "3" for QQ and QZone.
        assertAnswer(1, 0, "2", "分享失败，未安装微信");
        share("a");
        pick(3);
        assertAnswer(2, 0, "3", "分享失败，未安装QQ");

        install("com.tencent.mobileqq");
        // A server whose share info has no usable URLs, then no server at all
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            byte[] body = ("{\"code\":1,\"msg\":\"ok\",\"data\":{\"title\":\"t\",\"describe\":\"d\","
                    + "\"jump_url\":\"no-url\",\"img_url\":\"no-url\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        System.setProperty(StandInServer.SERVER_PROPERTY, "http://127.0.0.1:" + bad.getAddress().getPort());
        share("a");
        pick(2);
        // The server answers, but its jump and image URLs are not URLs, so the QQ share is refused
        // as answer 3.
        assertAnswer(3, 0, "3", "分享数据不合理。");
        bad.stop(0);
        share("a");
        pick(2);
        // With the server stopped, the share info cannot be fetched, and this failure comes with
        // an empty type.
        assertAnswer(4, 0, "", "构建分享数据失败，");

        InitEntity initEntity = BnSmallManager.getInstance().getInitEntity();
        initEntity.setWxshare_appid("");
        initEntity.setQqshare_appid(null);
        // With no share appid at all no dialog opens, so the SDK is called directly instead of
        // through share, which would wait for a dialog.
        BnSmallSdk.getInstance().share("a", results);
        assertAnswer(5, 0, "", "分享失败，获取分享信息失败");
    }

    /** Shares as a game does and waits for the dialog; answers go to results. */
    private void share(String extra) {
        BnSmallSdk.getInstance().share(extra, results);
        // The fragment is attached before its dialog exists, so both must be present before grid
        // can read the dialog.
        waitFor(() -> dialog() != null && dialog().getDialog() != null);
    }

    private BnShareDialogFragment dialog() {
        return (BnShareDialogFragment) activity.getFragmentManager().findFragmentByTag("share");
    }

    private GridView grid() {
        return dialog().getDialog().findViewById(UIManager.getID(activity, "bn_gv"));
    }

    private void pick(int position) {
        GridView grid = grid();
        // Builds a fresh cell view for the position and passes the position as both position and
        // id to the item click listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // An installed app is signed: the WeChat SDK reads the signatures (and then refuses this one).
        info.signatures = new Signature[] {new Signature("00")};
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent started(int requestCode) {
        IntentForResult[] started = new IntentForResult[1];
        // The lambda stores into a one-slot array because it cannot assign a local. Each call
        // takes the next started intent off the shadow's queue, so each started activity is seen
        // once.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(requestCode, started[0].requestCode);
        return started[0].intent;
    }

    /** Answer number count: its code, type ("" for none) and the start of its msg. */
    private void assertAnswer(int count, int code, String type, String msg) {
        // The count is checked first, so a surplus answer fails here. Then come the code at that
        // index and the type and msg of the latest answer, with the real msg as the failure text.
        assertEquals(count, results.await(count).codes.size());
        assertEquals(code, (int) results.codes.get(count - 1));
        assertEquals(type, results.last().optString("type"));
        assertTrue(results.last().optString("msg"), results.last().optString("msg").startsWith(msg));
    }

    /** Waits for a share report with that event and extra type ("" for none). */
    private Report.QDSDKLogPush waitForReport(String event, String type) {
        Report.QDSDKLogPush[] found = new Report.QDSDKLogPush[1];
        // The assignment in the last clause is always non-null, so it only records the report that
        // matched when anyMatch stops.
        waitFor(() -> server.pushReports().stream().anyMatch(r -> event.equals(r.getEvent())
                && type.equals(r.getExtraOrDefault("type", "")) && (found[0] = r) != null));
        return found[0];
    }
}
