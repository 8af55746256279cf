/*
 * Robolectric tests that sign in with remembered credentials for the three roles through the start
 * screen, then walk the home menus, the banner, Settings and each screen Settings opens, against
 * the StubServer from AppTestBase. Each test begins with the private home helper. Menu checks use
 * tap, which only reads the started intent, while open launches the target so it can be driven
 * further. Server-backed results are awaited with waitFor and waitForToast. Timed behaviour, such
 * as the banner, is stepped on the fake clock through frames and untilTurn.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jalvador.lizengtong.Activity.kehu.ChanPinTongJi_1;
import com.jalvador.lizengtong.Activity.kehu.KaCeTongJiActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaCaoZuoActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaChaXunActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaJiLuActivity;
import com.jalvador.lizengtong.Activity.kehu.MainActivity;
import com.jalvador.lizengtong.Activity.kehu.ShiWuTongJiActivity;
import com.jalvador.lizengtong.Activity.kehu.ShouKuanJiLuActivity;
import com.jalvador.lizengtong.Activity.leader.ChanpinTongJiActivity;
import com.jalvador.lizengtong.Activity.leader.LeaderXiaoShouEActivity;
import com.jalvador.lizengtong.Activity.leader.MainActivityLeader;
import com.jalvador.lizengtong.Activity.leader.ShijifahuoActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.ChanpinTongJi;
import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouKaiKaActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouKaiKaChaXunActivity;
import com.jalvador.lizengtong.TongYongActivity.ChangePassWordActivity;
import com.jalvador.lizengtong.TongYongActivity.ChongZhiActivity;
import com.jalvador.lizengtong.TongYongActivity.FeedBackActivity;
import com.jalvador.lizengtong.TongYongActivity.LianXiActivity;
import com.jalvador.lizengtong.TongYongActivity.LoginActivity;
import com.jalvador.lizengtong.TongYongActivity.PhotoWebViewActivity;
import com.jalvador.lizengtong.TongYongActivity.SettingsActivity;
import com.jalvador.lizengtong.TongYongActivity.ShouZhiJiLuActivity;
import com.jalvador.lizengtong.TongYongActivity.StartActivity;
import com.jalvador.lizengtong.TongYongActivity.chongzhi.weixin.WXPayEntryActivity;
import com.jalvador.lizengtong.Toolkit.CircleIndicator;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs J6–J16, J30, J41: the three card-book homes, their banner, Settings and the screens it opens. */
public class HomeSettingsTest extends AppTestBase {

    // J16, J30, J41: home menus

    @Test
    public void j16_customerHomeTilesOpenTheirScreens() {
        // User kehu lands on MainActivity. tap only records which class each tile started and
        // consumes that intent, so home stays the screen under test for the next tile.
        Activity home = home("kehu");
        assertTrue(home instanceof MainActivity);
        assertEquals("客户", title(home));
        assertEquals(KaiKaCaoZuoActivity.class, tap(home, "开卡"));
        assertEquals(KaiKaChaXunActivity.class, tap(home, "查询"));
        assertEquals(KaiKaJiLuActivity.class, tap(home, "记录"));
        assertEquals(ShouKuanJiLuActivity.class, tap(home, "付款管理"));
        assertTrue(settings(home) instanceof SettingsActivity);
        // Statistics is opened for real, because its own two tiles are tapped next.
        Activity tongji = open(home, "统计");
        assertTrue(tongji instanceof ChanPinTongJi_1);
        assertEquals(KaCeTongJiActivity.class, tap(tongji, "卡册统计"));
        assertEquals(ShiWuTongJiActivity.class, tap(tongji, "实物统计"));
    }

    @Test
    public void j30_salesHomeTilesOpenTheirScreens() {
        // User xiaoshou signs in to the sales home.
        Activity home = home("xiaoshou");
        assertTrue(home instanceof MainSalesActivity);
        assertEquals("销售", title(home));
        assertEquals(ChanpinTongJi.class, tap(home, "客户统计"));
        assertEquals(XiaoShouKaiKaActivity.class, tap(home, "开卡操作"));
        assertEquals(XiaoShouKaiKaChaXunActivity.class, tap(home, "开卡查询"));
        assertTrue(settings(home) instanceof SettingsActivity);
    }

