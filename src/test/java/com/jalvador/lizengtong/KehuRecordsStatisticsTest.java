/*
 * Drives the customer-side screens end to end under Robolectric, signed in as kehu, and checks
 * what they show against the records the test server holds for client KH01. Each scenario starts
 * from home(), which passes through the start screen, then opens a screen by clicking its home
 * entry, follows the intent that click produces and reads rows by asking each list's adapter for a
 * fresh row view. Cards opened through openCard change the server's records before a screen loads,
 * so the figures asserted here reflect those openings. The rule tests recompute each printed total
 * from the rows of the same screen, and the refusal tests swap the remembered password so that
 * replies fail.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.lizengtong.Activity.kehu.AddNewShouKuanJiLu;
import com.jalvador.lizengtong.Activity.kehu.ChanPinTongJi_1;
import com.jalvador.lizengtong.Activity.kehu.ChooseBankActivity;
import com.jalvador.lizengtong.Activity.kehu.KaCeTongJiActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaJiLuActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaJiLuDetailActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaJieGuoActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaTongJiDetailActivity;
import com.jalvador.lizengtong.Activity.kehu.LookBigPicActivity;
import com.jalvador.lizengtong.Activity.kehu.ShiWuTongJiActivity;
import com.jalvador.lizengtong.Activity.kehu.ShouKuanJiLuActivity;
import com.jalvador.lizengtong.Activity.kehu.ShouKuanJiLuDetail;
import com.jalvador.lizengtong.Activity.kehu.XuanZeKaXingActivity;
import com.jalvador.lizengtong.DataRequest.JiaJieMi;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;
import com.jalvador.lizengtong.TongYongActivity.StartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The customer's records, payments and statistics (J22–J29), signed in as kehu (client KH01). */
public class KehuRecordsStatisticsTest extends AppTestBase {

