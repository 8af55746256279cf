/*
 * Robolectric tests drive the leader account's screens against the test server from the stubserver
 * package. Each test signs in through the start screen with remembered credentials, opens a screen
 * from the leader home, waits for replies, and checks the toasts, header totals and list rows. The
 * helpers sums, rightRows and highlighted read the four totals, the right-hand list and a category
 * row's background. row climbs from a text to its list item. holdCategories swaps the server's
 * ClientApi for one that blocks the category request, so other replies can arrive first. Every
 * figure asserted comes from the server's data files and must change with them.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvador.lizengtong.Activity.leader.ChanpinTongJiActivity;
import com.jalvador.lizengtong.Activity.leader.LeaderXiaoShouEActivity;
import com.jalvador.lizengtong.Activity.leader.LipinkaKaikatongjiActivity;
import com.jalvador.lizengtong.Activity.leader.MainActivityLeader;
import com.jalvador.lizengtong.Activity.leader.XiShouETongJiDetailActivity;
import com.jalvador.lizengtong.Activity.leader.XianhuotongjiActivity;
import com.jalvador.lizengtong.TongYongActivity.StartActivity;
import com.jalvador.lizengtong.Toolkit.SharedPreUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.ClientApi;
import stubserver.WareApi;

/** The leader lingdao: sales per salesperson and product statistics (J42–J47). */
public class LeaderTest extends AppTestBase {

    /** Starts the app with lingdao's remembered credentials and opens the leader home it signs in to. */
    private Activity home() {
        // The credentials are stored before the start screen is launched, because that screen
        // signs in with them. Advancing the clock by 3000 ms lets it pass its wait, so waitForNext
        // finds the activity it starts.
        remember("1", "lingdao", "123456");
        Activity start = launch(StartActivity.class, null);
        advance(3000);
        Activity home = launch(waitForNext(start));
        // Checks that the role "1" with lingdao leads to the leader home and not another role's
        // home.
        assertTrue(home instanceof MainActivityLeader);
        return home;
    }

    /**
     * Joins the four header totals with single spaces in tv_1…tv_4 order, for example "12 1678.00
     * 3 275.00", so one assertEquals checks all four.
     */
    private static String sums(Activity activity) {
        return text(activity, R.id.tv_1) + " " + text(activity, R.id.tv_2) + " " + text(activity, R.id.tv_3) + " " + text(activity, R.id.tv_4);
    }

    /** The row under the given view, as the list holds it. */
    private static View row(Activity activity, String text) {
        // findView searches the whole window for the text. A missing text fails here with the
        // current screen in the message, rather than with a null dereference later.
        View view = findView(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + screen(activity));
        }
        // The loop climbs until the parent is the AdapterView, so the result is the item view
        // itself. That view carries the selection background, unlike the TextView found first.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The texts of each row of the right-hand list (name and number). */
    private static List<String> rightRows(Activity activity) {
        // The container's texts come flattened as name then number per row, for example "月饼礼品卡",
        // "3", "坚果礼品卡", "4".
        return texts(activity.findViewById(R.id.fragment_container));
    }

    private static boolean highlighted(Activity activity, String category) {
        // Casts the row's background to ColorDrawable and compares it with opaque white (ARGB
        // 0xffffffff). On load, the first category 节日礼盒 is the white one.
        return ((ColorDrawable) row(activity, category).getBackground()).getColor() == 0xffffffff;
    }

