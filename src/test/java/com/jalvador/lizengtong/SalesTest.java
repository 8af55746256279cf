/*
 * Robolectric tests drive the salesperson account's screens against the test server. They cover
 * client statistics, one client's figures per category, choosing a client and opening cards by
 * range or by scan, and checking a card's status by scan or by typed number. Each test signs in
 * through home() and moves between screens with open and clickRow. It then waits for replies and
 * checks toasts, totals, rows, colours, spoken text and played sounds. Shared helpers run the
 * title-bar search, pull the list once its last load has ended, fling right after a search, and
 * load a KH02 screen while the server refuses or holds no categories. The figures come from the
 * server's data files.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.jalvador.lizengtong.Activity.kehu.KaiKaJieGuoActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.KeHuTongJiActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.KeHuTongJiDetailActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.MainSalesActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.ShiWuTongJiActivity_XiaoShou;
import com.jalvador.lizengtong.Activity.xiaoshou.ShiWuTongJiDetailActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouKaHaoChaXunActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouKaiKaActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouKaiKaCaoZuoActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouKaiKaChaXunActivity;
import com.jalvador.lizengtong.Activity.xiaoshou.XiaoShouXuanZeKaXingActivity;
import com.jalvador.lizengtong.TongYongActivity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

/** The salesperson xiaoshou (clients KH01, KH02, KH03): client statistics and opening cards for a client (J31–J40). */
public class SalesTest extends AppTestBase {

    /** Starts the app with xiaoshou's remembered credentials and opens the sales home it signs in to. */
    private Activity home() {
        // The credentials must be stored before the start screen launches. The 3000 ms advance
        // lets that screen start the sales home, which is taken with waitForNext.
        remember("1", "xiaoshou", "123456");
        Activity start = launch(StartActivity.class, null);
        advance(3000);
        Activity home = launch(waitForNext(start));
        assertTrue(home instanceof MainSalesActivity);
        return home;
    }

    /** The title bar's search: open the box, type a client name, search. */
    private static void search(Activity activity, String name) {
        // The box must be opened with ibt_right before the name is typed into tv_search. Clicking
        // search then sends the request.
        activity.findViewById(R.id.ibt_right).performClick();
        type(activity, R.id.tv_search, name);
        activity.findViewById(R.id.search).performClick();
    }

