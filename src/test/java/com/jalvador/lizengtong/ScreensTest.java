/*
 * Opens every activity declared in the app manifest under Robolectric and checks that each one
 * reaches the resumed stage with at least one content view. A table pairs a role with an activity
 * name relative to the app package and optional extra key/value pairs. For each row, signIn writes
 * that role's account into the preferences, the intent is built from the row, and PackageManager
 * resolves it to a concrete class before launch. Time is then advanced so server replies can
 * arrive. Failures are collected rather than thrown, so one run lists every broken screen, and the
 * set of opened names must equal the names read from the manifest, so a manifest activity without
 * a row fails the test.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.jalvador.lizengtong.Data.MyCardList;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import org.junit.Test;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every activity of the manifest opens, signed in as the role that reaches it and with the extras its callers give it. */
public class ScreensTest extends AppTestBase {
    /**
     * Prefix joined to each row's relative name; manifestActivities strips the leading dot, so a
     * row must spell the name exactly as the manifest does after that dot.
     */
    private static final String P = "com.jalvador.lizengtong.";

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        MyCardList row = new MyCardList(); // 开卡记录 LK0001 as KaiKaJiLuActivity lists it, and a client row of the sales lists
        row.setKeyNum("LK0001");
        row.setBookName_Son("月饼礼品卡");
        row.setBookNum("2024-09-01 10:00:00");
        row.setBookPic("3");
        row.setHoldCount("504.00");
        row.setRemark("中秋员工福利");
        // Row layout: [0] role passed to signIn ("" means signed out), [1] activity name relative
        // to P, then complete key/value pairs. A String value becomes a String extra and any other
        // value a Serializable extra.
        Object[][] screens = {
                {"kehu", "TongYongActivity.StartActivity"},
                {"", "TongYongActivity.LoginActivity"},
                {"kehu", "TongYongActivity.XieYiZhengCeActivity"},
                {"kehu", "TongYongActivity.SettingsActivity"},
                {"kehu", "TongYongActivity.ChangePassWordActivity"},
                {"kehu", "TongYongActivity.FeedBackActivity"},
                {"kehu", "TongYongActivity.LianXiActivity", "type", "1"},
                {"kehu", "TongYongActivity.LianXiActivity", "type", "2"},
                {"kehu", "TongYongActivity.ShouZhiJiLuActivity"},
                {"kehu", "TongYongActivity.PhotoWebViewActivity", "url", "http://api.example/advert1.html"},
                {"kehu", "TongYongActivity.ChongZhiActivity"},
                {"kehu", "TongYongActivity.chongzhi.weixin.WXPayEntryActivity"},
                {"kehu", "wxapi.WXPayEntryActivity"},
                {"kehu", "Activity.kehu.MainActivity"},
                {"kehu", "Activity.kehu.KaiKaCaoZuoActivity"},
                {"kehu", "Activity.kehu.XuanZeKaXingActivity"},
                {"kehu", "Activity.kehu.KaiKaJieGuoActivity", "keynum", "LK0001", "Type", "1"},
                {"kehu", "Activity.kehu.KaiKaChaXunActivity"},
                {"kehu", "Activity.kehu.KaHaoChaXunActivity"},
                {"kehu", "Activity.kehu.KaiKaJiLuActivity"},
                {"kehu", "Activity.kehu.KaiKaJiLuDetailActivity", "KeyNum", "LK0001", "reamrk", "中秋员工福利", "Data", row, "BookName_Son", "月饼礼品卡"},
                {"kehu", "Activity.kehu.ChanPinTongJi_1"},
                {"kehu", "Activity.kehu.KaCeTongJiActivity"},
                {"kehu", "Activity.kehu.KaiKaTongJiDetailActivity", "KeyNum", "BK01", "BookName", "月饼礼品卡", "ZongCount", "10", "WeiCount", "7", "KaiCount", "3", "KaiMoney", "504.00"},
                {"kehu", "Activity.kehu.ShiWuTongJiActivity"},
                {"kehu", "Activity.kehu.ShouKuanJiLuActivity"},
                {"kehu", "Activity.kehu.ShouKuanJiLuDetail", "BankName", "中国工商银行", "CreTime", "2024-08-29 16:00:00", "FundValue", "3000.00",
                        "ClientRemark", "八月货款", "AuditStatus", "已审核", "AuditTime", "2024-08-30 09:30:00", "AuditRemark", "款项已到账",
                        "recordImg", "http://api.example/upload/voucher1.png,http://api.example/upload/voucher2.png", "AccountName", "工商银行深圳科技园支行",
                        "AccountNum", "6222 0240 0000 1234 567", "TransferTime", "2024-08-29 15:40:00", "AccountUserName", "礼赠通贸易有限公司"},
                {"kehu", "Activity.kehu.AddNewShouKuanJiLu"},
                {"kehu", "Activity.kehu.ChooseBankActivity"},
                {"kehu", "Activity.kehu.LookBigPicActivity", "url", "http://api.example/upload/voucher1.png"},
                {"xiaoshou", "Activity.xiaoshou.MainSalesActivity"},
                {"xiaoshou", "Activity.xiaoshou.ChanpinTongJi"},
                {"xiaoshou", "Activity.xiaoshou.KeHuTongJiActivity"},
                {"xiaoshou", "Activity.xiaoshou.KeHuTongJiDetailActivity", "KeyNum", "KH01", "Data", row},
                {"xiaoshou", "Activity.xiaoshou.ShiWuTongJiActivity_XiaoShou"},
                {"xiaoshou", "Activity.xiaoshou.ShiWuTongJiDetailActivity", "KeyNum", "KH01", "Data", row},
                {"xiaoshou", "Activity.xiaoshou.XiaoShouKaiKaActivity"},
                {"xiaoshou", "Activity.xiaoshou.XiaoShouKaiKaCaoZuoActivity", "OpenCount", "3", "OrderCount", "10", "KeyNum", "KH01", "Data", row},
                {"xiaoshou", "Activity.xiaoshou.XiaoShouXuanZeKaXingActivity", "KeyNum", "KH01"},
                {"xiaoshou", "Activity.xiaoshou.XiaoShouKaiKaChaXunActivity"},
                {"xiaoshou", "Activity.xiaoshou.XiaoShouKaHaoChaXunActivity"},
                {"lingdao", "Activity.leader.MainActivityLeader"},
                {"lingdao", "Activity.leader.LeaderXiaoShouEActivity"},
                {"lingdao", "Activity.leader.XiShouETongJiDetailActivity", "KeyNum", "KH01"},
                {"lingdao", "Activity.leader.ChanpinTongJiActivity"},
                {"lingdao", "Activity.leader.LipinkaKaikatongjiActivity"},
                {"lingdao", "Activity.leader.XianhuotongjiActivity"},
                {"lingdao", "Activity.leader.ShijifahuoActivity"},
                {"zhijian", "Activity.SaoMiao.QualityTestingActivity"},
                {"zhijian", "Activity.SaoMiao.QualityHistoryActivity"},
                {"chengzhong", "Activity.SaoMiao.ScalageActivity"},
                {"fahuo", "Activity.SaoMiao.OutOfStockActivity"},
        };
        // Used to resolve each component, so a manifest activity-alias launches its target class.
        PackageManager pm = context().getPackageManager();
        // A sorted set: rows naming the same activity twice, such as the two LianXiActivity rows
        // with type 1 and 2, count once in the final comparison.
        TreeSet<String> opened = new TreeSet<>();
        List<String> failures = new ArrayList<>();
        for (Object[] screen : screens) {
            String user = (String) screen[0];
            // Rewrites the account keys before every launch, so a row never runs with the previous
            // row's role.
            signIn(user);
            Intent intent = new Intent().setComponent(new ComponentName(context(), P + screen[1]));
            // Extras start at index 2 and go in steps of two; for example, the KaiKaJieGuoActivity
            // row adds keynum=LK0001 and Type=1.
            for (int i = 2; i < screen.length; i += 2) {
                if (screen[i + 1] instanceof String) {
                    intent.putExtra((String) screen[i], (String) screen[i + 1]);
                } else {
                    intent.putExtra((String) screen[i], (Serializable) screen[i + 1]);
                }
            }
            try {
                // For an activity-alias, ActivityInfo.targetActivity names the real class that
                // Class.forName needs; for a plain activity it is null and info.name is used.
                ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
                String type = info.targetActivity != null ? info.targetActivity : info.name;
                @SuppressWarnings("unchecked")
                Activity activity = launch((Class<Activity>) Class.forName(type), intent);
                // Twenty rounds of advance(10) plus 20 ms of real sleep, about 400 ms of wall
                // time, let background replies come back before the screen is checked.
                for (int i = 0; i < 20; i++) { // the server's replies reach the lists and adapters
                    advance(10);
                    Thread.sleep(20);
                }
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
                int views = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
                // A screen that finished itself, moved on, or left android.R.id.content empty is
                // reported here, even though it still counts as opened below.
                if (stage != Stage.RESUMED || views == 0) {
                    failures.add(screen[1] + ": " + stage + ", " + views + " views");
                }
                // Reached only when resolving and launching threw nothing.
                opened.add(screen[1].toString());
            } catch (Throwable e) {
                failures.add(screen[1] + ": " + e);
                e.printStackTrace();
            }
        }
        // Comparing against an empty list makes the assertion message show every recorded failure
        // at once.
        assertEquals(new ArrayList<String>(), failures);
        // Both sides are sorted sets, so the message shows which names are missing on either side.
        assertEquals(manifestActivities(), opened);
    }

    // 登录时存下的账户资料（LoginActivity / StartActivity 写入的键）
    private static void signIn(String user) {
        // The quality, weighing and shipping roles sign in to system "2"; every other role,
        // including the empty one, signs in to system "1".
        boolean ware = user.equals("zhijian") || user.equals("chengzhong") || user.equals("fahuo");
        // An empty role stores an empty password, which leaves the login screen's row signed out.
        remember(ware ? "2" : "1", user, user.isEmpty() ? "" : "123456");
        SharedPreUtil shared = new SharedPreUtil(context());
        // Maps a role to its account type and key by prefix; warehouse roles and "" get empty
        // strings.
        String[] account = user.startsWith("kehu") ? new String[]{"客户", "KH01"} : user.startsWith("xiaoshou") ? new String[]{"销售", "XS01"}
                : user.equals("lingdao") ? new String[]{"领导", "LD01"} : new String[]{"", ""};
        shared.setToggleString("AccountType", account[0]);
        shared.setToggleString("KeyNum", account[1]);
        // Flat key/value pairs in the form the sign-in stores them; warehouse roles get an empty
        // string for each key instead of the value.
        String[] config = {"Sys_bKey", "LZT01", "Sys_ShowOrder", "0", "Sys_LinkUrl", "lianxi.html", "Sys_SoftUrl", "ruanjian.html",
                "GiftClientTitle", "礼赠通", "GiftPhonePay", "1", "CellPhone", "400-800-1234"};
        for (int i = 0; i < config.length; i += 2) {
            shared.setToggleString(config[i], ware ? "" : config[i + 1]);
        }
    }

    private static TreeSet<String> manifestActivities() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        // Captures only names with a leading dot given as the first attribute of <activity or
        // <activity-alias. For example, android:name=".Activity.kehu.MainActivity" yields
        // "Activity.kehu.MainActivity". Fully qualified names, or tags with another attribute
        // first, are not collected.
        Matcher m = Pattern.compile("<activity(?:-alias)?\\s+android:name=\"\\.([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }
}
