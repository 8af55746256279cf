/*
 * Drives the app's start: the splash's first-run agreement dialog, the agreement page reached from
 * three places, the server version check with its download, automatic sign-in from stored
 * credentials for each role, and manual sign-in in both systems. The helpers start a fresh
 * StartActivity, move past the splash's 3000 ms, and return the intent of the next screen.
 * loginScreen takes the permission-request intent that LoginActivity issues first, so that later
 * waits see the screen that follows. Two tests bypass the screens: they call the stub server
 * directly with a field encrypted by JiaJieMi and a decrypted reply, and they check JiaJieMi's
 * round trip.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvador.lizengtong.Activity.SaoMiao.OutOfStockActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.QualityTestingActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.ScalageActivity;
import com.jalvador.lizengtong.Activity.kehu.MainActivity;
import com.jalvador.lizengtong.Activity.leader.MainActivityLeader;
import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.TongYongActivity.LoginActivity;
import com.jalvador.lizengtong.TongYongActivity.SettingsActivity;
import com.jalvador.lizengtong.TongYongActivity.StartActivity;
import com.jalvador.lizengtong.TongYongActivity.XieYiZhengCeActivity;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J1–J5: the app's start, the agreement, the version check and signing in. */
public class StartTest extends AppTestBase {

    /**
     * Robolectric's setup() takes the activity through create, start, resume and visible before
     * returning it.
     */
    private static Activity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** The splash's 3 s, then the version check and the sign-in: the screen it goes on to. */
    private static Intent afterSplash(Activity splash) {
        advance(3000);
        return waitForNext(splash);
    }

    /** The login screen; its onCreate asks for the permissions first (an intent of its own). */
    private static Activity loginScreen() {
        Activity login = launch(LoginActivity.class, new Intent());
        // The first intent LoginActivity sends must be the permission request; callers then read
        // the intents that follow it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, waitForNext(login).getAction());
        return login;
    }

    /**
     * Reads through the same SharedPreUtil store that sign-in writes to, so assertions see the
     * values the app saved.
     */
    private static String pref(String key) {
        return new SharedPreUtil(context()).getToggleString(key);
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The removal warning suppressed here comes from System.setSecurityManager and
     * SecurityManager, which the JDK marks as deprecated for removal.
     */
    @Test
    @SuppressWarnings("removal")
    public void j1_firstRunAsksForTheAgreement() {
        // No xieyi_first value is stored yet, so the splash shows the agreement dialog.
        Activity splash = start();
        Dialog agreement = dialog();
        assertTrue(agreement.isShowing());
        View box = agreement.getWindow().getDecorView();
        assertTrue(texts(box).contains("用户协议及隐私政策"));
        // Viewing the agreement opens its page while the dialog stays up, as the next two
        // assertions check.
        clickText(box, "查看协议");
        assertEquals(XieYiZhengCeActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(agreement.isShowing());
        clickText(box, "确定");
        // Accepting closes the dialog, starts the 3000 ms splash animation and stores xieyi_first
        // as "1".
        assertFalse(agreement.isShowing());
        assertEquals(3000, view(splash, R.id.start_image).getAnimation().getDuration());
        assertEquals("1", pref("xieyi_first"));
        waitForNext(splash); // 查看协议's page
        assertEquals(LoginActivity.class.getName(), afterSplash(splash).getComponent().getClassName());

        // 取消 leaves the app; the exit is refused here and recorded
        new SharedPreUtil(context()).Delete("xieyi_first");
        start();
        int[] exit = {-1};
        // checkPermission is left empty so that installing this manager, and every other check,
        // goes through. checkExit records the status and throws, so System.exit returns to
        // clickText as a SecurityException instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit refused");
            }
        });
        try {
            clickText(dialog().getWindow().getDecorView(), "取消");
        } catch (SecurityException refused) {
            // the exit the app asked for
        } finally {
            // Removed in finally, so later tests run without the manager even when the click
            // fails.
            System.setSecurityManager(null);
        }
        // -1 would mean no exit was requested; 0 is the status the cancel path must pass.
        assertEquals(0, exit[0]);
        // Even after cancelling, the flag is back to "1", so the third start below shows no
        // dialog.
        assertEquals("1", pref("xieyi_first"));

