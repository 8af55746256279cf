/*
 * Exercises the three warehouse stations against the stub server: quality testing with per-item
 * scans and automatic submission, weighing against a tolerance range, shipping, their history
 * lists, and the order rules between the stations. Each station is reached by storing a warehouse
 * account and starting from StartActivity. Every controller built is kept in opened and torn down
 * after the test. Scans go through scanCode, which first lets the scanner's restart delay pass,
 * and waits go through await, which advances time and sleeps until a screen condition holds.
 * Assertions read the overlay bar, the spoken text, toasts, list rows and the resource ids of row
 * backgrounds, on a fixed 360x640 dp screen drawn with Robolectric's native graphics.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.jalvador.lizengtong.Activity.SaoMiao.OutOfStockActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.QualityHistoryActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.QualityTestingActivity;
import com.jalvador.lizengtong.Activity.SaoMiao.ScalageActivity;
import com.jalvador.lizengtong.DataRequest.DataRequestMethod;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.TongYongActivity.LoginActivity;
import com.jalvador.lizengtong.TongYongActivity.StartActivity;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.WareApi;

/** The warehouse stations (jobs J48–J56): quality testing, weighing and shipping, each signed in from the app's start. */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarehouseTest extends AppTestBase {
    /**
     * Goods barcodes of order SF1000000001, which is complete after G01 twice and G02 once (3/3).
     */
    private static final String G01 = "6901234567014", G02 = "6901234567021";
    /**
     * Every controller built by station or open, in build order, for closeScreens; a test that
     * tears one down itself removes it first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // stops the stations' scanner timers
        }
    }

    @Test
    public void j48_qualityStationShowsScannedOrder() {
        Activity qa = quality();
        // An order that has already been checked shows its count as done/total (2/2); an unchecked
        // one shows only the total (3).
        scanCode(qa, "SF1000000003");
        await(() -> overlay(qa).equals("商品状态：已质检"));
        assertEquals("2/2", text(qa, R.id.number));
        assertEquals("抱歉，订单商品已经质检！", spoken());
        scanCode(qa, "SF1000000001");
        await(() -> overlay(qa).equals("商品状态：未质检"));
        assertEquals("订单商品未质检，请开始质检商品信息！", spoken());
        assertEquals("3", text(qa, R.id.number));
        assertTrue(screen(qa).toString(), screen(qa).containsAll(Arrays.asList("张", "13800000001", "广东省", "深圳市", "南山区", "科技园南路1号",
                "SF100000", "0001", "备注:请尽快发货", "广式月饼礼盒", "编号：SP001", "条码：6901234567014", "数量：1", "未质检")));
    }

    @Test
    public void j49_scanningEveryItemSubmitsQualityCheckOrderAfterOrder() throws Exception {
        Activity qa = quality();
        scanCode(qa, "SF1000000001");
        await(() -> overlay(qa).equals("商品状态：未质检"));
        scanCode(qa, G01);
        // Each accepted goods scan raises the count by one before the next scan is sent.
        await(() -> text(qa, R.id.number).equals("1/3"));
        assertEquals("商品扫描：成功", overlay(qa));
        assertEquals("扫描成功", spoken());
        scanCode(qa, G01);
        await(() -> text(qa, R.id.number).equals("2/3"));
        scanCode(qa, G02);
        await(() -> text(qa, R.id.number).equals("3/3"));
        // Reaching 3/3 submits the order without any tap.
        await(() -> overlay(qa).equals("订单质检：质检成功！"));
        assertEquals("质检成功！", toast());
        assertEquals("质检成功！", spoken());
        assertTrue(screen(qa).contains("请扫描快递单号"));
        scanCode(qa, "ZT2000000002"); // the next order of the session, scanned complete as well
        await(() -> overlay(qa).equals("商品状态：未质检") && text(qa, R.id.DeliveryType1).equals("0002"));
        scanItems(qa, "6901234567038", "6901234567045", "6901234567045");
        await(() -> overlay(qa).equals("订单质检：质检成功！"));
        // The server itself must now report both orders as checked.
        for (String waybill : new String[]{"SF1000000001", "ZT2000000002"}) {
            JSONObject reply = ware(new JSONObject().put("Action", "Get_Order_info").put("LoginName", "zhijian")
                    .put("LoginPwd", "123456").put("DeliveryNum", waybill));
            assertEquals("已质检", reply.getJSONObject("rs").getJSONArray("rows").getJSONObject(0).getString("OrderStatus"));
        }
    }

    @Test
    public void j50_qualityHistoryListsTenLogsAPage() {
        Activity qa = quality();
        clickText(qa.getWindow().getDecorView(), "质检历史");
        Activity history = open(waitForNext(qa));
        assertTrue(history instanceof QualityHistoryActivity);
        ListView list = listView(history);
        // The first page holds ten logs.
        await(() -> rows(list) == 10);
        assertEquals(Arrays.asList("王五", "13800000003", "北京市北京市海淀区中关村大街27号", "顺丰速运(SF1000000003)",
                "备注：工作日送达", "2024-09-04 09:30:00", "收货数量：", "2"), texts(row(list, "王五")));
        assertEquals(R.drawable.iv_errors, background(row(list, "李四")));
        row(list, 9); // scroll to the end, then pull up for the next page
        drag((View) list.getParent(), false);
        // Pulling up loads the next page, which here adds one log.
        await(() -> rows(list) == 11);
        assertEquals("2024-09-01 16:20:00", texts(row(list, 10)).get(5));

        // offline, a pull-down ends instead of spinning on
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A pull-down is started only after any earlier refresh has ended, read from the refresh
        // view's mRefreshing field.
        await(() -> !ReflectionHelpers.<Boolean>getField(list.getParent(), "mRefreshing"));
        list.setSelection(0);
        advance(50);
        drag((View) list.getParent(), true);
        assertEquals("您的网络未连接", toast());
        // The refresh has to end by itself after the offline toast.
        await(() -> !ReflectionHelpers.<Boolean>getField(list.getParent(), "mRefreshing"));
    }

    @Test
    public void j51_weighingStationShowsOrderAndTolerance() {
        Activity scale = station("chengzhong");
        assertTrue(scale instanceof ScalageActivity);
        scanCode(scale, "SF1000000003");
        // An unweighed order asks for a weight and shows its allowed range, here (1.70-1.90), with
        // a submit button.
        await(() -> overlay(scale).equals("订单称重：请输入订单重量！"));
        assertEquals("该商品未称重，请输入重量！", spoken());
        assertTrue(screen(scale).toString(), screen(scale).containsAll(Arrays.asList("北京市北京市海淀区", "中关村大街27号", "王", "13800000003",
                "备注:工作日送达", "SF100000", "0003", "(1.70-1.90)", "提交")));
        scanCode(scale, "YT3000000004");
        await(() -> overlay(scale).equals("订单称重：抱歉，该订单已称重"));
        assertEquals("抱歉，该订单已称重", spoken());
        // An order already weighed shows its weight 1.52 and range (1.40-1.60), with no submit
        // button.
        assertEquals("1.52", text(scale, R.id.et_1));
        assertEquals("(1.40-1.60)", text(scale, R.id.czzl));
        assertFalse(screen(scale).contains("提交"));
    }

    @Test
    public void j52_weightSubmittedAndHistoryGrows() {
        Activity scale = station("chengzhong");
        ListView list = listView(scale);
        await(() -> rows(list) == 3);
        scanCode(scale, "SF1000000003");
        await(() -> overlay(scale).equals("订单称重：请输入订单重量！"));
        clickText(scale.getWindow().getDecorView(), "提交");
        // Submitting with no weight is refused by a toast before any request.
        assertEquals("请输入称重重量！", toast());
        ((EditText) scale.findViewById(R.id.et_1)).setText("1.80");
        clickText(scale.getWindow().getDecorView(), "提交");
        await(() -> overlay(scale).equals("订单称重：恭喜您，操作成功！"));
        // Success turns the overlay green; the refusal case below uses hui_button_touming_noborder
        // instead.
        assertEquals(R.drawable.hui_button_touming_green_noborder, background(scale.findViewById(R.id.lin_toast)));
        assertEquals("称重成功！", toast());
        assertEquals("恭喜您，操作成功！", spoken());
        drag((View) list.getParent(), true);
        // The new weighing log appears only after a pull-down, growing the list from 3 to 4.
        await(() -> rows(list) == 4);
        assertTrue(texts(row(list, "王五")).containsAll(Arrays.asList("顺丰速运(SF1000000003)", "称重：1.80")));
    }

    @Test
    public void j52_refusedWeighingShowsFailure() {
        Activity scale = station("chengzhong");
        scanCode(scale, "SF1000000003");
        await(() -> overlay(scale).equals("订单称重：请输入订单重量！"));
        // Scanning a goods label here leaves the order panel at 0003, but the following submission
        // fails with 未查询到该订单！.
        scanCode(scale, G01); // a goods label, not a waybill: the panel still shows the order above
        await(() -> text(scale, R.id.DeliveryType1).equals("0003") && !overlay(scale).startsWith("订单称重：请"));
        ((EditText) scale.findViewById(R.id.et_1)).setText("1.80");
        clickText(scale.getWindow().getDecorView(), "提交");
        await(() -> overlay(scale).equals("订单称重：抱歉，操作失败！"));
        assertEquals(R.drawable.hui_button_touming_noborder, background(scale.findViewById(R.id.lin_toast)));
        assertEquals("未查询到该订单！", toast());
        assertEquals("抱歉，操作失败！", spoken());
    }

    @Test
    public void j53_weighingHistoryListsWeighingLogs() {
        Activity scale = station("chengzhong");
        ListView list = listView(scale);
        await(() -> rows(list) == 3);
        // The three logs appear in the order the server sends them.
        assertEquals(Arrays.asList("周八", "赵六", "孙七"), Arrays.asList(texts(row(list, 0)).get(0), texts(row(list, 1)).get(0),
                texts(row(list, 2)).get(0)));
        assertEquals(Arrays.asList("周八", "13800000006", "江苏省南京市鼓楼区中山北路30号", "京东物流(JD4000000006)", "称重：2.45",
                "备注：", "2024-09-03 11:15:00"), texts(row(list, "周八")));
        // Two rows get different backgrounds, iv_errors and iv_yifahuo, following their log
        // status.
        assertEquals(R.drawable.iv_errors, background(row(list, "周八")));
        assertEquals(R.drawable.iv_yifahuo, background(row(list, "赵六")));
    }

    @Test
    public void j54_shippingStationShipsWeighedOrder() {
        Activity ship = station("fahuo");
        assertTrue(ship instanceof OutOfStockActivity);
        ListView list = listView(ship);
        await(() -> rows(list) == 2);
        scanCode(ship, "YT3000000004");
        // Shipping happens on the scan alone, with no submit step.
        await(() -> overlay(ship).equals("订单发货：恭喜您,操作成功!"));
        assertEquals("恭喜您,操作成功!", spoken());
        assertTrue(screen(ship).toString(), screen(ship).containsAll(Arrays.asList("赵", "13800000004", "广东省广州市天河区", "体育西路100号", "YT300000", "0004")));
        // The list refreshes by itself after shipping, and the new log is first.
        await(() -> rows(list) == 3);
        assertEquals("赵六", texts(row(list, 0)).get(0));
        assertEquals(R.drawable.iv_yifahuo, background(row(list, 0)));
        scanCode(ship, "SF1000000005");
        // Scanning an order that has already shipped is refused.
        await(() -> overlay(ship).equals("订单发货：抱歉，该订单已发货！"));
        assertEquals("抱歉，该订单已发货！", spoken());
    }

    @Test
    public void j55_shippingHistoryMarksRefusedShipping() {
        Activity ship = station("fahuo");
        ListView list = listView(ship);
        await(() -> rows(list) == 2);
        assertEquals(Arrays.asList("赵六", "13800000004", "广东省广州市天河区体育西路100号", "圆通速递(YT3000000004)", "备注：",
                "2024-09-03 10:30:00"), texts(row(list, 0)));
        assertEquals(R.drawable.iv_errors, background(row(list, "赵六")));
        assertEquals(R.drawable.iv_yifahuo, background(row(list, "孙七")));
    }

    @Test
    public void j56_exitForgetsPasswordAndBackTwiceLeaves() {
        for (String user : new String[]{"zhijian", "chengzhong", "fahuo"}) {
            Activity station = station(user);
            // 退出 returns to login, finishes the station and clears the stored password, for each
            // of the three roles.
            clickText(station.getWindow().getDecorView(), "退出");
            assertEquals(LoginActivity.class.getName(), waitForNext(station).getComponent().getClassName());
            assertTrue(station.isFinishing());
            assertEquals("", new SharedPreUtil(context()).getToggleString("passWord"));
        }
        Activity station = station("chengzhong");
        station.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns; the second within the warning's window finishes the
        // station.
        assertEquals("再按一次退出程序", toast());
        assertFalse(station.isFinishing());
        station.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(station.isFinishing());
    }

    @Test
    public void rule_countsThatDoNotMatchAreRefused() {
        Activity qa = quality();
        scanCode(qa, "SF1000000001");
        await(() -> overlay(qa).equals("商品状态：未质检"));
        scanCode(qa, G01);
        await(() -> text(qa, R.id.number).equals("1/3"));
        // The unfinished order, with 1 of 3 counted, is sent as it stands and the server refuses
        // it.
        scanCode(qa, "ZT2000000002"); // the next waybill submits the unfinished order as it stands
        waitForToast("质检失败，商品数量与订单不符！");
        assertEquals("订单质检：质检失败，商品数量与订单不符！", overlay(qa));
        await(() -> overlay(qa).equals("商品状态：未质检"));
        // Scanning the refused order again shows it still unchecked.
        scanCode(qa, "SF1000000001"); // still unchecked
        await(() -> text(qa, R.id.DeliveryType1).equals("0001") && overlay(qa).equals("商品状态：未质检"));
    }

    @Test
    public void rule_goodsScannedBeforeAnyOrderSubmitNothing() {
        Activity qa = quality();
        // A goods code with no waybill scanned yet must not produce a submission or the 请先扫描订单！
        // toast.
        scanCode(qa, G01); // 还没扫运单
        // 3100 ms passes the auto-submit delay, so anything queued by the early scan would have
        // fired by now.
        advance(3100);
        scanCode(qa, "SF1000000001");
        await(() -> overlay(qa).equals("商品状态：未质检"));
        assertFalse(ShadowToast.showedToast("请先扫描订单！"));
    }

    @Test
    public void rule_nextWaybillBeforeTheAutoSubmitSubmitsEachOrderOnce() {
        Activity qa = quality();
        scanCode(qa, "SF1000000001");
        await(() -> overlay(qa).equals("商品状态：未质检"));
        // Completes the first order, so its automatic submission is pending when the next waybill
        // arrives.
        scanItems(qa, G01, G01, G02);
        scanCode(qa, "ZT2000000002"); // 自动提交的三秒内扫下一单：上一单随它提交
        waitForToast("质检成功！");
        await(() -> overlay(qa).equals("商品状态：未质检") && text(qa, R.id.DeliveryType1).equals("0002"));
        scanItems(qa, "6901234567038", "6901234567045", "6901234567045");
        await(() -> overlay(qa).startsWith("订单质检："));
        assertEquals("订单质检：质检成功！", overlay(qa));
        // The first order must be submitted once only, with its full counts, never as a mismatch.
        assertFalse(ShadowToast.showedToast("质检失败，商品数量与订单不符！"));
    }

    @Test
    public void rule_orderSentAgainAfterAFailedSubmitKeepsItsCounts() throws Exception {
        Activity qa = quality();
        scanCode(qa, "SF1000000001");
        await(() -> overlay(qa).equals("商品状态：未质检"));
        scanItems(qa, G01, G01, G02);
        // Keeps the port, so the restarted stub server answers at the address the app already
        // uses.
        int port = server.port();
        server.stop(); // 自动提交时网络断了
        // With the server down, the automatic submission fails and shows 订单质检:失败.
        await(() -> overlay(qa).equals("订单质检:失败"));
        server = StubServer.start(port);
        scanCode(qa, "ZT2000000002"); // 下一单的运单号把上一单再提交一次
        waitFor(() -> overlay(qa).startsWith("订单质检："));
        // Resent with its three scans, the order now passes.
        assertEquals("订单质检：质检成功！", overlay(qa));
    }

    @Test
    public void rule_noWeighingBeforeTesting() throws Exception {
        Activity scale = station("chengzhong");
        scanCode(scale, "SF1000000001");
        // SF1000000001 is unchecked, yet the weighing screen shows the already-weighed message and
        // no submit button.
        await(() -> overlay(scale).equals("订单称重：抱歉，该订单已称重"));
        assertFalse(screen(scale).contains("提交"));
        JSONObject reply = ware(new JSONObject().put("Action", "Set_Order_ChengZhong").put("LoginName", "chengzhong")
                .put("LoginPwd", "123456").put("DeliveryNum", "SF1000000001").put("VerWeight", "2.50"));
        // The server alone, asked directly, refuses weighing an unchecked order.
        assertEquals("1", reply.getString("slay"));
        assertEquals("该订单未质检！", reply.getString("msg"));
    }

    @Test
    public void rule_noShippingBeforeWeighing() {
        Activity ship = station("fahuo");
        ListView list = listView(ship);
        await(() -> rows(list) == 2);
        scanCode(ship, "SF1000000003");
        await(() -> overlay(ship).equals("订单发货：订单为不可发货状态！"));
        // An order that has not been weighed cannot ship; its refused log goes first after a
        // refresh, with iv_errors.
        assertEquals("抱歉，订单为不可发货状态", spoken());
        drag((View) list.getParent(), true);
        await(() -> rows(list) == 3);
        assertEquals("王五", texts(row(list, 0)).get(0));
        assertEquals(R.drawable.iv_errors, background(row(list, 0)));
    }

    @Test
    public void rule_orderWithoutContactNameShowsAtEachStation() throws Exception {
        // Reaches the stub server's wareApi field by reflection and blanks LinkMan on every order
        // before any station reads them.
        JSONArray orders = ((WareApi) ReflectionHelpers.getField(server, "wareApi")).orders();
        for (int i = 0; i < orders.length(); i++) {
            orders.getJSONObject(i).put("LinkMan", "");
        }
        Activity qa = quality();
        scanCode(qa, "SF1000000001");
        await(() -> overlay(qa).equals("商品状态：未质检"));
        Activity scale = station("chengzhong");
        scanCode(scale, "SF1000000003");
        await(() -> overlay(scale).equals("订单称重：请输入订单重量！"));
        Activity ship = station("fahuo");
        scanCode(ship, "YT3000000004");
        await(() -> overlay(ship).equals("订单发货：恭喜您,操作成功!"));
        // The phone still shows when the contact name is empty.
        assertEquals("13800000004", text(ship, R.id.phone));
    }

    @Test
    public void rule_leavingWithinTheScannerDelayDoesNotCrash() {
        for (String user : new String[]{"zhijian", "chengzhong", "fahuo"}) {
            Activity station = station(user);
            // Taken out of opened, so closeScreens does not tear this controller down a second
            // time.
            ActivityController<?> c = opened.remove(opened.size() - 1);
            scanCode(station, "SF1000000003");
            c.pause().saveInstanceState(new Bundle()).stop(); // 扫码后两秒内切到别的界面
            // 2100 ms passes the station's delayed refresh while the activity is stopped; destroy
            // comes only after it.
            advance(2100); // 扫码界面延时换新
            c.destroy();
        }
    }

    @Test
    public void rule_touchingAListWhileItReloadsIsSafe() {
        Activity qa = quality();
        clickText(qa.getWindow().getDecorView(), "质检历史");
        Activity history = open(waitForNext(qa));
        ListView list = listView(history);
        await(() -> rows(list) == 10);
        // Pausing and resuming the history screen starts a reload, and the tap lands while it
        // runs.
        opened.get(opened.size() - 1).pause().resume(); // 回到历史界面重新加载
        tap(list); // 加载中手指碰到列表
        await(() -> rows(list) == 10);
        for (String user : new String[]{"chengzhong", "fahuo"}) {
            ListView logs = listView(station(user));
            await(() -> rows(logs) > 0);
            drag((View) logs.getParent(), true); // 下拉刷新
            tap(logs); // 刷新中手指碰到列表
            // Each list must fill again after the tap.
            await(() -> rows(logs) > 0);
        }
    }

    // 从启动页用记住的库房账号登录，进入账号 AllowList 对应的工位
    private Activity station(String user) {
        // System "2" with the stored password lets the splash sign in and go straight to the
        // account's station.
        remember("2", user, "123456");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        opened.add(start);
        advance(3000);
        // Advances past the 3000 ms splash, then builds the station the splash's intent names.
        return open(waitForNext(start.get()));
    }

    // 质检工位，等商品条码表加载完（之前扫到的码都按运单号查订单）
    private Activity quality() {
        Activity qa = station("zhijian");
        assertTrue(qa instanceof QualityTestingActivity);
        // Waits until the goods table holds six entries.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(qa, "goodLists")).size() == 6);
        return qa;
    }

    private Activity open(Intent intent) {
        try {
            // Builds whichever class the intent names, passing the intent, and runs it through
            // setup.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            opened.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // 手指点一下列表，不拖动
    private static void tap(View list) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point (mid-width, y=100), with no move between them,
        // so the list sees a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, list.getWidth() / 2f, 100, 0));
    }

    // 逐件扫订单的商品，每件等计数加一
    private static void scanItems(Activity qa, String... items) {
        for (int n = 1; n <= items.length; n++) {
            scanCode(qa, items[n - 1]);
            // For three items the expected counts are "1/3", "2/3" and "3/3"; this must be a fresh
            // string per pass because the lambda captures it.
            String counted = n + "/" + items.length;
            await(() -> text(qa, R.id.number).equals(counted));
        }
    }

    // 扫码碎片扫到一次就停，工位过一两秒换上新的：先让时间走过去再扫
    private static void scanCode(Activity activity, String code) {
        // Waits out the delay after the previous scan, so every call is read as a new scan.
        advance(2100);
        scan(activity, R.id.erweima, code, BarcodeFormat.CODE_128);
    }

    // 等待期间时间向前走（界面在回复后延时更新）
    private static void await(BooleanSupplier condition) {
        // Checks up to 501 times; each failed check advances 50 ms and sleeps 20 ms, at most about
        // 25 s of advanced time and 10 s of wall time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) {
                throw new AssertionError("timed out waiting");
            }
            advance(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String overlay(Activity activity) {
        // Gives "" while lin_toast is hidden, so equality waits keep polling until the bar shows.
        return activity.findViewById(R.id.lin_toast).getVisibility() == View.VISIBLE ? text(activity, R.id.tv_toast) : "";
    }

    private static int background(View view) {
        // Prefers the background of the row's father child when it has one; otherwise it uses the
        // view itself.
        View v = view.findViewById(R.id.father) != null ? view.findViewById(R.id.father) : view;
        // The shadow reports the drawable resource id the background was created from, which the
        // tests compare with R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    // 下拉刷新控件里的 ListView（拖动时拖它的父控件）
    private static ListView listView(Activity activity) {
        // The first child of the pull-to-refresh container; drags go to this list's parent.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.lv_pull_to_refresh)).getChildAt(0);
    }

    private static int rows(ListView list) {
        // Counts data rows only: the adapter's count minus header and footer views.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    // 列表的第 i 条：滚到它，取显示它的那一行
    private static View row(ListView list, int i) {
        // Selects the adapter position, header offset included, and advances time so the list lays
        // it out.
        list.setSelection(list.getHeaderViewsCount() + i);
        advance(50);
        // Converts the adapter position to a child index. For example, with 1 header, i=9 and
        // first visible position 7, this is child 3.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    // 列表中第一条显示该姓名的
    private static View row(ListView list, String name) {
        // Scrolls through the rows in order and matches on each row's first text.
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (texts(row).get(0).equals(name)) {
                return row;
            }
        }
        // Fails when no row shows that name.
        throw new AssertionError("no row of " + name);
    }

    // 直接向替身服务器发一个库房请求（界面到不了的服务器规则）
    private static JSONObject ware(JSONObject request) throws Exception {
        String[] body = new String[1];
        // Sends the request through the app's own DataRequestMethod, encrypted as the screens send
        // it.
        DataRequestMethod.startRequestPost(context(), "http://api.example/Api/WareZhiJian.ashx?", JiaJieMi.dataJiamiMethod(request),
                new DataRequestMethod.Request() {
                    @Override
                    public void success(String json) {
                        body[0] = json;
                    }

                    @Override
                    public void error(String error) {
                        // An error leaves an empty body, so the wait below still ends.
                        body[0] = "";
                    }
                });
        // Waits until either callback has filled the slot.
        waitFor(() -> body[0] != null);
        return new JSONObject(JiaJieMi.dataJiemiMethod(body[0]));
    }
}