    /**
     * After ten one-card openings the records list holds twelve entries, but only the first page
     * of ten is loaded until the list is pulled up at its end.
     */
    @Test
    public void j22_listsOpeningRecordsTenAPageWithTotals() throws Exception {
        // Builds card numbers 10201004 to 10201013, zero-padding the two one-digit values so that
        // each number has eight digits.
        for (int i = 4; i <= 13; i++) { // ten more openings of one card: twelve records in all
            openCard("102010" + (i < 10 ? "0" + i : i));
        }
        Activity records = open(home(), R.id.rl_jilu);
        waitForToast("加载成功");
        assertEquals("开卡记录", title(records));
        ListView list = list(records.findViewById(R.id.lv_pull_to_refresh));
        assertEquals(10, rows(list));
        // The totals count cards rather than records: ten new cards, three moon-cake cards and two
        // rice cards give 15, and ten cards at 98.00 plus 504.00 plus 158.00 give 1642.00.
        assertEquals("15", text(records, R.id.tv_total));
        assertEquals("1642.00", text(records, R.id.tv_total_money));
        // The newest record's second text is its opening time, which depends on when the test
        // runs, so it is dropped before the comparison.
        assertEquals(Arrays.asList("节日礼盒", "深圳华南贸易有限公司", "开卡数量：1", "金额：98.00"), without(row(list, 1), 1));

        pull(records, list, false); // the second page: the two seeded records
        assertEquals(12, rows(list));
        assertEquals(Arrays.asList("节日礼盒", "2024-09-01 10:00:00", "深圳华南贸易有限公司", "开卡数量：3", "金额：504.00"), row(list, 12));
        pull(records, list, false); // past the end
        waitForToast("没有数据");
        assertEquals(12, rows(list));
        pull(records, list, true); // pull down: back to the first page
        // A pull down does not wait inside pull(), so the test waits here until the list has been
        // cut back to its first page.
        waitFor(() -> rows(list) == 10);
        assertEquals(View.GONE, records.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void j23_recordOpensItsDetailWithTheCards() {
        Activity records = open(home(), R.id.rl_jilu);
        waitForToast("加载成功");
        ListView list = list(records.findViewById(R.id.lv_pull_to_refresh));
        // Row positions start at 1 because position 0 of a pull list is its header, so position 2
        // is the second record.
        Activity detail = clickRow(records, list, 2); // the older record: three moon-cake cards
        assertTrue(detail instanceof KaiKaJiLuDetailActivity);
        // The detail screen loads its card list separately, so the test waits until three cards
        // have arrived before reading anything.
        waitFor(() -> rows(list(detail.findViewById(R.id.lv_pull_to_refresh))) == 3);
        assertEquals("开卡详情", title(detail));
        assertEquals(Arrays.asList("月饼礼品卡", "中秋员工福利", "2024-09-01 10:00:00", "3", "504.00"),
                Arrays.asList(text(detail, R.id.tv_1), text(detail, R.id.tv_9), text(detail, R.id.tv_2), text(detail, R.id.tv_3), text(detail, R.id.tv_4)));
        ListView cards = list(detail.findViewById(R.id.lv_pull_to_refresh));
        assertEquals(Arrays.asList("10101001", "月饼礼品卡", "已开卡"), row(cards, 1));
        assertEquals("10101003", row(cards, 3).get(0));
    }

    @Test
    public void j24_listsPaymentApplications() {
        Activity payments = open(home(), R.id.rl_shoukuan);
        ListView list = list(payments.findViewById(R.id.lv_pull_to_refresh));
        waitFor(() -> rows(list) == 2);
        assertEquals("付款管理", title(payments));
        // Row one is the unaudited application. Its first text is the account number grouped in
        // fours, followed by the ungrouped number, the bank and the payee joined by dots.
        assertEquals(Arrays.asList("6217 0030 0000 7654 321", "6217003000007654321•建设银行深圳南山支行•礼赠通贸易有限公司",
                "申请时间：", "2024-09-12 14:00:00", "打款时间：", "2024-09-12 13:45:00", "打款金额：", "1000.00", "九月预付款",
                "审核状态：", "未审核"), row(list, 1));
        // Texts 7 to 10 of a row are the amount, the remark, the status label and the status.
        assertEquals(Arrays.asList("3000.00", "八月货款", "审核状态：", "已审核"), row(list, 2).subList(7, 11));
    }

    @Test
    public void j25_applicationDetailWithVouchers() {
        Activity payments = open(home(), R.id.rl_shoukuan);
        ListView list = list(payments.findViewById(R.id.lv_pull_to_refresh));
        waitFor(() -> rows(list) == 2);
        // An application with no voucher shows placeholder texts in the audit fields and a single
        // grid cell.
        Activity none = clickRow(payments, list, 1); // not audited, no voucher
        assertTrue(none instanceof ShouKuanJiLuDetail);
        assertEquals("记录详情", title(none));
        assertEquals(Arrays.asList("1000.00", "九月预付款", "未审核", "暂未审核", "暂未审核"),
                Arrays.asList(text(none, R.id.tv_3), text(none, R.id.tv_4), text(none, R.id.tv_5), text(none, R.id.tv_6), text(none, R.id.tv_7)));
        assertEquals(Arrays.asList("没有图片"), texts(cell(none, 0)));

        Activity two = clickRow(payments, list, 2);
        AdapterView<?> grid = two.findViewById(R.id.gview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("款项已到账", text(two, R.id.tv_7));
        // Clicking a voucher's image opens the picture screen with that image's address in the url
        // extra.
        cell(two, 1).findViewById(R.id.iv).performClick();
        Intent big = waitForNext(two);
        assertEquals("http://api.example/upload/voucher2.png", big.getStringExtra("url"));
        assertTrue(launch(big) instanceof LookBigPicActivity);
    }

    @Test
    public void j26_addsPaymentApplicationWithVoucher() throws Exception {
        Activity home = home();
        home.findViewById(R.id.rl_shoukuan).performClick();
        // The controller is kept so the payments screen can be paused, stopped and later resumed,
        // which triggers the reload checked at the end of this test.
        ActivityController<ShouKuanJiLuActivity> controller = Robolectric.buildActivity(ShouKuanJiLuActivity.class, waitForNext(home)).setup();
        Activity payments = controller.get();
        ListView list = list(payments.findViewById(R.id.lv_pull_to_refresh));
        waitFor(() -> rows(list) == 2);
        payments.findViewById(R.id.include_title).findViewById(R.id.tv_right).performClick();
        controller.pause().stop();
        AddNewShouKuanJiLu add = (AddNewShouKuanJiLu) launch(waitForNext(payments));
        // Submitting checks its fields in a fixed order, account, then amount, then voucher, and
        // reports only the first one that is missing.
        clickText(add.getWindow().getDecorView(), "提交");
        assertEquals("请选择打款账号", toast());

        add.findViewById(R.id.tv_bank).performClick();
        Intent chooseIntent = waitForNext(add);
        Activity choose = launch(chooseIntent);
        assertTrue(choose instanceof ChooseBankActivity);
        assertEquals("选择打款账号", title(choose));
        ListView banks = choose.findViewById(R.id.listView);
        waitFor(() -> banks.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("招商银行", "户口名称：招商银行深圳分行营业部", "账号：6214 8300 0000 2468 135", "收款人：礼赠通贸易有限公司"), row(banks, 2));
        // Position 2 picks the third bank. This is a plain list without a pull header, so its rows
        // count from 0.
        banks.performItemClick(banks.getAdapter().getView(2, null, banks), 2, 2);
        assertEquals(321, shadowOf(choose).getResultCode());
        // The bank screen finishes with result code 321. That result is passed back to the add
        // screen by hand, and the add screen then shows the chosen account's name.
        shadowOf(add).receiveResult(chooseIntent, 321, shadowOf(choose).getResultIntent());
        assertEquals("招商银行深圳分行营业部", text(add, R.id.tv_bank));

        clickText(add.getWindow().getDecorView(), "提交");
        assertEquals("请输入打款金额", toast());
        ((EditText) add.findViewById(R.id.et_money)).setText("888");
        clickText(add.getWindow().getDecorView(), "提交");
        assertEquals("请选择打款凭证", toast());

        // The voucher image is copied into app storage so that a file Uri can be returned as the
        // gallery picker's answer.
        File picture = new File(context().getFilesDir(), "slip.png");
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/www/upload/voucher3.png"));
        Files.write(picture.toPath(), bytes);
        add.findViewById(R.id.tv_add_pic).performClick();
        Intent picker = waitForNext(add);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Answering the GET_CONTENT request with RESULT_OK and the file's Uri adds one picture to
        // the voucher grid.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, ((AdapterView<?>) add.findViewById(R.id.gview)).getAdapter().getCount());

        clickText(add.getWindow().getDecorView(), "提交");
        waitForToast("提交成功，请等待审核！");
        assertTrue(add.isFinishing());
        controller.restart().resume(); // back on 付款管理, which reloads on resume
        waitFor(() -> rows(list) == 3);
        // Indexes 0, 7, 8 and 10 are the grouped account, the amount shown with two decimals, the
        // default remark for an empty one, and the status.
        assertEquals(Arrays.asList("6214 8300 0000 2468 135", "888.00", "暂无备注信息！", "未审核"), pick(row(list, 1), 0, 7, 8, 10));
        Activity detail = clickRow(payments, list, 1);
        cell(detail, 0).findViewById(R.id.iv).performClick();
        String url = waitForNext(detail).getStringExtra("url");
        assertTrue(url, url.startsWith("http://api.example/upload/"));
        assertTrue(Arrays.equals(bytes, get(url))); // the stand-in serves the voucher back
    }

    @Test
    public void j27_statisticsHubOpensCardAndGoodsStatistics() {
        Activity hub = open(home(), R.id.rl_tongji);
        assertTrue(hub instanceof ChanPinTongJi_1);
        // The figures are filled only when the reply arrives, so the trailing 元 on the total is
        // used as the sign that loading has finished.
        waitFor(() -> text(hub, R.id.HoolMoney).endsWith("元"));
        assertEquals("产品统计", title(hub));
        // The total is the sum of the other two amounts: 662.00 plus 848.00 gives 1510.00.
        assertEquals(Arrays.asList("1510.00元", "662.00元", "848.00元"),
                Arrays.asList(text(hub, R.id.HoolMoney), text(hub, R.id.kacejine), text(hub, R.id.shiwujine)));
        hub.findViewById(R.id.ll_kai_ka_tong_ji).performClick();
        assertEquals(KaCeTongJiActivity.class.getName(), waitForNext(hub).getComponent().getClassName());
        hub.findViewById(R.id.ll_xianhuotongji).performClick();
        assertEquals(ShiWuTongJiActivity.class.getName(), waitForNext(hub).getComponent().getClassName());
    }

    @Test
    public void j28_cardStatisticsByCategoryAndBook() {
        Activity stats = cardStatistics();
        assertEquals("卡册统计", title(stats));
        // The four figures are total, unopened, opened and opened amount. For the first category,
        // 27 unopened plus 3 opened gives the total of 30.
        assertEquals(Arrays.asList("30", "27", "3", "504.00"), figures(stats));
        ListView books = stats.findViewById(R.id.fragment_container).findViewById(R.id.lv_1);
        // The book list sits inside a fragment and has no pull header, so its first row is at
        // position 0.
        assertEquals(Arrays.asList("月饼礼品卡", "总数：15", "未开卡：12", "已开卡：3", "开卡金额：504.00"), row(books, 0));
        assertEquals(Arrays.asList("坚果礼品卡", "总数：15", "未开卡：15", "已开卡：0", "开卡金额：0.00"), row(books, 1));
        clickCategory(stats, 1); // 粮油副食: two rice cards opened
        // Switching category reloads the figures: 30 cards with 2 opened leaves 28 unopened.
        assertEquals(Arrays.asList("30", "28", "2", "158.00"), figures(stats));

        clickCategory(stats, 0);
        ListView moon = stats.findViewById(R.id.fragment_container).findViewById(R.id.lv_1);
        moon.performItemClick(moon.getAdapter().getView(0, null, moon), 0, 0);
        Activity detail = launch(waitForNext(stats));
        assertTrue(detail instanceof KaiKaTongJiDetailActivity);
        assertEquals("卡册统计详情", title(detail));
        assertEquals(Arrays.asList("月饼礼品卡", "15", "12", "3", "504.00"), Arrays.asList(text(detail, R.id.tv_1),
                text(detail, R.id.tv_2), text(detail, R.id.tv_3), text(detail, R.id.tv_4), text(detail, R.id.tv_5)));
        // The detail screen's first pager tab lists opened cards and its second lists unopened
        // ones, each in its own fragment.
        ListView opened = tabList(detail, 0);
        waitFor(() -> rows(opened) == 3);
        assertEquals(Arrays.asList("10101001", "已开卡"), row(opened, 1));

        detail.findViewById(R.id.tv_cardgiving_history).performClick();
        ViewPager pager = detail.findViewById(R.id.mViewpager);
        assertEquals(1, pager.getCurrentItem());
        ListView closed = tabList(detail, 1);
        // Twelve cards are unopened, 10101004 to 10101015, so the second tab shows ten at first
        // and the remaining two after one pull up.
        waitFor(() -> rows(closed) == 10);
        assertEquals(Arrays.asList("10101004", "未开卡"), row(closed, 1));
        pull(detail, closed, false);
        assertEquals(12, rows(closed));
        assertEquals("10101015", row(closed, 12).get(0));
        pull(detail, closed, false);
        waitForToast("没有数据");
        detail.findViewById(R.id.tv_card_giving).performClick();
        // Clicking the card-giving label moves the pager back to its first tab.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void j29_goodsStatisticsByCategory() {
        Activity hub = open(home(), R.id.rl_tongji);
        hub.findViewById(R.id.ll_xianhuotongji).performClick();
        Activity goods = launch(waitForNext(hub));
        assertEquals("实物统计", title(goods));
        waitFor(() -> goodsList(goods) != null && goodsList(goods).getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("3", "434.00"), Arrays.asList(text(goods, R.id.tv_1), text(goods, R.id.tv_2)));
        assertEquals(Arrays.asList("广式月饼礼盒", "2", "336.00"), row(goodsList(goods), 0));
        clickCategory(goods, 2); // 名优茶叶
        waitFor(() -> text(goods, R.id.tv_2).equals("414.00"));
        assertEquals(Arrays.asList("云南普洱茶饼", "3", "414.00"), row(goodsList(goods), 0));
        assertEquals("414.00", text(goods, R.id.tv_2));
    }

    // ---------------------------------------------------------------- rules of the statistics

    @Test
    public void rule_totalIsUnopenedPlusOpened() throws Exception {
        openCard("10201001"); // one nut card more, then every figure of 卡册统计 must still add up
        Activity stats = cardStatistics();
        // The check walks every category the list offers, so it must hold for the new nut card's
        // category as well as the others.
        ListView categories = stats.findViewById(R.id.listview);
        for (int c = 0; c < categories.getAdapter().getCount(); c++) {
            clickCategory(stats, c);
            List<String> head = figures(stats);
            // In the header, the total must equal unopened plus opened.
            same(num(head.get(0)), num(head.get(1)).add(num(head.get(2))));
            ListView books = stats.findViewById(R.id.fragment_container).findViewById(R.id.lv_1);
            BigDecimal[] sum = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            for (int b = 0; b < books.getAdapter().getCount(); b++) {
                List<String> row = row(books, b);
                same(num(row.get(1)), num(row.get(2)).add(num(row.get(3))));
                for (int k = 0; k < 4; k++) {
                    // Row text 0 is the book's name, so numeric column k sits at k + 1 and its
                    // running sum is compared with header figure k.
                    sum[k] = sum[k].add(num(row.get(k + 1)));
                }
            }
            for (int k = 0; k < 4; k++) {
                same(num(head.get(k)), sum[k]);
            }
        }
        clickCategory(stats, 0);
        // The extra nut card raises the opened count from 3 to 4 and the amount from 504.00 by
        // 98.00 to 602.00.
        assertEquals(Arrays.asList("30", "26", "4", "602.00"), figures(stats));
    }

    @Test
    public void rule_totalsAreSumsOfTheRows() {
        Activity records = open(home(), R.id.rl_jilu);
        waitForToast("加载成功");
        ListView list = list(records.findViewById(R.id.lv_pull_to_refresh));
        BigDecimal count = BigDecimal.ZERO, money = BigDecimal.ZERO;
        // Counts from 1 to rows(list) to skip the header. With only the first page loaded, the
        // totals must still match the rows shown.
        for (int i = 1; i <= rows(list); i++) {
            count = count.add(num(row(list, i).get(3)));
            money = money.add(num(row(list, i).get(4)));
        }
        same(num(text(records, R.id.tv_total)), count);
        same(num(text(records, R.id.tv_total_money)), money);

        Activity goods = launch(new Intent(context(), ShiWuTongJiActivity.class));
        waitFor(() -> !text(goods, R.id.tv_2).isEmpty() && goodsList(goods) != null); // the first category
        BigDecimal sell = BigDecimal.ZERO;
        // Walks the three goods categories. It clicks only from the second one on, because the
        // first is shown on arrival.
        for (int c = 0; c < 3; c++) {
            String before = text(goods, R.id.tv_2);
            if (c > 0) { // the categories' sums differ one from the next (434.00, 0.00, 414.00): wait for the new one
                clickCategory(goods, c);
                waitFor(() -> !text(goods, R.id.tv_2).equals(before));
            }
            BigDecimal quantity = BigDecimal.ZERO, sum = BigDecimal.ZERO;
            for (int g = 0; g < goodsList(goods).getAdapter().getCount(); g++) {
                quantity = quantity.add(num(row(goodsList(goods), g).get(1)));
                sum = sum.add(num(row(goodsList(goods), g).get(2)));
            }
            same(num(text(goods, R.id.tv_1)), quantity);
            same(num(text(goods, R.id.tv_2)), sum);
            // The sums of all three categories add up to the goods amount that the statistics hub
            // shows.
            sell = sell.add(sum);
        }
        Activity hub = launch(new Intent(context(), ChanPinTongJi_1.class));
        waitFor(() -> text(hub, R.id.HoolMoney).endsWith("元"));
        same(num(text(hub, R.id.shiwujine)), sell);
        same(num(text(hub, R.id.kacejine)), money);
        // The hub's total must equal goods plus card amounts, here 848.00 plus 662.00.
        same(num(text(hub, R.id.HoolMoney)), sell.add(money));
    }

    // ---------------------------------------------------------------- refused and empty replies

    @Test
    public void refusedReplyClosesTheLoadingDialog() {
        remember("1", "kehu", "x"); // a password the server refuses
        for (Class<? extends Activity> screen : Arrays.asList(KaiKaJiLuActivity.class, KaCeTongJiActivity.class,
                ShiWuTongJiActivity.class, XuanZeKaXingActivity.class)) {
            // Each screen opens a loading dialog as it starts. The test needs that dialog closed
            // even though the reply is a refusal.
            launch(screen, new Intent(context(), screen));
            // dialog() is read right after launch, so it returns the dialog this screen has just
            // opened.
            Dialog loading = dialog();
            waitFor(() -> !loading.isShowing());
        }
    }

    @Test
    public void noCategoryClosesTheLoadingDialog() {
        remember("1", "kehu", "123456");
        ReflectionHelpers.<List<?>>getField(server.clientApi(), "classifies").clear(); // the server lists no category
        for (Class<? extends Activity> screen : Arrays.asList(KaCeTongJiActivity.class, ShiWuTongJiActivity.class, XuanZeKaXingActivity.class)) {
            launch(screen, new Intent(context(), screen));
            Dialog loading = dialog();
            waitFor(() -> !loading.isShowing());
        }
    }

    @Test
    public void scrollingAListWhileItReloads() throws Exception {
        for (int i = 4; i <= 13; i++) { // ten more one-card openings, then one of eight cards: lists longer than the screen
            openCard("102010" + (i < 10 ? "0" + i : i));
        }
        // One opening of eight cards at once makes the card lists in the detail and result screens
        // long enough to scroll.
        openCard("10101004,10101005,10101006,10101007,10101008,10101009,10101010,10101011");
        Activity home = home();
        Activity records = open(home, R.id.rl_jilu);
        waitForToast("加载成功");
        Activity detail = clickRow(records, list(records.findViewById(R.id.lv_pull_to_refresh)), 1);
        // The result screen is opened directly, with the detail screen's KeyNum extra passed on as
        // keynum.
        Activity result = launch(new Intent(context(), KaiKaJieGuoActivity.class)
                .putExtra("keynum", detail.getIntent().getStringExtra("KeyNum")).putExtra("Type", "1"));
        Activity payments = open(home, R.id.rl_shoukuan);
        for (Activity screen : Arrays.asList(records, detail, result, payments)) {
            // Every list must hold at least two rows before any reload is refused.
            waitFor(() -> rows(list(screen.findViewById(R.id.lv_pull_to_refresh))) >= 2);
        }
        new SharedPreUtil(context()).setToggleString("passWord", "x"); // the reloads are refused
        for (Activity screen : Arrays.asList(records, detail, result, payments)) {
            ListView list = list(screen.findViewById(R.id.lv_pull_to_refresh));
            pull(screen, list, true);
            list.scrollListBy(list.getHeight()); // before the reply
            waitFor(() -> !ReflectionHelpers.<Boolean>getField(list.getParent(), "mRefreshing"));
            // A refused reload leaves the list empty, even when it was scrolled while waiting for
            // the reply.
            assertEquals(0, rows(list));
        }
    }

    @Test
    public void bankListReloadShowsTheBanks() {
        remember("1", "kehu", "x");
        Activity choose = launch(ChooseBankActivity.class, new Intent(context(), ChooseBankActivity.class));
        // With the wrong password the bank list fails to load, and the no-data view is shown
        // instead.
        waitFor(() -> choose.findViewById(R.id.iv_no_datas).getVisibility() == View.VISIBLE);
        new SharedPreUtil(context()).setToggleString("passWord", "123456");
        // Clicking the reload text after the password has been corrected loads all three banks.
        // The list is then shown and the no-data view is hidden.
        clickText(choose.getWindow().getDecorView(), "暂无数据，点击重新加载");
        ListView banks = choose.findViewById(R.id.listView);
        waitFor(() -> banks.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, banks.getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.iv_no_datas).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app with kehu's remembered credentials and returns the customer home it reaches. */
    private Activity home() {
        remember("1", "kehu", "123456");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances 3500 ms before taking the start screen's next intent, so that the intent is the
        // one leading to the customer home.
        advance(3500);
        return launch(waitForNext(start));
    }

    /**
     * Opens card statistics from the hub and waits until both the header figures and the book list
     * inside the fragment exist.
     */
    private Activity cardStatistics() {
        Activity hub = open(home(), R.id.rl_tongji);
        hub.findViewById(R.id.ll_kai_ka_tong_ji).performClick();
        Activity stats = launch(waitForNext(hub));
        waitFor(() -> !text(stats, R.id.tv_1).isEmpty() && stats.findViewById(R.id.fragment_container).findViewById(R.id.lv_1) != null);
        return stats;
    }

    /**
     * Returns the four header figures in the order total, unopened, opened and amount.
     */
    private static List<String> figures(Activity stats) {
        return Arrays.asList(text(stats, R.id.tv_1), text(stats, R.id.tv_2), text(stats, R.id.tv_3), text(stats, R.id.tv_4));
    }

    /**
     * Clicks a category row through a freshly built view, then advances 100 ms so the click's work
     * can run.
     */
    private static void clickCategory(Activity activity, int position) {
        ListView categories = activity.findViewById(R.id.listview);
        categories.performItemClick(categories.getAdapter().getView(position, null, categories), position, position);
        advance(100);
    }

    /**
     * Advances 100 ms first. The result is null until the fragment holding the list is attached,
     * which is why callers check for null.
     */
    private static ListView goodsList(Activity goods) {
        advance(100);
        return goods.findViewById(R.id.fragment_container).findViewById(R.id.lv_1);
    }

    /**
     * Takes the page's fragment from the pager adapter's getItem and reads the pull list from its
     * view, so that view must already exist.
     */
    private static ListView tabList(Activity detail, int page) {
        advance(100);
        ViewPager pager = detail.findViewById(R.id.mViewpager);
        Fragment fragment = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return list(fragment.getView().findViewById(R.id.lv_pull_to_refresh));
    }

    /** The list inside a pull-to-refresh container. */
    private static ListView list(View pullList) {
        return (ListView) ((ViewGroup) pullList).getChildAt(0);
    }

    /** Rows in a pull list (its adapter counts the pull header). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 1;
    }

    /** The texts of one row as the list's adapter draws it. */
    private static List<String> row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * Copies the chosen texts in the order the indexes are given. An index can be repeated.
     */
    private static List<String> pick(List<String> row, int... indexes) {
        List<String> out = new ArrayList<>();
        for (int i : indexes) {
            out.add(row.get(i));
        }
        return out;
    }

    /**
     * Works on a copy, so the caller's list is unchanged. remove(int) here removes by position,
     * not by value.
     */
    private static List<String> without(List<String> row, int index) {
        List<String> copy = new ArrayList<>(row);
        copy.remove(index);
        return copy;
    }

    /**
     * Returns a freshly built view for one cell of the voucher grid.
     */
    private static View cell(Activity detail, int position) {
        AdapterView<?> grid = detail.findViewById(R.id.gview);
        return grid.getAdapter().getView(position, null, (ViewGroup) grid);
    }

    /**
     * Clicks a row with its position as the id, then launches the intent the click produced and
     * returns the new screen.
     */
    private static Activity clickRow(Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return launch(waitForNext(activity));
    }

    /** Pulls a list down at its top or up at its end, and waits for the page to arrive. */
    private static void pull(Activity activity, ListView list, boolean down) {
        // The item count and the last toast are recorded before pulling, so a new page or a new
        // toast can be told apart from what was already there.
        int before = list.getAdapter().getCount();
        String toast = toast();
        View pullList = (View) list.getParent();
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(pullList, "mRefreshing")); // the last load has finished
        for (int i = 0; i < 20; i++) { // scrolled to the top or the end first
            list.scrollListBy(down ? -list.getHeight() : list.getHeight());
            advance(20);
        }
        // The drag is made only once any earlier load has finished and the list sits at the top or
        // the end.
        drag(pullList, down);
        if (!down) {
            // A pull up ends when the item count changes or a different toast appears, such as
            // 没有数据 when there are no more pages. String.valueOf lets a null toast be compared too.
            waitFor(() -> list.getAdapter().getCount() != before || !String.valueOf(toast()).equals(String.valueOf(toast)));
        }
    }

    /**
     * Every screen shares an included title bar, and the title is read from it.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.include_title).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Two amounts are equal whatever their decimals ("0" and "0.00"). */
    private static void same(BigDecimal expected, BigDecimal actual) {
        // compareTo ignores scale, so 0 and 0.00 compare as equal, while equals would not treat
        // them as the same.
        assertEquals(expected + " vs " + actual, 0, expected.compareTo(actual));
    }

    /**
     * Keeps only digits and dots, so 开卡数量：3 gives 3 and 1510.00元 gives 1510.00.
     */
    private static BigDecimal num(String text) {
        return new BigDecimal(text.replaceAll("[^0-9.]", ""));
    }

    /** Opens one of KH01's cards on the stand-in server, as the card-opening screen sends it. */
    private static void openCard(String cardNum) throws Exception {
        // The request names the action, kehu's login, the lock type, the card numbers as a
        // comma-separated list, client KH01 and an empty remark.
        JSONObject request = new JSONObject().put("Action", "LockEdit").put("LoginName", "kehu").put("LoginPwd", "123456")
                .put("LockType", "开卡").put("CardList", cardNum).put("ClientKeyNum", "KH01").put("Remark", "");
        FormBody.Builder form = new FormBody.Builder();
        // JiaJieMi.dataJiamiMethod turns the JSON request into a map of fields, and each field is
        // added to the posted form.
        for (Map.Entry<String, String> e : JiaJieMi.dataJiamiMethod(request).entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("http://plat.example/api/client.ashx?")
                .post(form.build()).build()).execute()) {
            // The reply is passed through dataJiemiMethod and parsed as JSON, and its slay field
            // must be "0" for the opening to count.
            assertEquals("0", new JSONObject(JiaJieMi.dataJiemiMethod(response.body().string())).getString("slay"));
        }
    }

    /**
     * Fetches the body of the given address as raw bytes, so an uploaded voucher can be compared
     * byte for byte.
     */
    private static byte[] get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