    @Test
    public void j41_leaderHomeTilesOpenTheirScreens() {
        // User lingdao signs in to the leader home.
        Activity home = home("lingdao");
        assertTrue(home instanceof MainActivityLeader);
        assertEquals("领导", title(home));
        assertEquals(LeaderXiaoShouEActivity.class, tap(home, "销售额统计"));
        assertEquals(ChanpinTongJiActivity.class, tap(home, "产品统计"));
        assertEquals(ShijifahuoActivity.class, tap(home, "实际发货"));
        assertTrue(settings(home) instanceof SettingsActivity);
    }

    // J14: banner

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j14_bannerShowsServedAdvertsTurnsAndOpensTheAdvert() throws Exception {
        // The cast gives access to the public viewPager field, the same pager BannerHandler turns.
        MainActivity home = (MainActivity) home("kehu");
        ViewPager pager = home.viewPager;
        CircleIndicator dots = home.findViewById(R.id.indicator_default);
        // The image loads in the background, so the test waits until the adapter is set and the
        // shown page holds a bitmap.
        waitFor(() -> pager.getAdapter() != null && bitmap(page(pager)) != null);
        // A 320-pixel-wide page means a served image, not a built-in 300-wide one.
        assertEquals(320, bitmap(page(pager)).getWidth()); // the stand-in's banner1.png (the built-in ones are 300 wide)
        // Three dots means three adverts were served; item 0 gives 0 % 3 = 0, so the first dot is
        // white.
        assertEquals(Arrays.asList(true, false, false), dots(dots));

        List<Long> turns = new ArrayList<>(); // when each page came
        // Records the fake-clock time of each page selection, so the gap between turns can be
        // measured.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turns.add(SystemClock.uptimeMillis());
            }
        });
        // No input is given here; untilTurn only lets fake time pass until the first selection.
        untilTurn(pager, turns, 1); // turns by itself
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(false, true, false), dots(dots));
        untilTurn(pager, turns, 2); // every 3 s
        assertEquals(2, pager.getCurrentItem());
        // The gap is the handler's 3000 ms delay plus the 16 ms step granularity of frames, hence
        // the 3000 to 3100 window.
        assertTrue(turns.toString(), turns.get(1) - turns.get(0) >= 3000 && turns.get(1) - turns.get(0) < 3100);

        // A second of frames lets the last turn's scroll finish before the finger comes down.
        frames(pager, 1000);
        // Every event of this gesture shares this down time, as a real touch stream does.
        long down = SystemClock.uptimeMillis(); // a finger holds the banner: no turning
        touch(pager, down, MotionEvent.ACTION_DOWN, 200);
        frames(pager, 20);
        // The finger moves left in 20 px steps, enough for the pager to take it as a drag.
        touch(pager, down, MotionEvent.ACTION_MOVE, 180);
        frames(pager, 20);
        touch(pager, down, MotionEvent.ACTION_MOVE, 160);
        // Held for 7000 ms, more than two 3000 ms periods, yet no turn is recorded, so turning
        // stays stopped while the finger is down.
        frames(pager, 7000);
        assertEquals(2, turns.size());
        // A move at the same x just before lifting gives no speed, so the pager settles back on
        // page 2 instead of flinging.
        touch(pager, down, MotionEvent.ACTION_MOVE, 160); // let go slowly: it springs back and turns again 3 s later
        frames(pager, 10);
        touch(pager, down, MotionEvent.ACTION_UP, 160);
        long up = SystemClock.uptimeMillis();
        untilTurn(pager, turns, 3);
        // The next turn comes at least 3000 ms after the release, so turning restarts with a full
        // delay.
        assertTrue(turns + " let go at " + up, turns.get(2) - up >= 3000);
        assertEquals(3, pager.getCurrentItem());
        // Current item 3 and three pages give 3 % 3 = 0, so the first dot is white again.
        assertEquals(Arrays.asList(true, false, false), dots(dots));

        // The scroll settles so that page() finds the child aligned with scrollX.
        frames(pager, 1000); // tap the page shown
        page(pager).performClick();
        Intent web = waitForNext(home);
        assertEquals("http://api.example/advert1.html", web.getStringExtra("url"));
        Activity advert = launch(web);
        assertTrue(advert instanceof PhotoWebViewActivity);
        assertEquals("首页广告", title(advert));
        // The shadow WebView records the last URL loaded, which must be the advert URL passed in
        // the intent.
        assertEquals("http://api.example/advert1.html", shadowOf((WebView) advert.findViewById(R.id.webView)).getLastLoadedUrl());
        // get goes through the proxy, so this reads the page the server returns for that URL.
        assertTrue(get("http://api.example/advert1.html").contains("中秋月饼礼品卡"));

        // Clearing the server's advert list and signing in again shows what the home does with no
        // adverts.
        server.clientApi().adverts().clear(); // no adverts: the built-in pictures
        MainActivity bare = (MainActivity) home("kehu");
        waitFor(() -> bare.viewPager.getAdapter() != null);
        assertEquals(300, bitmap(page(bare.viewPager)).getWidth());
        // Two dots here mean the built-in pictures make two pages.
        assertEquals(2, dots(bare.findViewById(R.id.indicator_default)).size());
    }

    // J6: Settings

    @Test
    public void j6_settingsRowsNameTheVendorAndPayRowsFollowGiftPhonePay() throws Exception {
        // Settings opens from the home screen's left title button.
        Activity settings = settings(home("kehu"));
        List<String> rows = screen(settings);
        assertTrue(settings instanceof SettingsActivity);
        assertEquals("设置", title(settings));
        // containsAll ignores order and any extra rows; only the presence of the seven labels is
        // checked.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("修改密码", "意见反馈给礼赠通", "联系礼赠通", "联系软件开发商", "充值", "收支记录", "退出登录")));

        // With GiftPhonePay set to "0" on the server, a fresh sign-in's Settings keeps feedback
        // but drops the recharge and ledger rows.
        server.clientApi().config().put("GiftPhonePay", "0");
        List<String> without = screen(settings(home("kehu2")));
        assertTrue(without.contains("意见反馈给礼赠通"));
        assertFalse(without.contains("充值"));
        assertFalse(without.contains("收支记录"));
    }

    // J7: change password

    @Test
    public void j7_changePasswordChecksTheFieldsAndChangesItOnTheServer() {
        Activity page = open(settings(home("kehu")), "修改密码");
        assertTrue(page instanceof ChangePassWordActivity);
        // Empty fields are rejected on the device, so the toast is readable right after the click;
        // each missing field is reported in turn.
        assertEquals("请输入旧密码", submit(page));
        type(page, R.id.et_old_word, "123456");
        assertEquals("请输入新密码", submit(page));
        type(page, R.id.et_new_word, "654321");
        assertEquals("请再次输入新密码", submit(page));
        type(page, R.id.et_sure_new, "654320");
        // The confirmation differs from the new password by one digit, which is caught before any
        // request.
        assertEquals("新密码不一致", submit(page));
        // A wrong old password with a matching confirmation reaches the server, so its reply is
        // awaited.
        type(page, R.id.et_old_word, "111111");
        type(page, R.id.et_sure_new, "654321");
        submit(page);
        waitForToast("修改失败，请核对信息后重试！");
        type(page, R.id.et_old_word, "123456");
        submit(page);
        waitForToast("修改成功");
        assertTrue(page.isFinishing());
        // After a successful change the remembered password holds the new value.
        assertEquals("654321", new SharedPreUtil(context()).getToggleString("passWord"));

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "kehu");
        type(login, R.id.password, "123456");
        clickText(login.getWindow().getDecorView(), "登录");
        // Back on the login screen the old password is refused and the new one signs in; started
        // skips any intent without a component.
        waitForToast("用户名或密码错误！");
        type(login, R.id.password, "654321");
        clickText(login.getWindow().getDecorView(), "登录");
        assertEquals(MainActivity.class, started(login));
    }

    // J8: feedback

    @Test
    public void j8_feedbackIsStoredWithTheSignedInName() {
        Activity page = open(settings(home("kehu")), "意见反馈给礼赠通");
        assertTrue(page instanceof FeedBackActivity);
        assertEquals("意见反馈", title(page));
        // An empty feedback text is refused on the device.
        assertEquals("意见反馈不能为空", submit(page));
        type(page, R.id.et_feed_back, "希望增加电子发票");
        submit(page);
        waitForToast("反馈成功");
        // The text field is cleared after a successful send.
        assertEquals("", ((EditText) page.findViewById(R.id.et_feed_back)).getText().toString());
        // advices() lists what the server stored; the first entry is this test's, as each test
        // gets a new server.
        JSONObject advice = server.clientApi().advices().get(0);
        assertEquals("希望增加电子发票", advice.optString("Remark"));
        assertEquals("张经理", advice.optString("LinkMan"));
        // The entry's LinkMan and LinkTel fields are also checked against fixed values.
        assertEquals("400-800-1234", advice.optString("LinkTel"));
    }

    // J9: contact pages

    @Test
    public void j9_contactPagesLoadTheServedPages() throws Exception {
        Activity settings = settings(home("kehu"));
        Activity vendor = open(settings, "联系礼赠通");
        assertTrue(vendor instanceof LianXiActivity);
        assertEquals("联系礼赠通", title(vendor));
        // The shadow WebView gives the URL each contact page loaded, and get confirms the server
        // returns a page with the matching title.
        String url = shadowOf((WebView) vendor.findViewById(R.id.wv_web)).getLastLoadedUrl();
        assertEquals("http://platform.example/lianxi.html", url);
        assertTrue(get(url).contains("<title>联系礼赠通</title>"));
        Activity soft = open(settings, "联系软件开发商");
        assertEquals("联系软件开发商", title(soft));
        url = shadowOf((WebView) soft.findViewById(R.id.wv_web)).getLastLoadedUrl();
        assertEquals("http://platform.example/ruanjian.html", url);
        assertTrue(get(url).contains("<title>联系软件开发商</title>"));
    }

    // J10: recharge and the WeChat pay result

    @Test
    public void j10_rechargeWithoutWeChatAndThePayResults() throws Exception {
        Activity pay = open(settings(home("kehu")), "充值");
        assertTrue(pay instanceof ChongZhiActivity);
        clickText(pay.getWindow().getDecorView(), "微信支付");
        // Without an amount the app answers on the device, so the toast is read at once.
        assertEquals("请输入充值金额", toast());
        type(pay, R.id.et_money, "100");
        clickText(pay.getWindow().getDecorView(), "微信支付");
        // No WeChat app is installed in the test environment, so the app reports it missing.
        assertEquals("您还未安装微信客户端", toast());

        // Error codes -2 and -1 both produce the failure screen; code 0 produces the success
        // screen.
        for (int code : new int[]{-2, -1}) {
            Activity result = launch(WXPayEntryActivity.class, payResult(code));
            assertEquals(Arrays.asList("返回", "微信支付失败", "支付失败，请返回重新支付"), screen(result));
        }
        Activity paid = launch(WXPayEntryActivity.class, payResult(0));
        assertEquals(Arrays.asList("返回", "微信支付成功", "支付成功"), screen(paid));
        clickText(paid.getWindow().getDecorView(), "返回");
        assertTrue(paid.isFinishing());
        Intent forged = payResult(0); // not from WeChat (no token): the SDK drops it, the title stays
        forged.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);
        // get(1) is the title, since the back label comes first on screen.
        assertEquals("微信支付", screen(launch(WXPayEntryActivity.class, forged)).get(1));
    }

    // WeChat answers through the SDK's channel (the result bundle, checksum and token) to <package>.wxapi.WXPayEntryActivity
    private static Intent payResult(int errCode) throws Exception {
        // The result's fields are written into the bundle in the form the SDK reads back.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context().getPackageName();
        args.targetClassName = context().getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // send returns true once it has started the activity; the started intent is then taken
        // from the application's shadow.
        assertTrue(MMessageActV2.send(context(), args));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started component is an alias whose targetActivity is WXPayEntryActivity.
        assertEquals(WXPayEntryActivity.class.getName(), context().getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity);
        // The token extra is added by hand, as the SDK checks it when reading a result.
        return intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    // J11: ledger

    @Test
    public void j11_ledgerPagesByTenAndReloads() throws Exception {
        Activity home = home("kehu");
        // Each call opens one card, from 10201001 to 10201009, and every opening adds a ledger
        // entry on the server.
        for (int i = 1; i <= 9; i++) { // nine more entries: nine single cards opened
            server.clientApi().handle(new JSONObject().put("Action", "LockEdit").put("LoginName", "kehu").put("LoginPwd", "123456")
                    .put("ClientKeyNum", "KH01").put("CardList", "1020100" + i), Collections.emptyList());
        }
        Activity ledger = open(settings(home), "收支记录");
        assertTrue(ledger instanceof ShouZhiJiLuActivity);
        assertEquals("收支记录", title(ledger));
        View pull = ledger.findViewById(R.id.lv_pull_to_refresh);
        // The ListView is the first child of the pull-to-refresh view.
        ListView list = (ListView) ((ViewGroup) pull).getChildAt(0);
        waitForToast("加载成功");
        // The first page holds ten rows.
        assertEquals(10, rows(list));
        assertTrue(screen(ledger).toString(), screen(ledger).contains("开卡扣款"));

        pull(pull, list, false); // at the bottom, pull up: the next page
        // Pulling up at the bottom adds page 2; the step from 10 to 12 rows shows that page 2
        // holds two entries.
        waitFor(() -> rows(list) == 12);
        pull(pull, list, false);
        // A third page is empty, so the app reports no data and the rows stay at 12.
        waitForToast("没有数据");
        assertEquals(12, rows(list));
        pull(pull, list, true); // at the top, pull down: page 1 again
        // Pulling down reloads page 1 and replaces the rows, so the count drops back to 10.
        waitFor(() -> rows(list) == 10);

        // a fling right after the pull-down finds the emptied list, not its stale rows
        pull(pull, list, true);
        list.scrollListBy(400);
        waitFor(() -> rows(list) == 10);

        // offline: the pull-down ends
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(pull, list, true);
        waitForToast("您的网络未连接");
        // mRefreshing is a private field, read by reflection to check that the pull-down has
        // ended.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(pull, "mRefreshing"));
    }

    // J12: log out

    @Test
    public void j12_logoutClosesHomeAndForgetsThePassword() {
        Activity home = home("kehu");
        Activity settings = settings(home);
        // The click goes to the clickable parent of the logout label.
        clickableWith(settings, "退出登录").performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).containsAll(Arrays.asList("退出登录", "确定要退出此账号吗?")));
        // Confirming closes both Settings and the home screen and starts the login screen.
        clickText(dialog().getWindow().getDecorView(), "确定");
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        Activity login = launch(waitForNext(settings));
        assertTrue(login instanceof LoginActivity);
        // The remembered password reads as empty and the login field is blank.
        assertEquals("", new SharedPreUtil(context()).getToggleString("passWord"));
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    // J15: Back twice leaves

    @Test
    public void j15_backTwiceLeavesTheApp() {
        Activity home = home("kehu");
        List<Integer> exits = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM, so this security manager records the exit status and
        // throws instead.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused by the test");
            }
        });
        try {
            // The first Back only shows the toast and leaves the activity open.
            back(home);
            assertEquals("再按一次返回键退出程序", toast());
            assertFalse(home.isFinishing());
            try {
                // No fake time passes between the two presses. The SecurityException thrown in
                // place of the exit is caught here.
                back(home);
            } catch (SecurityException refused) {
                // the app asked to exit
            }
        } finally {
            System.setSecurityManager(before);
        }
        // Exactly one exit, with status 0, was asked for.
        assertEquals(Collections.singletonList(0), exits);
        assertTrue(home.isFinishing());
    }

    // helpers

    /** Starts the app with remembered credentials; the automatic sign-in opens the role's home. */
    private static Activity home(String user) {
        // Station "1" and password 123456 are stored before the start screen is built, so it signs
        // in on its own.
        remember("1", user, "123456");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 3500 fake ms lets the start screen's delayed work run; the sign-in reply then arrives on
        // another thread, so waitForNext polls for the home intent.
        advance(3500);
        return launch(waitForNext(start));
    }

    private static Activity settings(Activity home) {
        // The home screen's left title button starts Settings.
        home.findViewById(R.id.ibt_title_left).performClick();
        return launch(waitForNext(home));
    }

    /** Taps the row or tile that shows the text (its clickable parent) and gives the screen it started. */
    private static Class<?> tap(Activity from, String text) {
        clickableWith(from, text).performClick();
        return started(from);
    }

    private static Activity open(Activity from, String text) {
        clickableWith(from, text).performClick();
        return launch(waitForNext(from));
    }

    /**
     * Unlike clickText, this clicks the nearest ancestor that has a click listener.
     */
    private static View clickableWith(Activity from, String text) {
        View v = findText(from.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + screen(from), v);
        // Climbs until a view with a click listener is found. A text with no such ancestor ends in
        // a failed cast.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View findText(View view, String text) {
        // Exact text match, first match depth-first, visibility ignored.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the activity started next (a request for permissions is no screen). */
    private static Class<?> started(Activity from) {
        Intent next = waitForNext(from);
        // Intents without a component, such as a permission request, are skipped until a screen is
        // started.
        while (next.getComponent() == null) {
            next = waitForNext(from);
        }
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(Activity a) {
        // The lookup is scoped to include_title, so only the header's tv_title is read and no
        // other view with the same id.
        return ((TextView) a.findViewById(R.id.include_title).findViewById(R.id.tv_title)).getText().toString();
    }

    private static String submit(Activity a) {
        // Returns the latest toast right after the click, so it fits checks the app makes on the
        // device; server replies need waitForToast.
        clickText(a.getWindow().getDecorView(), "提交");
        return toast();
    }

    private static void back(Activity a) {
        // Sends a full press, key down then key up, since a key handler may act on either.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Waits until the list has finished its last load, scrolls it to the top or the bottom and pulls. */
    private static void pull(View pull, ListView list, boolean down) {
        // Waits for any load still running, so the new pull is not ignored.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(pull, "mRefreshing"));
        // Scrolls in 200 px steps, at most 50 of them, until the list can go no further in the
        // pull direction; canScrollList(-1) means it can still scroll up.
        for (int i = 0; i < 50 && list.canScrollList(down ? -1 : 1); i++) {
            list.scrollListBy(down ? -200 : 200);
            advance(20);
        }
        drag(pull, down);
    }

    private static int rows(ListView list) {
        // Header views are subtracted so only data rows are counted; footers are not subtracted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static String get(String url) throws Exception {
        // URL.openStream follows the proxy properties, so the request goes to the test server.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the clock run frame by frame, the pager scrolling as each drawn frame makes it (Robolectric draws none). */
    private static void frames(ViewPager pager, long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            // Steps of at most 16 ms, one frame each. Example: 1000 ms gives 62 steps of 16 ms and
            // a final step of 8 ms.
            advance(Math.min(16, end - SystemClock.uptimeMillis()));
            // computeScroll moves the pager's scroll animation forward, as a drawn frame would.
            pager.computeScroll();
        }
    }

    private static void untilTurn(ViewPager pager, List<Long> turns, int count) {
        // At most 300 frames of 16 ms, about 4.8 s of fake time, before the count is checked.
        for (int i = 0; i < 300 && turns.size() < count; i++) {
            // The assertion needs exactly count turns; an extra turn also fails.
            frames(pager, 16);
        }
        assertEquals(count, turns.size());
    }

    private static void touch(View view, long downTime, int action, float x) {
        // Each event takes the current fake time as its event time and y 80 inside the pager.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 80, 0));
    }

    /** The banner page now shown. */
    private static ImageView page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge sits at scrollX plus the left padding;
            // a single child is taken as it is.
            if (child.getLeft() == pager.getScrollX() + pager.getPaddingLeft() || pager.getChildCount() == 1) {
                return (ImageView) child;
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /**
     * Checked separately from BitmapDrawable. Any other drawable gives null, which waitFor reads
     * as not yet loaded.
     */
    private static Bitmap bitmap(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        if (d instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) d).getBitmap();
        }
        return null;
    }

    /** The indicator's dots from left to right as drawn: true for the white (current) one. */
    private static List<Boolean> dots(CircleIndicator indicator) {
        // The indicator must be laid out, since a bitmap of zero width or height cannot be
        // created.
        Bitmap b = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(b));
        List<Boolean> out = new ArrayList<>();
        // Scans the middle row, where every dot's centre lies.
        int y = indicator.getHeight() / 2, last = Color.TRANSPARENT;
        for (int x = 0; x < b.getWidth(); x++) {
            int c = b.getPixel(x, y);
            // A dot is counted where a run of opaque white or gray pixels starts.
            if (c != last && Color.alpha(c) == 255 && (c == Color.WHITE || c == Color.GRAY)) {
                out.add(c == Color.WHITE);
            }
            // Anti-aliased edge pixels are neither opaque white nor opaque gray, so they reset
            // last; this keeps two neighbouring dots of the same colour separate.
            last = Color.alpha(c) == 255 && (c == Color.WHITE || c == Color.GRAY) ? c : Color.TRANSPARENT;
        }
        return out;
    }
}
