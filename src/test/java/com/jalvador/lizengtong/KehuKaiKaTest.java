/*
 * Robolectric tests drive the customer's card screens end to end: the home screen, batch and scan
 * card opening, the result screen, and the card status checks by scan and by number. Each test
 * signs in through home(), which the other entry helpers build on, then works the screens by
 * clicks, typed text and fed scans. The shared helpers in AppTestBase move the clock and hand each
 * started Intent to the next screen. The expected balances, card numbers and stock counts assume
 * the same starting data in every test, since several tests reuse cards such as 10101001 and
 * 10101010.
 */
package com.jalvador.lizengtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.jalvador.lizengtong.Activity.kehu.KaHaoChaXunActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaCaoZuoActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaChaXunActivity;
import com.jalvador.lizengtong.Activity.kehu.KaiKaJieGuoActivity;
import com.jalvador.lizengtong.Activity.kehu.MainActivity;
import com.jalvador.lizengtong.Activity.kehu.XuanZeKaXingActivity;
import com.jalvador.lizengtong.TongYongActivity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The customer (kehu, client KH01) opens gift cards and checks a card: J17–J21. */
public class KehuKaiKaTest extends AppTestBase {

    @Test
    public void j17_opensBatchOfCards() {
        // The open-card screen loads its two balances after it appears, so the first one is waited
        // for before the second is read.
        KaiKaCaoZuoActivity kaika = kaika();
        assertEquals("立即开卡", text(kaika, R.id.tv_title));
        waitFor(() -> text(kaika, R.id.tv_money1).equals("5000.00元"));
        assertEquals("2338.00元", text(kaika, R.id.tv_money2));

        // With no card type picked, the list button is refused on the type; with no numbers
        // entered, the open button is refused on the card number.
        kaika.findViewById(R.id.bt_card_list).performClick();
        assertEquals("请选择正确的卡型", toast());
        kaika.findViewById(R.id.bt_open_card).performClick();
        assertEquals("请输入正确的卡号", toast());

        // After the type is picked, the start number field is filled with the first free card of
        // that type, 10301003, and the type name appears in the type field.
        XuanZeKaXingActivity picker = pickBook(kaika, "粮油副食", "大米提货卡");
        assertEquals("选择卡型", text(picker, R.id.tv_title));
        assertEquals(Arrays.asList("大米提货卡可开卡数：13市场价：79.00", "花生油提货卡可开卡数：15市场价：109.00"), rows(picker.findViewById(R.id.lv_1)));
        waitFor(() -> text(kaika, R.id.et_en).equals("10301003"));
        assertEquals("大米提货卡", text(kaika, R.id.tv_kaxing));

        // The start number is checked before the quantity, so each refusal only shows once the
        // earlier field is filled.
        type(kaika, R.id.et_en, "");
        kaika.findViewById(R.id.bt_card_list).performClick();
        assertEquals("请输入开始卡号", toast());
        type(kaika, R.id.et_en, "10301003");
        kaika.findViewById(R.id.bt_card_list).performClick();
        assertEquals("请输入开卡数量", toast());

        // A quantity of 3 from 10301003 lists 10301003, 10301004 and 10301005, one per line, and
        // the count field shows 3.
        type(kaika, R.id.et_total, "3");
        kaika.findViewById(R.id.bt_card_list).performClick();
        waitFor(() -> text(kaika, R.id.tv_card_num).equals("3"));
        assertEquals("10301003\n10301004\n10301005", text(kaika, R.id.et_enter_cardnumber));

        type(kaika, R.id.remark, "国庆福利");
        kaika.findViewById(R.id.bt_open_card).performClick();
        // A successful batch is shown by a toast and by the spoken text, and the screen closes.
        // The result screen then receives the batch key LK0006 and Type "1".
        Intent result = waitForNext(kaika);
        assertEquals("开卡成功", toast());
        assertEquals("开卡成功", spoken());
        assertTrue(kaika.isFinishing());
        assertEquals(KaiKaJieGuoActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("LK0006", result.getStringExtra("keynum"));
        assertEquals("1", result.getStringExtra("Type"));

        KaiKaJieGuoActivity jieguo = launch(result);
        waitFor(() -> text(jieguo, R.id.tv_total).equals("3"));
        List<String> shown = screen(jieguo);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("操作结果", "10301003", "10301005", "大米提货卡", "已开卡")));
    }

    @Test
    public void j18_opensCardsByScanning() {
        // The 扫码开卡 tab swaps the typed input area for the scanner view. The tab label changes to
        // 批量开卡, which leads back to batch input.
        KaiKaCaoZuoActivity kaika = kaika();
        clickText(kaika.getWindow().getDecorView(), "扫码开卡");
        assertEquals(View.VISIBLE, kaika.findViewById(R.id.erweima).getVisibility());
        assertEquals(View.GONE, kaika.findViewById(R.id.input).getVisibility());
        assertEquals("批量开卡", text(kaika, R.id.tv_clear));

        scan(kaika, R.id.erweima, "http://lzt.example/card?cardnumber=10101010", BarcodeFormat.QR_CODE);
        waitForToast("开卡成功");
        assertEquals("开卡成功", spoken());
        // A scan opens its card on the spot: unlike a batch, no result screen is started.
        assertEquals(null, next(kaika));

        // 2 s later the scanner is ready again; the same card, now in the ?k= form, is refused
        advance(2000);
        // Earlier toasts are cleared so that the wait below can only match the refusal of the
        // second scan.
        ShadowToast.reset();
        scan(kaika, R.id.erweima, "http://lzt.example/c?k=10101010", BarcodeFormat.QR_CODE);
        waitForToast("卡号10101010已开卡！");
        assertEquals("开卡失败", spoken());
    }

    @Test
    public void j19_resultScreenContinuesOrLeaves() {
        KaiKaCaoZuoActivity kaika = kaika();
        // Two numbers typed straight into the card list skip the type picker. The result screen
        // still names their type, 龙井茶礼品卡.
        type(kaika, R.id.et_enter_cardnumber, "10501001\n10501002");
        kaika.findViewById(R.id.bt_open_card).performClick();
        KaiKaJieGuoActivity jieguo = launch(waitForNext(kaika));
        waitFor(() -> text(jieguo, R.id.tv_total).equals("2"));
        assertEquals("加载成功", toast());
        // The left title button is hidden, so the result screen can only be left through its own
        // buttons.
        assertEquals(View.GONE, jieguo.findViewById(R.id.ibt_title_left).getVisibility());
        assertTrue(screen(jieguo).containsAll(Arrays.asList("10501001", "10501002", "龙井茶礼品卡")));

        // 继续开卡: a new card-opening screen, whose balance now lacks the 2 × 288.00 of these cards
        clickText(jieguo.getWindow().getDecorView(), "继续开卡");
        Intent again = waitForNext(jieguo);
        assertTrue(jieguo.isFinishing());
        assertEquals(KaiKaCaoZuoActivity.class.getName(), again.getComponent().getClassName());
        KaiKaCaoZuoActivity next = launch(again);
        // Worked balance: 2338.00 minus 2 × 288.00 gives 1762.00.
        waitFor(() -> text(next, R.id.tv_money2).equals("1762.00元"));

        // 返回 (customer): only closes the screen
        type(next, R.id.et_enter_cardnumber, "10501003");
        next.findViewById(R.id.bt_open_card).performClick();
        KaiKaJieGuoActivity other = launch(waitForNext(next));
        waitFor(() -> text(other, R.id.tv_total).equals("1"));
        clickText(other.getWindow().getDecorView(), "返回");
        assertTrue(other.isFinishing());
        assertEquals(null, next(other));
    }

    @Test
    public void j20_checksCardByScanning() {
        MainActivity home = home();
        home.findViewById(R.id.rl_chaxun).performClick();
        KaiKaChaXunActivity chaxun = launch(waitForNext(home));
        assertEquals("开卡查询", text(chaxun, R.id.tv_title));
        // The sound pool is read by its field name through reflection, so renaming mSoundPool in
        // the screen breaks these tests.
        SoundPool sounds = ReflectionHelpers.getField(chaxun, "mSoundPool");

        // Both link forms, ?cardnumber= and /c?k=, are read as card numbers. An opened card shows
        // in the kacetongji colour with the yikaika sound, and a closed card shows in title_bg
        // with weikaika.
        scan(chaxun, R.id.fl_zxing_container, "http://lzt.example/card?cardnumber=10101001", BarcodeFormat.QR_CODE);
        waitFor(() -> text(chaxun, R.id.tv_zhuangtai).equals("已开卡!"));
        assertEquals("10101001", text(chaxun, R.id.tv_kahao));
        assertEquals(chaxun.getColor(R.color.kacetongji), ((TextView) chaxun.findViewById(R.id.tv_zhuangtai)).getCurrentTextColor());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.yikaika));

        // Each scan after the first is preceded by half a second on the clock, so the scanner is
        // ready again.
        advance(500);
        scan(chaxun, R.id.fl_zxing_container, "http://lzt.example/c?k=10101005", BarcodeFormat.QR_CODE);
        waitFor(() -> text(chaxun, R.id.tv_zhuangtai).equals("未开卡!"));
        assertEquals("10101005", text(chaxun, R.id.tv_kahao));
        assertEquals(chaxun.getColor(R.color.title_bg), ((TextView) chaxun.findViewById(R.id.tv_zhuangtai)).getCurrentTextColor());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.weikaika));

        advance(500);
        // A code that is not a card link is not looked up. It is shown raw in a dialog titled 扫码结果
        // with 确定 and 取消.
        scan(chaxun, R.id.fl_zxing_container, "LZT-10101005", BarcodeFormat.QR_CODE);
        waitFor(() -> dialog() != null && dialog().isShowing());
        List<String> shown = texts(dialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("扫码结果", "LZT-10101005", "确定", "取消")));
    }

    @Test
    public void j21_checksCardByNumber() {
        MainActivity home = home();
        home.findViewById(R.id.rl_chaxun).performClick();
        KaiKaChaXunActivity chaxun = launch(waitForNext(home));
        chaxun.findViewById(R.id.bt_1).performClick();
        KaHaoChaXunActivity kahao = launch(waitForNext(chaxun));
        assertEquals("卡号查询", text(kahao, R.id.tv_title));
        SoundPool sounds = ReflectionHelpers.getField(kahao, "mSoundPool");

        type(kahao, R.id.et_kahao, "10301002");
        kahao.findViewById(R.id.bt_1).performClick();
        waitFor(() -> text(kahao, R.id.tv_zhuangtai).equals("已开卡!"));
        assertEquals("10301002", text(kahao, R.id.tv_kahao));
        assertEquals(kahao.getColor(R.color.kacetongji), ((TextView) kahao.findViewById(R.id.tv_zhuangtai)).getCurrentTextColor());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.yikaika));

        // An unknown number only raises a toast; the status area ll_tishi stays hidden.
        type(kahao, R.id.et_kahao, "99999999");
        kahao.findViewById(R.id.bt_1).performClick();
        waitForToast("卡号不存在！");
        assertEquals(View.GONE, kahao.findViewById(R.id.ll_tishi).getVisibility());

        // bt_2 starts the customer home screen and finishes the number check screen.
        kahao.findViewById(R.id.bt_2).performClick();
        assertEquals(MainActivity.class.getName(), waitForNext(kahao).getComponent().getClassName());
        assertTrue(kahao.isFinishing());
    }

    @Test
    public void quantityIsCappedByCardsLeft() {
        KaiKaCaoZuoActivity kaika = kaika();
        pickBook(kaika, "节日礼盒", "月饼礼品卡");
        waitFor(() -> text(kaika, R.id.et_en).equals("10101004"));
        // Worked cap: 月饼礼品卡 has 12 cards left, so a request for 20 from 10101004 is cut to 12.
        // That is 10101004 through 10101015, with a toast saying so.
        type(kaika, R.id.et_total, "20");
        kaika.findViewById(R.id.bt_card_list).performClick();
        assertEquals("卡数不足，已选择最大开卡数量", toast());
        waitFor(() -> text(kaika, R.id.tv_card_num).equals("12"));
        assertTrue(text(kaika, R.id.et_enter_cardnumber).endsWith("10101014\n10101015"));
    }

    @Test
    public void cardAlreadyOpenIsRefusedAndNothingOpens() {
        KaiKaCaoZuoActivity kaika = kaika();
        waitFor(() -> text(kaika, R.id.tv_money2).equals("2338.00元"));
        // 10101001 is one of the cards the check tests find already open. Putting it second in the
        // list shows that the first, free card is not opened either.
        type(kaika, R.id.et_enter_cardnumber, "10101009\n10101001");
        kaika.findViewById(R.id.bt_open_card).performClick();
        waitForToast("卡号10101001已开卡！");
        assertEquals("开卡失败", spoken());
        assertEquals(null, next(kaika));

        // all or nothing: the free card of that list is still closed, and no money was taken
        KaHaoChaXunActivity kahao = launch(new Intent(context(), KaHaoChaXunActivity.class));
        type(kahao, R.id.et_kahao, "10101009");
        kahao.findViewById(R.id.bt_1).performClick();
        waitFor(() -> text(kahao, R.id.tv_zhuangtai).equals("未开卡!"));
        KaiKaCaoZuoActivity again = launch(new Intent(context(), KaiKaCaoZuoActivity.class));
        waitFor(() -> text(again, R.id.tv_money2).equals("2338.00元"));
    }

    @Test
    public void scanThenHomeButtonWithinTwoSeconds() {
        MainActivity home = home();
        home.findViewById(R.id.rl_kaika).performClick();
        ActivityController<KaiKaCaoZuoActivity> controller = Robolectric.buildActivity(KaiKaCaoZuoActivity.class, waitForNext(home)).setup();
        KaiKaCaoZuoActivity kaika = controller.get();
        clickText(kaika.getWindow().getDecorView(), "扫码开卡");
        scan(kaika, R.id.erweima, "http://lzt.example/card?cardnumber=10101010", BarcodeFormat.QR_CODE);
        waitForToast("开卡成功");
        // State is saved before stop, as on a real home press, so that the 2 s restart falls due
        // while the screen is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        advance(2000); // the scanner is put back while the screen is in the background
        controller.restart().resume();
    }

    @Test
    public void scanThenLeaveWithinHalfASecond() {
        MainActivity home = home();
        home.findViewById(R.id.rl_chaxun).performClick();
        ActivityController<KaiKaChaXunActivity> controller = Robolectric.buildActivity(KaiKaChaXunActivity.class, waitForNext(home)).setup();
        KaiKaChaXunActivity chaxun = controller.get();
        scan(chaxun, R.id.fl_zxing_container, "http://lzt.example/card?cardnumber=10101001", BarcodeFormat.QR_CODE);
        waitFor(() -> text(chaxun, R.id.tv_zhuangtai).equals("已开卡!"));
        // bt_2 leaves the screen, and destroy follows before the half-second delay has run.
        chaxun.findViewById(R.id.bt_2).performClick();
        controller.pause().stop().destroy();
        advance(500); // the scanner would be put back into the closed screen
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app with kehu's remembered sign-in and opens the customer home it reaches. */
    private MainActivity home() {
        // The clock is moved 3.5 s so that the start screen has started the customer home before
        // waitForNext reads it.
        remember("1", "kehu", "123456");
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        advance(3500);
        return launch(waitForNext(start));
    }

    /**
     * Opens the card-opening screen from the customer home's rl_kaika entry.
     */
    private KaiKaCaoZuoActivity kaika() {
        MainActivity home = home();
        home.findViewById(R.id.rl_kaika).performClick();
        return launch(waitForNext(home));
    }

    /** 选择卡型: opens the picker from the card type field, clicks the category and the book, hands the result back. */
    private XuanZeKaXingActivity pickBook(KaiKaCaoZuoActivity kaika, String category, String book) {
        kaika.findViewById(R.id.tv_kaxing).performClick();
        // Robolectric keeps a start-for-result in both its result queue and its plain started
        // queue. The plain entry is popped here, so later waitForNext calls on this screen see the
        // next real start and not the picker.
        ShadowActivity.IntentForResult request = shadowOf(kaika).getNextStartedActivityForResult();
        assertEquals(11, request.requestCode);
        shadowOf(kaika).getNextStartedActivity();
        XuanZeKaXingActivity picker = launch(request.intent);
        waitFor(() -> picker.findViewById(R.id.lv_1) != null);
        // The picker opens on its first category, 节日礼盒, so the book list first shows that
        // category's cards, whatever category is clicked next.
        assertEquals(Arrays.asList("节日礼盒", "粮油副食", "名优茶叶"), rows(picker.findViewById(R.id.listview)));
        assertEquals(Arrays.asList("月饼礼品卡可开卡数：12市场价：168.00", "坚果礼品卡可开卡数：15市场价：98.00"), rows(picker.findViewById(R.id.lv_1)));
        click(picker.findViewById(R.id.listview), category);
        click(picker.findViewById(R.id.lv_1), book);
        assertTrue(picker.isFinishing());
        // The picker answers with result code 11, the same number as the request code. The result
        // is passed back by hand, since Robolectric does not deliver it by itself.
        assertEquals(11, shadowOf(picker).getResultCode());
        shadowOf(kaika).receiveResult(request.intent, 11, shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The texts of each row of a list, one string a row. */
    private static List<String> rows(ListView list) {
        // Each row is built afresh with getView and no recycled view, and all its texts are joined
        // with no separator. The picker row 大米提货卡, 可开卡数：13 and 市场价：79.00 thus reads as one string.
        ListAdapter adapter = list.getAdapter();
        String[] out = new String[adapter.getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.join("", texts(adapter.getView(i, null, list)));
        }
        return Arrays.asList(out);
    }

    /**
     * Clicks the first row whose joined text starts with the given text; a category or card name
     * alone is enough.
     */
    private static void click(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                // The position doubles as the row id. Idling the main looper runs the work the
                // click posts before the caller goes on.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // With no match, the failure lists every row text so the mismatch can be seen.
        throw new AssertionError("no row " + text + " in " + rows);
    }

}