    /** Right after 搜索, before the reply, the list follows its emptied adapter: a fling finds no stale row to read. */
    private static void flingRightAfterSearch(Activity list, String shown) {
        // Waits for the first page before searching, then scrolls the inner ListView (the
        // pull-to-refresh view's first child) by 400 px before the reply arrives. getCount equal
        // to the adapter's count shows the list already knows of the emptied adapter.
        waitForText(list, shown);
        search(list, "北京");
        ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.lv_pull_to_refresh)).getChildAt(0);
        rows.scrollListBy(400);
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
        waitFor(() -> screen(list).contains("北京中关村科技有限公司") && !screen(list).contains(shown));
    }

    /** Once the last load has ended, pulls the list down for page 1 again or up at its end for the next page. */
    private static void pull(Activity list, boolean down) {
        View pull = list.findViewById(R.id.lv_pull_to_refresh);
        // Polls the view's private mRefreshing flag through reflection, so the drag begins a new
        // load rather than landing while the previous one is still marked as refreshing.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(pull, "mRefreshing"));
        drag(pull, down);
    }

    /** Opens a screen of one client's categories (KH02) and waits until its loading dialog has gone. */
    private static void loadEndsWithoutDialog(Class<? extends Activity> type) {
        // Launches the screen directly with KeyNum KH02. The test passes only if the loading
        // dialog is hidden within waitFor.
        launch(type, new Intent(context(), type).putExtra("KeyNum", "KH02"));
        waitFor(() -> !dialog().isShowing());
    }

    /** The server holds no categories. */
    private void noCategories() {
        // Clears the classifies list held by the server's ClientApi. It then stores xiaoshou's
        // credentials, because these tests launch the screen without home().
        ReflectionHelpers.<List<?>>getField(server.clientApi(), "classifies").clear();
        remember("1", "xiaoshou", "123456");
    }

    private static int colour(Activity activity, int id) {
        // Reads the colour the TextView currently draws its text in, for comparison with resource
        // colours.
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void j31_showsSalesMoneyAndOpensBothStatistics() {
        // The header is the sum of the two parts: 1342.00 for cards plus 2273.00 for goods gives
        // 3615.00.
        Activity stats = open(home(), R.id.rl_kehutongji);
        waitForText(stats, "3615.00元");
        assertEquals("1342.00元", text(stats, R.id.kacejine));
        assertEquals("2273.00元", text(stats, R.id.shiwujine));
        stats.findViewById(R.id.ll_kai_ka_tong_ji).performClick();
        assertEquals(KeHuTongJiActivity.class.getName(), waitForNext(stats).getComponent().getClassName());
        stats.findViewById(R.id.ll_xianhuotongji).performClick();
        assertEquals(ShiWuTongJiActivity_XiaoShou.class.getName(), waitForNext(stats).getComponent().getClassName());
    }

    @Test
    public void j32_listsClientsWithCardTotalsAndSearch() {
        // The totals hold 270 = 260 + 10. A client row shows the same shape, with 总数：90 split into
        // 85 not opened and 5 opened.
        Activity list = open(open(home(), R.id.rl_kehutongji), R.id.ll_kai_ka_tong_ji);
        waitForText(list, "北京中关村科技有限公司");
        assertEquals("加载成功", toast());
        assertEquals("270 260 10 1342.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2) + " " + text(list, R.id.tv_3) + " " + text(list, R.id.tv_4));
        assertTrue(screen(list).containsAll(List.of("深圳华南贸易有限公司", "总数：90", "未开卡：85", "已开卡：5", "开卡金额：662.00")));
        // After searching "杭州", the header shows only that client: 86+4=90, for 392.00. Its row
        // click sends KeyNum KH02.
        search(list, "杭州");
        waitFor(() -> screen(list).contains("杭州西湖商贸有限公司") && !screen(list).contains("北京中关村科技有限公司"));
        assertTrue(screen(list).containsAll(List.of("杭州西湖商贸有限公司", "已开卡：4", "开卡金额：392.00")));
        assertEquals("90 86 4 392.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2) + " " + text(list, R.id.tv_3) + " " + text(list, R.id.tv_4));
        clickRow(list, "杭州西湖商贸有限公司");
        Intent detail = waitForNext(list);
        assertEquals(KeHuTongJiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("KH02", detail.getStringExtra("KeyNum"));
    }

    @Test
    public void j32_aFlingRightAfterASearchFindsTheEmptiedList() {
        // Runs the fling check on the card-statistics list, searching from a page that shows
        // 深圳华南贸易有限公司.
        flingRightAfterSearch(open(open(home(), R.id.rl_kehutongji), R.id.ll_kai_ka_tong_ji), "深圳华南贸易有限公司");
    }

    @Test
    public void j32_theNextPageAfterASearchKeepsTheSearchAndAPullDownShowsAllAgain() {
        // Pulling up after a search keeps the searched client's totals, since the next page uses
        // the same name. A pull-down returns all three clients and the totals 270 260 10 1342.00.
        Activity list = open(open(home(), R.id.rl_kehutongji), R.id.ll_kai_ka_tong_ji);
        waitForText(list, "北京中关村科技有限公司");
        search(list, "杭州");
        waitFor(() -> screen(list).contains("杭州西湖商贸有限公司") && !screen(list).contains("北京中关村科技有限公司"));
        pull(list, false);
        waitForToast("没有数据了");
        assertEquals("90 86 4 392.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2) + " " + text(list, R.id.tv_3) + " " + text(list, R.id.tv_4));
        pull(list, true);
        waitFor(() -> screen(list).containsAll(List.of("北京中关村科技有限公司", "深圳华南贸易有限公司", "杭州西湖商贸有限公司")));
        assertEquals("270 260 10 1342.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2) + " " + text(list, R.id.tv_3) + " " + text(list, R.id.tv_4));
    }

    @Test
    public void j33_showsOneClientsCategoriesAndBooks() {
        // The detail opens on 节日礼盒 with totals 26+4=30 and 392.00. Choosing 名优茶叶 shows 30 cards,
        // none opened and 0.00.
        Activity list = open(open(home(), R.id.rl_kehutongji), R.id.ll_kai_ka_tong_ji);
        waitForText(list, "杭州西湖商贸有限公司");
        clickRow(list, "杭州西湖商贸有限公司");
        Activity detail = launch(waitForNext(list));
        waitForText(detail, "坚果礼品卡");
        assertEquals("30 26 4 392.00", text(detail, R.id.tv_1) + " " + text(detail, R.id.tv_2) + " " + text(detail, R.id.tv_3) + " " + text(detail, R.id.tv_4));
        assertTrue(screen(detail).containsAll(List.of("节日礼盒", "粮油副食", "名优茶叶", "月饼礼品卡")));
        clickRow(detail, "名优茶叶");
        waitForText(detail, "普洱茶礼品卡");
        assertEquals("30 30 0 0.00", text(detail, R.id.tv_1) + " " + text(detail, R.id.tv_2) + " " + text(detail, R.id.tv_3) + " " + text(detail, R.id.tv_4));
        // The title bar's back button starts the client list again, checked by the class of the
        // next intent.
        detail.findViewById(R.id.ibt_title_left).performClick();
        assertEquals(KeHuTongJiActivity.class.getName(), waitForNext(detail).getComponent().getClassName());
    }

    @Test
    public void j33_logsNoPassword() {
        // System.out is swapped for a buffer while the detail loads and is put back in finally,
        // even if waiting fails. The buffer must then not contain the stored password.
        remember("1", "xiaoshou", "123456");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            waitForText(launch(KeHuTongJiDetailActivity.class, new Intent(context(), KeHuTongJiDetailActivity.class).putExtra("KeyNum", "KH02")), "坚果礼品卡");
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("123456"));
    }

    @Test
    public void j33_aRefusedReplyClosesTheLoadingDialog() {
        // Storing "x" as the password makes the server refuse the detail's request. The dialog
        // must close all the same.
        remember("1", "xiaoshou", "x");
        loadEndsWithoutDialog(KeHuTongJiDetailActivity.class);
    }

    @Test
    public void j33_noCategoriesCloseTheLoadingDialog() {
        noCategories();
        loadEndsWithoutDialog(KeHuTongJiDetailActivity.class);
    }

    @Test
    public void j34_listsClientsWithGoodsAndSearch() {
        // The goods totals are a count and money: 16 items for 2273.00 across all clients, and 4
        // for 853.00 after searching "北京". That client's row sends KeyNum KH03.
        Activity list = open(open(home(), R.id.rl_kehutongji), R.id.ll_xianhuotongji);
        waitForText(list, "北京中关村科技有限公司");
        assertEquals("16 2273.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2));
        search(list, "北京");
        waitFor(() -> screen(list).contains("北京中关村科技有限公司") && !screen(list).contains("深圳华南贸易有限公司"));
        assertEquals("4 853.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2));
        clickRow(list, "北京中关村科技有限公司");
        Intent detail = waitForNext(list);
        assertEquals(ShiWuTongJiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("KH03", detail.getStringExtra("KeyNum"));
    }

    @Test
    public void j34_aFlingRightAfterASearchFindsTheEmptiedList() {
        // Runs the same fling check on the goods list.
        flingRightAfterSearch(open(open(home(), R.id.rl_kehutongji), R.id.ll_xianhuotongji), "深圳华南贸易有限公司");
    }

    @Test
    public void j34_theNextPageAfterASearchKeepsTheSearchAndAPullDownShowsAllAgain() {
        // Pulling up after searching "北京" keeps 4 853.00, and a pull-down shows both clients with
        // 16 2273.00 again.
        Activity list = open(open(home(), R.id.rl_kehutongji), R.id.ll_xianhuotongji);
        waitForText(list, "深圳华南贸易有限公司");
        search(list, "北京");
        waitFor(() -> screen(list).contains("北京中关村科技有限公司") && !screen(list).contains("深圳华南贸易有限公司"));
        pull(list, false);
        waitForToast("没有数据了");
        assertEquals("4 853.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2));
        pull(list, true);
        waitFor(() -> screen(list).containsAll(List.of("北京中关村科技有限公司", "深圳华南贸易有限公司")));
        assertEquals("16 2273.00", text(list, R.id.tv_1) + " " + text(list, R.id.tv_2));
    }

    @Test
    public void j35_showsOneClientsGoodsPerCategoryAndMarksTheChosenOne() {
        // The goods detail opens on 节日礼盒 (1 item, 168.00). Choosing 名优茶叶 shows 2 items for 576.00.
        Activity list = open(open(home(), R.id.rl_kehutongji), R.id.ll_xianhuotongji);
        waitForText(list, "北京中关村科技有限公司");
        clickRow(list, "北京中关村科技有限公司");
        Activity detail = launch(waitForNext(list));
        waitForText(detail, "广式月饼礼盒");
        assertEquals("1 168.00", text(detail, R.id.tv_1) + " " + text(detail, R.id.tv_2));
        clickRow(detail, "名优茶叶");
        waitForText(detail, "西湖龙井礼盒");
        assertEquals("2 576.00", text(detail, R.id.tv_1) + " " + text(detail, R.id.tv_2));
        // The leftLine is a sibling of the category text inside the row, so one getParent reaches
        // the row. The chosen row's line is opaque red (ARGB 0xffff0000), and the others' lines
        // are white.
        View chosen = (View) findView(detail.getWindow().getDecorView(), "名优茶叶").getParent();
        View first = (View) findView(detail.getWindow().getDecorView(), "节日礼盒").getParent();
        assertEquals(0xffff0000, ((ColorDrawable) chosen.findViewById(R.id.leftLine).getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) first.findViewById(R.id.leftLine).getBackground()).getColor());
    }

    @Test
    public void j35_aRefusedReplyClosesTheLoadingDialog() {
        remember("1", "xiaoshou", "x");
        loadEndsWithoutDialog(ShiWuTongJiDetailActivity.class);
    }

    @Test
    public void j35_noCategoriesCloseTheLoadingDialog() {
        noCategories();
        loadEndsWithoutDialog(ShiWuTongJiDetailActivity.class);
    }

    @Test
    public void j36_aFlingRightAfterASearchFindsTheEmptiedList() {
        // The card-opening client list is the home's first screen, so the fling check runs on it
        // without the statistics hub.
        flingRightAfterSearch(open(home(), R.id.rl_kaikacaozuo), "深圳华南贸易有限公司");
    }

    @Test
    public void j36_choosesAClientToOpenCardsFor() {
        // Choosing a client finishes the list and passes three strings: the client's KeyNum,
        // OpenCount and OrderCount, here KH03, 2712.00 and 0.00.
        Activity list = open(home(), R.id.rl_kaikacaozuo);
        waitForText(list, "深圳华南贸易有限公司");
        search(list, "北京");
        waitFor(() -> screen(list).contains("北京中关村科技有限公司") && !screen(list).contains("深圳华南贸易有限公司"));
        clickRow(list, "北京中关村科技有限公司");
        Intent open = waitForNext(list);
        assertEquals(XiaoShouKaiKaCaoZuoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("KH03 2712.00 0.00", open.getStringExtra("KeyNum") + " " + open.getStringExtra("OpenCount") + " " + open.getStringExtra("OrderCount"));
        assertTrue(list.isFinishing());
    }

    /** Opens 开卡操作 and the card-opening screen of the client. */
    private Activity openCardsFor(String client) {
        // The list finishes on the click, so the returned screen is the one the test goes on with.
        Activity list = open(home(), R.id.rl_kaikacaozuo);
        waitForText(list, client);
        clickRow(list, client);
        return launch(waitForNext(list));
    }

    @Test
    public void j37_opensABatchOfCardsForTheClient() {
        Activity screen = openCardsFor("深圳华南贸易有限公司");
        // 深圳华南贸易有限公司 shows 5000.00元 and 2338.00元 from the OpenCount and OrderCount extras. The
        // checks below follow the order in which the screen validates: card type first, then start
        // number, then quantity.
        assertEquals("5000.00元 2338.00元", text(screen, R.id.openCount) + " " + text(screen, R.id.orderCount));
        screen.findViewById(R.id.bt_card_list).performClick();
        assertEquals("请选择正确的卡型", toast());
        screen.findViewById(R.id.bt_open_card).performClick();
        assertEquals("请输入正确的卡号", toast());
        Activity types = open(screen, R.id.tv_kaxing);
        assertTrue(types instanceof XiaoShouXuanZeKaXingActivity);
        waitForText(types, "月饼礼品卡");
        clickRow(types, "月饼礼品卡");
        assertTrue(types.isFinishing());
        // Robolectric does not deliver results between activities by itself. The picker's result
        // code and intent are handed to the screen by hand, which fills tv_kaxing and the first
        // free number 10101004.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("月饼礼品卡", text(screen, R.id.tv_kaxing));
        waitFor(() -> text(screen, R.id.et_en).equals("10101004"));
        type(screen, R.id.et_en, "");
        screen.findViewById(R.id.bt_card_list).performClick();
        assertEquals("请输入开始卡号", toast());
        type(screen, R.id.et_en, "10101004");
        screen.findViewById(R.id.bt_card_list).performClick();
        assertEquals("请输入开卡数量", toast());
        // Asking for 20 cards when only 12 are left toasts 卡数不足 and sets the count to 12. The
        // number list then starts at 10101004 and 10101005.
        type(screen, R.id.et_total, "20");
        screen.findViewById(R.id.bt_card_list).performClick();
        assertEquals("卡数不足，已选择最大开卡数量", toast());
        waitFor(() -> text(screen, R.id.tv_card_num).equals("12"));
        assertTrue(text(screen, R.id.et_enter_cardnumber).startsWith("10101004\n10101005\n"));
        screen.findViewById(R.id.bt_open_card).performClick();
        Intent result = waitForNext(screen);
        assertEquals("开卡成功", toast());
        assertEquals("开卡成功", spoken());
        // The result screen is started with Type "2". Its bt_1 goes back to XiaoShouKaiKaActivity,
        // and its bt_2 starts the sales home with exactly NEW_TASK|CLEAR_TASK.
        assertEquals("2", result.getStringExtra("Type"));
        Activity done = launch(result);
        assertTrue(done instanceof KaiKaJieGuoActivity);
        waitFor(() -> text(done, R.id.tv_total).equals("10")); // the first page of the 12 cards
        assertTrue(screen(done).containsAll(List.of("10101004", "月饼礼品卡", "已开卡")));
        done.findViewById(R.id.bt_1).performClick();
        assertEquals(XiaoShouKaiKaActivity.class.getName(), waitForNext(done).getComponent().getClassName());
        done.findViewById(R.id.bt_2).performClick();
        Intent main = waitForNext(done);
        assertEquals(MainSalesActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void j37_aRefusedReplyClosesTheCardTypesLoadingDialog() {
        remember("1", "xiaoshou", "x");
        // The card-type picker loads categories too, so it gets the same refused-reply check.
        loadEndsWithoutDialog(XiaoShouXuanZeKaXingActivity.class);
    }

    @Test
    public void j37_noCategoriesCloseTheCardTypesLoadingDialog() {
        noCategories();
        loadEndsWithoutDialog(XiaoShouXuanZeKaXingActivity.class);
    }

    @Test
    public void j38_leavingRightAfterAScanDoesNotCrash() {
        Activity list = open(home(), R.id.rl_kaikacaozuo);
        waitForText(list, "杭州西湖商贸有限公司");
        clickRow(list, "杭州西湖商贸有限公司");
        // buildActivity gives the test control of the lifecycle, so the screen can be stopped and
        // restarted around the scan.
        ActivityController<XiaoShouKaiKaCaoZuoActivity> screen = Robolectric.buildActivity(XiaoShouKaiKaCaoZuoActivity.class, waitForNext(list)).setup();
        clickText(screen.get().getWindow().getDecorView(), "扫码开卡");
        scan(screen.get(), R.id.erweima, "http://card.example/c?cardnumber=10102005", BarcodeFormat.QR_CODE);
        screen.pause().saveInstanceState(new Bundle()).stop(); // the Home key within the two seconds
        advance(2000);
        // After the 2000 ms advance while stopped, the screen restarts, and the erweima scanning
        // fragment must still be added.
        screen.start().resume();
        assertTrue(screen.get().getFragmentManager().findFragmentById(R.id.erweima).isAdded());
    }

    @Test
    public void j38_opensEachScannedCardForTheClient() {
        Activity screen = openCardsFor("杭州西湖商贸有限公司");
        // Line_left starts hidden. The scan tab is opened with 扫码开卡 before a QR code is fed to the
        // erweima fragment.
        assertEquals(View.GONE, screen.findViewById(R.id.Line_left).getVisibility());
        clickText(screen.getWindow().getDecorView(), "扫码开卡");
        scan(screen, R.id.erweima, "http://card.example/c?cardnumber=10102005", BarcodeFormat.QR_CODE);
        waitForToast("开卡成功");
        assertEquals("开卡成功", spoken());
        assertNull(next(screen)); // scanning stays on this screen
        // The 2000 ms gap comes before the second scan. That scan carries the same number under
        // the parameter k, so it toasts that 10102005 is already opened and speaks 开卡失败.
        advance(2000);
        scan(screen, R.id.erweima, "http://card.example/c?k=10102005", BarcodeFormat.QR_CODE);
        waitForToast("卡号10102005已开卡！");
        assertEquals("开卡失败", spoken());
    }

    @Test
    public void j39_showsAScannedCardsStatus() {
        Activity query = open(home(), R.id.rl_kaikachaxun);
        // The private SoundPool is fetched through reflection, so its shadow can report which raw
        // sounds were played.
        SoundPool sounds = ReflectionHelpers.getField(query, "mSoundPool");
        scan(query, R.id.fl_zxing_container, "http://card.example/c?cardnumber=10101001", BarcodeFormat.QR_CODE);
        waitFor(() -> text(query, R.id.tv_zhuangtai).equals("已开卡!"));
        assertEquals("10101001", text(query, R.id.tv_kahao));
        assertEquals(query.getResources().getColor(R.color.kacetongji), colour(query, R.id.tv_zhuangtai));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.yikaika));
        // After 500 ms, a second scan with parameter k shows a card that is not opened. That card
        // gets the title_bg colour and the weikaika sound, against kacetongji and yikaika for an
        // opened card.
        advance(500);
        scan(query, R.id.fl_zxing_container, "http://card.example/c?k=10103002", BarcodeFormat.QR_CODE);
        waitFor(() -> text(query, R.id.tv_zhuangtai).equals("未开卡!"));
        assertEquals("10103002", text(query, R.id.tv_kahao));
        assertEquals(query.getResources().getColor(R.color.title_bg), colour(query, R.id.tv_zhuangtai));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.weikaika));
    }

    @Test
    public void j39_closingRightAfterAScanDoesNotCrash() {
        // Builds the query screen, scans, presses back and destroys it at once. The 500 ms advance
        // lets pending scan work run after destroy, and the test only requires that nothing
        // throws.
        ActivityController<XiaoShouKaiKaChaXunActivity> query = Robolectric.buildActivity(XiaoShouKaiKaChaXunActivity.class).setup();
        scan(query.get(), R.id.fl_zxing_container, "http://card.example/c?cardnumber=10101001", BarcodeFormat.QR_CODE);
        query.get().findViewById(R.id.ibt_title_left).performClick();
        query.pause().stop().destroy();
        advance(500);
        assertTrue(query.get().isDestroyed());
    }

    @Test
    public void j40_showsATypedCardsStatus() {
        // bt_1 on the scan screen opens the typed query. The number 10202001 shows as opened, with
        // the kacetongji colour and the yikaika sound.
        Activity query = open(open(home(), R.id.rl_kaikachaxun), R.id.bt_1);
        assertTrue(query instanceof XiaoShouKaHaoChaXunActivity);
        SoundPool sounds = ReflectionHelpers.getField(query, "mSoundPool");
        type(query, R.id.et_kahao, "10202001");
        query.findViewById(R.id.bt_1).performClick();
        waitFor(() -> text(query, R.id.tv_zhuangtai).equals("已开卡!"));
        assertEquals("10202001", text(query, R.id.tv_kahao));
        assertEquals(query.getResources().getColor(R.color.kacetongji), colour(query, R.id.tv_zhuangtai));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.yikaika));
        // An unknown number toasts 卡号不存在！ and keeps the ll_tishi result panel hidden. bt_2 then
        // starts the sales home.
        type(query, R.id.et_kahao, "99999999");
        query.findViewById(R.id.bt_1).performClick();
        waitForToast("卡号不存在！");
        assertEquals(View.GONE, query.findViewById(R.id.ll_tishi).getVisibility());
        query.findViewById(R.id.bt_2).performClick();
        assertEquals(MainSalesActivity.class.getName(), waitForNext(query).getComponent().getClassName());
    }
}