        Dialog last = dialog();
        assertEquals(LoginActivity.class.getName(), afterSplash(start()).getComponent().getClassName());
        // The last dialog is still the same object, which shows that no new one was created.
        assertSame(last, dialog()); // a second run shows no dialog
    }

    @Test
    public void j2_agreementPageOpensFromDialogLoginAndSettings() {
        Activity splash = start();
        // The first of three ways in: the dialog's view link; the login link and the settings row
        // follow.
        clickText(dialog().getWindow().getDecorView(), "查看协议");
        Activity page = launch(waitForNext(splash));
        assertEquals("用户协议及隐私政策", ((TextView) view(page, R.id.include_title).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) view(page, R.id.tv_content)).getText().toString().startsWith("尊敬的用户，欢迎使用本软件提供的服务。"));

        Activity login = loginScreen();
        view(login, R.id.tv_xieyi).performClick();
        assertEquals(XieYiZhengCeActivity.class.getName(), waitForNext(login).getComponent().getClassName());

        // Stores a signed-in client, so MainActivity opens as the client home and its title's left
        // button leads to settings.
        remember("1", "kehu", "123456");
        Activity home = launch(MainActivity.class, new Intent());
        view(home, R.id.include_title).findViewById(R.id.ibt_title_left).performClick();
        Activity settings = launch(waitForNext(home));
        assertTrue(settings instanceof SettingsActivity);
        view(settings, R.id.ll_xie_yi).performClick();
        assertEquals(XieYiZhengCeActivity.class.getName(), waitForNext(settings).getComponent().getClassName());
    }

    @Test
    public void j3_newerVersionOnTheServerAsksToUpdate() throws Exception {
        // The stub server reports version 1.1, and the test expects the splash to treat it as
        // newer and ask.
        server.clientApi().config().put("Sys_Ver", "1.1");
        remember("1", "kehu", "123456");
        Activity splash = start();
        advance(3000);
        // The dialog comes only after the server's reply, so the test waits rather than checking
        // at once.
        waitFor(() -> dialog() != null && dialog().isShowing());
        View box = dialog().getWindow().getDecorView();
        assertTrue(texts(box).containsAll(Arrays.asList("检测新版本", "检测到新版本：1.1")));
        clickText(box, "取消");
        // Declining the update finishes the splash.
        assertTrue(splash.isFinishing());

        splash = start();
        advance(3000);
        waitFor(() -> dialog() != null && dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("检测新版本"));
        Dialog asked = dialog();
        clickText(asked.getWindow().getDecorView(), "确定");
        Dialog progress = dialog();
        // Confirming replaces the question with a separate progress dialog.
        assertNotSame(asked, progress);
        assertTrue(texts(progress.getWindow().getDecorView()).contains("正在下载新版本"));
        waitFor(() -> texts(progress.getWindow().getDecorView()).contains("100%"));
        // the served file is not this app signed alike: it is deleted and the login screen opens
        assertEquals(LoginActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
        assertFalse(progress.isShowing());
        // The downloaded client.apk must not remain on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "client.apk").exists());
    }

    @Test
    public void j4_storedCredentialsSignInToTheRolesHome() {
        // Each row holds the system type, the user name and the home screen that name must reach
        // from the splash.
        Object[][] accounts = {{"1", "kehu", MainActivity.class}, {"1", "xiaoshou", MainSalesActivity.class}, {"1", "lingdao", MainActivityLeader.class},
                {"2", "zhijian", QualityTestingActivity.class}, {"2", "chengzhong", ScalageActivity.class}, {"2", "fahuo", OutOfStockActivity.class}};
        for (Object[] account : accounts) {
            remember((String) account[0], (String) account[1], "123456");
            assertEquals(account[1] + " reaches", ((Class<?>) account[2]).getName(), afterSplash(start()).getComponent().getClassName());
        }
        // A stored password the server rejects ends on the login screen, with the password cleared
        // and the user name kept.
        remember("1", "kehu", "654321");
        Activity login = launch(afterSplash(start()));
        assertTrue(login instanceof LoginActivity);
        assertEquals("", pref("passWord"));
        assertEquals("kehu", ((TextView) view(login, R.id.username)).getText().toString());
        assertEquals("", ((TextView) view(login, R.id.password)).getText().toString());
    }

    @Test
    public void j5_signInByHandInEitherSystem() {
        Activity login = loginScreen();
        TextView user = (TextView) view(login, R.id.username), pwd = (TextView) view(login, R.id.password);
        // The remember box starts checked.
        assertTrue(((CheckBox) view(login, R.id.jizhu)).isChecked());
        view(login, R.id.login_to).performClick();
        // Empty fields are refused before any request, so the toast is already there without
        // waiting.
        assertEquals("用户名或密码不能为空", toast());
        user.setText("kehu");
        pwd.setText("000000");
        view(login, R.id.login_to).performClick();
        // A wrong password needs the server's reply, hence the wait; the password field is cleared
        // afterwards.
        waitForToast("用户名或密码错误！");
        assertEquals("", pwd.getText().toString());
        pwd.setText("123456");
        view(login, R.id.login_to).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        // A successful client login stores the name, the password and the account type.
        assertEquals("kehu", pref("userName"));
        assertEquals("123456", pref("passWord"));
        assertEquals("客户", pref("AccountType"));

        login = loginScreen();
        ((Spinner) view(login, R.id.spinner)).setSelection(1);
        advance(10);
        assertEquals("库房管理系统", pref("selectType"));
        TextView stationPwd = (TextView) view(login, R.id.password);
        ((TextView) view(login, R.id.username)).setText("chengzhong");
        stationPwd.setText("12345");
        view(login, R.id.login_to).performClick();
        // The cleared field marks the server's refusal; the toast is checked only after it.
        waitFor(() -> stationPwd.length() == 0);
        assertEquals("用户名或密码错误！", toast());
        stationPwd.setText("123456");
        view(login, R.id.login_to).performClick();
        assertEquals(ScalageActivity.class.getName(), waitForNext(login).getComponent().getClassName());
        // A warehouse login stores stationType "2" together with the credentials.
        assertEquals("2", pref("stationType"));
        assertEquals("chengzhong", pref("userName"));
        assertEquals("123456", pref("passWord"));
    }

    /** The server checks the name and password of both halves. */
    @Test
    public void serverChecksCredentials() throws Exception {
        // A wrong password and an unknown name get the same message, and so does a data call with
        // an empty password.
        assertEquals("用户名或密码错误！", post("client.ashx", "AccountLogin", "kehu", "12345").getString("msg"));
        assertEquals("用户名或密码错误！", post("client.ashx", "AccountLogin", "nobody", "123456").getString("msg"));
        assertEquals("用户名或密码错误！", post("client.ashx", "GetFundList", "kehu", "").getString("msg"));
        JSONObject kehu = post("client.ashx", "AccountLogin", "kehu", "123456");
        // slay "0" marks success; the warehouse handler answers a wrong password with "1".
        assertEquals("0", kehu.getString("slay"));
        assertEquals("客户", kehu.getJSONObject("rs").getString("AccountType"));
        assertEquals("1", post("WareZhiJian.ashx", "Login", "zhijian", "1234567").getString("slay"));
        // The shipping account's AllowList is "3".
        assertEquals("3", post("WareZhiJian.ashx", "Login", "fahuo", "123456").getJSONObject("rs").getString("AllowList"));
    }

    private JSONObject post(String handler, String action, String user, String pwd) throws Exception {
        JSONObject request = new JSONObject().put("Action", action).put("LoginName", user).put("LoginPwd", pwd).put("t", "1");
        String body = new OkHttpClient().newCall(new Request.Builder().url("http://plat.example/" + (handler.startsWith("client") ? "api/" : "Api/") + handler + "?")
                .post(new FormBody.Builder().add(JiaJieMi.PARAM_NAME, JiaJieMi.dataJiamiMethod(request).get(JiaJieMi.PARAM_NAME)).build()).build())
                .execute().body().string();
        return new JSONObject(JiaJieMi.dataJiemiMethod(body));
    }

    @Test
    public void jiaJieMiRoundTripsChineseText() throws Exception {
        JSONObject request = new JSONObject().put("Action", "AdviceEdit").put("Remark", "礼赠通：月饼礼品卡 ¥168，谢谢！");
        String field = JiaJieMi.dataJiamiMethod(request).get(JiaJieMi.PARAM_NAME);
        // The encrypted field must not carry the Chinese text in plain form.
        assertFalse(field.contains("月饼"));
        // Decrypting returns exactly the JSON string that was encrypted.
        assertEquals(request.toString(), JiaJieMi.dataJiemiMethod(field));
        assertEquals("用户名或密码错误！", JiaJieMi.dataJiemiMethod(JiaJieMi.encode("用户名或密码错误！")));
        // null decrypts to null, and text that is not ciphertext decrypts to an empty string.
        assertNull(JiaJieMi.dataJiemiMethod(null));
        assertEquals("", JiaJieMi.dataJiemiMethod("不是密文"));
    }
}