    @Test
    public void j42_listsSalespeopleWithSumsPullsAndSearchesByNameFromPageOne() {
        // The first page toasts 加载成功. Its totals are the sums of the two rows: 10+2=12,
        // 1342.00+336.00=1678.00, 3+0=3 and 275.00+0.00=275.00.
        Activity list = open(home(), R.id.rl_kehutongji);
        waitForText(list, "陈销售");
        assertEquals("加载成功", toast());
        assertEquals("12 1678.00 3 275.00", sums(list));
        List<String> shown = screen(list);
        // Each salesperson's name is followed on screen by its four figures, so subList(i, i + 5)
        // takes one whole row.
        int i = shown.indexOf("王销售"), j = shown.indexOf("陈销售");
        assertEquals(List.of("王销售", "10", "1342.00", "3", "275.00"), shown.subList(i, i + 5));
        assertEquals(List.of("陈销售", "2", "336.00", "0", "0.00"), shown.subList(j, j + 5));
        View lv = list.findViewById(R.id.lv_pull_to_refresh);
        // Dragging up asks for the next page, and the server has no second page, so it toasts
        // 没有数据了. Dragging down reloads page one and toasts 加载成功 again.
        drag(lv, false);
        waitForToast("没有数据了");
        drag(lv, true);
        waitForToast("加载成功");
        drag(lv, false);
        waitForToast("没有数据了");
        // The search box must be opened by ibt_right before typing. The search for "陈" leaves only
        // 陈销售, and the totals become that single row's figures.
        list.findViewById(R.id.ibt_right).performClick();
        type(list, R.id.tv_search, "陈");
        list.findViewById(R.id.search).performClick();
        waitForToast("加载成功");
        assertFalse(screen(list).contains("王销售"));
        assertEquals(1, screen(list).stream().filter("陈销售"::equals).count());
        assertEquals("2 336.00 0 0.00", sums(list));
        list.findViewById(R.id.ibt_right).performClick();
        // A name that matches nobody toasts 没有数据了 and shows the iv_no_data image.
        type(list, R.id.tv_search, "无此人");
        list.findViewById(R.id.search).performClick();
        waitForToast("没有数据了");
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_no_data).getVisibility());
    }

    /** After a search, pulling up asks the next page for the same name: the sums stay the searched salesperson's; a pull-down shows everyone again. */
    @Test
    public void j42_pullUpAfterSearchKeepsTheSearchedNameAndPullDownDropsIt() {
        Activity list = open(home(), R.id.rl_kehutongji);
        waitForText(list, "陈销售");
        list.findViewById(R.id.ibt_right).performClick();
        type(list, R.id.tv_search, "陈");
        list.findViewById(R.id.search).performClick();
        // This polls the totals rather than a toast, because the search reply arrives after the
        // click returns.
        waitFor(() -> sums(list).equals("2 336.00 0 0.00"));
        View lv = list.findViewById(R.id.lv_pull_to_refresh);
        drag(lv, false);
        waitForToast("没有数据了");
        assertEquals("2 336.00 0 0.00", sums(list));
        // A pull-down drops the search text, so page one returns both salespeople and the
        // unfiltered totals.
        drag(lv, true);
        waitForToast("加载成功");
        assertEquals("12 1678.00 3 275.00", sums(list));
        assertTrue(screen(list).containsAll(List.of("王销售", "陈销售")));
    }

    @Test
    public void j43_salespersonRowOpensDetailByCategory() {
        // Clicking a row sends the salesperson's KeyNum (XS01 for 王销售) and finishes the list. On
        // open, the detail shows the first category 节日礼盒 with totals whose last three figures add
        // up: 83+7=90.
        Activity list = open(home(), R.id.rl_kehutongji);
        waitForText(list, "王销售");
        clickRow(list, "王销售");
        Intent intent = waitForNext(list);
        assertEquals(XiShouETongJiDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("XS01", intent.getStringExtra("KeyNum"));
        assertTrue(list.isFinishing());
        Activity detail = launch(intent);
        waitForText(detail, "月饼礼品卡");
        assertEquals("销售额统计详情", text(detail, R.id.tv_title));
        assertEquals("90 83 7 896.00", sums(detail));
        assertEquals(List.of("月饼礼品卡", "3", "坚果礼品卡", "4"), rightRows(detail));
        assertTrue(highlighted(detail, "节日礼盒"));
        // Choosing 名优茶叶 reloads the right-hand list and the totals (89+1=90). It also moves the
        // white background from 节日礼盒 to the chosen row.
        clickRow(detail, "名优茶叶");
        waitForText(detail, "龙井茶礼品卡");
        assertEquals("90 89 1 288.00", sums(detail));
        assertTrue(highlighted(detail, "名优茶叶"));
        assertFalse(highlighted(detail, "节日礼盒"));
        // The list finished when the detail opened, so going back starts LeaderXiaoShouEActivity
        // again instead of just returning to it.
        detail.onBackPressed();
        assertEquals(LeaderXiaoShouEActivity.class.getName(), waitForNext(detail).getComponent().getClassName());
    }

    /** 销售额统计详情 closes its loading dialog when the reply is refused (stored password no longer matches) or lists no category. */
    @Test
    public void j43_detailClosesItsDialogOnARefusedOrEmptyReply() {
        Activity list = open(home(), R.id.rl_kehutongji);
        waitForText(list, "王销售");
        clickRow(list, "王销售");
        Intent intent = waitForNext(list);
        // With the stored password set to "x", the server refuses the request, and the test passes
        // only if the dialog still closes. The password is then restored, and the server's private
        // classifies list is cleared through reflection. The same intent is relaunched for an
        // empty reply.
        new SharedPreUtil(context()).setToggleString("passWord", "x");
        launch(intent);
        waitFor(() -> !dialog().isShowing());
        new SharedPreUtil(context()).setToggleString("passWord", "123456");
        ((List<?>) ReflectionHelpers.getField(server.clientApi(), "classifies")).clear();
        Activity detail = launch(intent);
        waitFor(() -> !dialog().isShowing());
        assertFalse(screen(detail).contains("月饼礼品卡"));
    }

    @Test
    public void j44_productStatisticsOpensCardAndStockStatistics() {
        // The product statistics hub has two entries, and each one's click is checked by the class
        // name of the intent it starts.
        Activity hub = open(home(), R.id.rl_kaikacaozuo);
        assertTrue(hub instanceof ChanpinTongJiActivity);
        assertEquals("产品统计", text(hub, R.id.tv_title));
        hub.findViewById(R.id.ll_kai_ka_tong_ji).performClick();
        assertEquals(LipinkaKaikatongjiActivity.class.getName(), waitForNext(hub).getComponent().getClassName());
        hub.findViewById(R.id.ll_xianhuotongji).performClick();
        assertEquals(XianhuotongjiActivity.class.getName(), waitForNext(hub).getComponent().getClassName());
    }

    @Test
    public void j45_listsCategoriesAndTheCardsOpenedPerBook() {
        // On load, the first category's books show without a click (5 and 4). Choosing 粮油副食
        // replaces them with that category's rows.
        Activity cards = open(open(home(), R.id.rl_kaikacaozuo), R.id.ll_kai_ka_tong_ji);
        waitForText(cards, "月饼礼品卡");
        assertEquals("礼品开卡统计", text(cards, R.id.tv_title));
        assertTrue(screen(cards).containsAll(List.of("节日礼盒", "粮油副食", "名优茶叶")));
        assertEquals(List.of("月饼礼品卡", "5", "坚果礼品卡", "4"), rightRows(cards));
        clickRow(cards, "粮油副食");
        waitForText(cards, "大米提货卡");
        assertEquals(List.of("大米提货卡", "2", "花生油提货卡", "0"), rightRows(cards));
    }

    /** The J45 race: the books come back before the categories; the first category's books still show. */
    @Test
    public void j45_booksBeforeCategoriesStillShowTheList() throws Exception {
        // holdCategories must run before the cards screen opens, so that screen's category request
        // reaches the blocking ClientApi. The dialog closes while no category has arrived, and the
        // list shows only after the latch is released.
        Activity hub = open(home(), R.id.rl_kaikacaozuo);
        CountDownLatch categories = holdCategories();
        Activity cards = open(hub, R.id.ll_kai_ka_tong_ji);
        waitFor(() -> !dialog().isShowing());
        assertFalse(screen(cards).contains("月饼礼品卡"));
        categories.countDown();
        waitForText(cards, "月饼礼品卡");
        assertEquals(List.of("月饼礼品卡", "5", "坚果礼品卡", "4"), rightRows(cards));
    }

    @Test
    public void j46_listsStockOfTheChosenCategory() {
        Activity stock = open(open(home(), R.id.rl_kaikacaozuo), R.id.ll_xianhuotongji);
        waitForText(stock, "名优茶叶");
        assertEquals("现货统计", text(stock, R.id.tv_title));
        clickRow(stock, "粮油副食");
        waitForText(stock, "东北五常大米5kg");
        assertEquals(List.of("东北五常大米5kg", "80", "压榨花生油5L", "60"), rightRows(stock));
        clickRow(stock, "名优茶叶");
        waitForText(stock, "西湖龙井礼盒");
        assertEquals(List.of("西湖龙井礼盒", "40", "云南普洱茶饼", "50"), rightRows(stock));
    }

    @Test
    public void j47_listsShippedQuantitiesOfTheChosenCategory() {
        // This screen lists no 名优茶叶 row. Each chosen category shows its shipped items and takes
        // the white background.
        Activity shipped = open(home(), R.id.rl_kaikachaxun);
        waitForText(shipped, "粮油副食");
        assertEquals("实际发货", text(shipped, R.id.tv_title));
        assertFalse(screen(shipped).contains("名优茶叶"));
        clickRow(shipped, "节日礼盒");
        waitForText(shipped, "坚果大礼包");
        assertEquals(List.of("坚果大礼包", "2"), rightRows(shipped));
        assertTrue(highlighted(shipped, "节日礼盒"));
        clickRow(shipped, "粮油副食");
        waitForText(shipped, "东北五常大米5kg");
        assertEquals(List.of("东北五常大米5kg", "1"), rightRows(shipped));
        assertTrue(highlighted(shipped, "粮油副食"));
    }

    /** J42's four sums are the sums of its rows; a salesperson's opened cards and money are the sums of J43's categories. */
    @Test
    public void sumsEqualTheirRows() {
        // Each of the four figures of 王销售 and 陈销售 is added and compared with its header total.
        // compareTo ignores scale, so the check is numeric. For example, with k=2, 1342.00+336.00
        // equals 1678.00.
        Activity list = open(home(), R.id.rl_kehutongji);
        waitForText(list, "陈销售");
        List<String> shown = screen(list);
        int i = shown.indexOf("王销售"), j = shown.indexOf("陈销售");
        for (int k = 1; k <= 4; k++) {
            BigDecimal sum = new BigDecimal(shown.get(i + k)).add(new BigDecimal(shown.get(j + k)));
            assertEquals(0, sum.compareTo(new BigDecimal(text(list, new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4}[k - 1]))));
        }
        clickRow(list, "王销售");
        Activity detail = launch(waitForNext(list));
        waitForText(detail, "月饼礼品卡");
        int opened = 0;
        BigDecimal money = BigDecimal.ZERO;
        // For each category, the test clicks it, advances 100 ms for the reply, and sums the
        // numbers at the odd positions of the right-hand rows. That sum must equal tv_3, as with
        // 节日礼盒's 3+4=7.
        for (String category : List.of("节日礼盒", "粮油副食", "名优茶叶")) {
            clickRow(detail, category);
            advance(100);
            List<String> rows = rightRows(detail);
            int books = 0;
            for (int k = 1; k < rows.size(); k += 2) {
                books += Integer.parseInt(rows.get(k));
            }
            assertEquals(String.valueOf(books), text(detail, R.id.tv_3));
            opened += books;
            money = money.add(new BigDecimal(text(detail, R.id.tv_4)));
        }
        // The per-category opened cards and money must add up to 王销售's row. Given 7 from 节日礼盒 and
        // 1 from 名优茶叶, 粮油副食 must bring 2 to reach 10.
        assertEquals(shown.get(i + 1), String.valueOf(opened));
        // toPlainString keeps the two decimals, because every BigDecimal added was parsed from a
        // two-decimal text, so the result compares as "1342.00".
        assertEquals(shown.get(i + 2), money.toPlainString());
    }

    /** Makes the server hold GetClassifyList until the latch is released (the other Actions answer at once). */
    private CountDownLatch holdCategories() throws Exception {
        // The private wareApi and clientApi fields are read through reflection. A new ClientApi is
        // built from client.json under the stubs.dir property (default "stubs") and shares the
        // existing WareApi.
        CountDownLatch latch = new CountDownLatch(1);
        Field ware = server.getClass().getDeclaredField("wareApi"), client = server.getClass().getDeclaredField("clientApi");
        ware.setAccessible(true);
        client.setAccessible(true);
        JSONObject data = new JSONObject(Files.readString(Paths.get(System.getProperty("stubs.dir", "stubs"), "data", "client.json")));
        client.set(server, new ClientApi(data, (WareApi) ware.get(server)) {
            @Override
            public JSONObject handle(JSONObject request, List<String> fileUrls) {
                // Only GetClassifyList waits for the latch, and every other Action is answered at
                // once. One countDown releases all waiting requests, because the count starts at
                // 1.
                if (request.optString("Action").equals("GetClassifyList")) {
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        // On interrupt, the flag is set again and the request is answered anyway,
                        // so a handler thread is never left blocked.
                        Thread.currentThread().interrupt();
                    }
                }
                return super.handle(request, fileUrls);
            }
        });
        return latch;
    }
}
