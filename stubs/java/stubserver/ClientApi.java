/*
 * Stand-in for the app's HTTP server (which cannot be had here): the card-book half, /api/client.ashx.
 * Works on an in-memory model loaded from stubs/data/client.json: config, accounts (客户/销售/领导), clients and their
 * balances, categories, card types (books) and their numbered cards, card-opening records (locks), the ledger,
 * banks, payment applications and adverts. Physical goods and orders come from the warehouse model (WareApi).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ClientApi {
    private static final String OPEN = "已开卡";
    private static final String CLOSED = "未开卡";

    // 业务上拒绝的请求：返回 slay 1，rs 与 msg 为提示文字
    private static class Refuse extends Exception {
        Refuse(String msg) {
            super(msg);
        }
    }

    private final WareApi ware;
    private final JSONObject config;
    private final List<JSONObject> accounts, clients, classifies, books, locks, funds, banks, applications, adverts;
    private final List<JSONObject> advices = new ArrayList<>();
    private final Map<String, JSONObject> cards = new LinkedHashMap<>(); // 卡号 → 卡，按卡号排列

    public ClientApi(JSONObject data, WareApi ware) {
        this.ware = ware;
        try {
            config = data.getJSONObject("config");
            accounts = list(data.getJSONArray("accounts"));
            clients = list(data.getJSONArray("clients"));
            classifies = list(data.getJSONArray("classifies"));
            books = list(data.getJSONArray("books"));
            funds = list(data.getJSONArray("funds"));
            banks = list(data.getJSONArray("banks"));
            applications = list(data.getJSONArray("applications"));
            adverts = list(data.getJSONArray("adverts"));
            // 卡号段展开为一张张未开卡的卡
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject range : list(data.getJSONArray("cards"))) {
                long from = Long.parseLong(range.getString("CardNumFrom"));
                for (int i = 0; i < Integer.parseInt(range.getString("Count")); i++) {
                    all.add(new JSONObject().put("CardNum", String.valueOf(from + i)).put("BookKeyNum", range.getString("BookKeyNum"))
                            .put("ClientKeyNum", range.getString("ClientKeyNum")).put("LockStatus", CLOSED).put("LockTime", "").put("LockKeyNum", ""));
                }
            }
            all.sort((a, b) -> Long.compare(Long.parseLong(a.optString("CardNum")), Long.parseLong(b.optString("CardNum"))));
            for (JSONObject card : all) {
                cards.put(card.getString("CardNum"), card);
            }
            // 已有的开卡记录：把其中的卡标为已开卡，算出卡数、金额与卡型
            locks = new ArrayList<>();
            for (JSONObject lock : list(data.getJSONArray("locks"))) {
                List<JSONObject> lockCards = new ArrayList<>();
                for (int i = 0; i < lock.getJSONArray("CardList").length(); i++) {
                    lockCards.add(cards.get(lock.getJSONArray("CardList").getString(i)));
                }
                open(lock, find(clients, "KeyNum", lock.getString("ClientKeyNum")), lockCards);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The system configuration of the model (GiftPhonePay etc.), for tests. */
    public JSONObject config() {
        return config;
    }

    /** The adverts of the model, for tests. */
    public List<JSONObject> adverts() {
        return adverts;
    }

    /** The feedback stored by AdviceEdit, for tests. */
    public List<JSONObject> advices() {
        return advices;
    }

    public synchronized JSONObject handle(JSONObject request, List<String> fileUrls) {
        String action = request.optString("Action");
        try {
            // 不带登录名密码的请求
            switch (action) {
                case "GetConfig":
                    return Reply.ok(config);
                case "AdviceEdit":
                    return adviceEdit(request);
                case "GetCardNumInfoByCardNum":
                    return cardInfo(request);
                default:
                    break;
            }
            JSONObject account = login(request);
            switch (action) {
                case "AccountLogin":
                    return accountLogin(account);
                case "AccountPwd":
                    return accountPwd(request, account);
                case "GetFundList":
                    return fundList(request, account);
                case "GetAdvertList":
                    return Reply.ok(new JSONObject().put("rows", page(adverts, request)));
                case "GetClassifyList":
                    return Reply.ok(new JSONObject().put("rows", classifyRows(keys(scope(account, s(request, "ClientKeyNum"))))));
                case "GetMinCardNumByBook":
                    return minCardNum(request, account);
                case "GetCardNumListByMin":
                    return cardNumList(request, account);
                case "LockEdit":
                    return lockEdit(request, account);
                case "GetLockList":
                    return lockList(request, account);
                case "GetLockSonList":
                    return lockSonList(request, account);
                case "GetCardNumByBook":
                    return cardNumByBook(request, account);
                case "GetGoodListByClassify":
                    return goodListByClassify(request, account);
                case "GetClientApplicationList":
                    return applicationList(request, account);
                case "AddClientApplication":
                    return addApplication(request, account, fileUrls);
                case "GetBankList":
                    return Reply.ok(new JSONObject().put("rows", page(banks, request)));
                case "GetSumMoney":
                    return sumMoney(account);
                case "GetClientList":
                    return clientList(request, account);
                case "GetPersonSellList":
                    return personSellList(request, account);
                case "GetBookListToClassify":
                    return bookListToClassify(request, account);
                case "GetOrderListToClassify":
                    return goodsToClassify(request, account, true);
                case "GetGoodListToClassify":
                    return goodsToClassify(request, account, false);
                default:
                    return Reply.fail("未知的请求：" + action);
            }
        } catch (Refuse e) {
            return Reply.fail(e.getMessage());
        } catch (JSONException | NumberFormatException e) {
            return Reply.fail("请求数据有误！");
        }
    }

    // ---------------------------------------------------------------- 账户

    private JSONObject login(JSONObject request) throws JSONException, Refuse {
        JSONObject account = find(accounts, "LoginName", s(request, "LoginName"));
        if (account == null || !account.getString("LoginPwd").equals(s(request, "LoginPwd"))) {
            throw new Refuse("用户名或密码错误！");
        }
        return account;
    }

    // 登录返回账户资料、系统配置，客户另有公司名称与余额
    private JSONObject accountLogin(JSONObject account) throws JSONException {
        JSONObject rs = new JSONObject(config.toString());
        for (String key : new String[]{"AccountType", "KeyNum", "RealName", "LinkPhone", "AppRole"}) {
            rs.put(key, account.getString(key));
        }
        JSONObject client = account.getString("AccountType").equals("客户") ? find(clients, "KeyNum", account.getString("KeyNum")) : null;
        rs.put("ClientName", client == null ? "" : client.getString("ClientName"));
        rs.put("CreditsMonery_Now", client == null ? "0.00" : client.getString("CreditsMonery_Now"));
        rs.put("RemainMoney", client == null ? "0.00" : client.getString("RemainMoney"));
        return Reply.ok(rs, "登录成功");
    }

    private JSONObject accountPwd(JSONObject request, JSONObject account) throws JSONException, Refuse {
        if (!account.getString("LoginPwd").equals(s(request, "oldPwd"))) {
            throw new Refuse("原密码错误！");
        }
        if (s(request, "newPwd").isEmpty()) {
            throw new Refuse("新密码不能为空！");
        }
        account.put("LoginPwd", s(request, "newPwd"));
        return Reply.ok("操作成功！");
    }

    private JSONObject adviceEdit(JSONObject request) throws JSONException, Refuse {
        if (s(request, "Remark").isEmpty()) {
            throw new Refuse("反馈内容不能为空！");
        }
        JSONObject advice = new JSONObject().put("CreTime", now());
        for (String key : new String[]{"Plat", "VersionName", "LinkMan", "LinkTel", "Remark", "bKey"}) {
            advice.put(key, s(request, key));
        }
        advices.add(advice);
        return Reply.ok("操作成功！");
    }

    /**
     * 请求所涉及的客户：客户只能是自己，销售只能是自己的客户，领导为全部；ClientKeyNum 可指定一个客户或（领导）一个销售。
     */
    private List<JSONObject> scope(JSONObject account, String clientKeyNum) throws JSONException, Refuse {
        String type = account.getString("AccountType");
        String self = account.getString("KeyNum");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : clients) {
            boolean mine = type.equals("客户") ? c.getString("KeyNum").equals(self)
                    : !type.equals("销售") || c.getString("SalesKeyNum").equals(self);
            boolean asked = clientKeyNum.isEmpty() || clientKeyNum.equals(c.getString("KeyNum")) || clientKeyNum.equals(c.getString("SalesKeyNum"));
            if (mine && asked) {
                list.add(c);
            }
        }
        if (list.isEmpty() && !clientKeyNum.isEmpty()) {
            throw new Refuse("无权操作该客户！");
        }
        return list;
    }

    // 只针对一个客户的请求
    private JSONObject oneClient(JSONObject account, String clientKeyNum) throws JSONException, Refuse {
        List<JSONObject> list = scope(account, clientKeyNum);
        if (list.size() != 1) {
            throw new Refuse("请先选择客户！");
        }
        return list.get(0);
    }

    private static void leaderOnly(JSONObject account) throws JSONException, Refuse {
        String type = account.getString("AccountType");
        if (type.equals("客户") || type.equals("销售")) {
            throw new Refuse("无权查看！");
        }
    }

    // ---------------------------------------------------------------- 卡

    private JSONObject book(String keyNum) throws JSONException {
        return find(books, "KeyNum", keyNum);
    }

    // 某些客户某卡型的卡，status 为空表示不论状态
    private List<JSONObject> cardsOf(Set<String> clientKeys, String bookKeyNum, String status) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject card : cards.values()) {
            if (clientKeys.contains(card.getString("ClientKeyNum")) && card.getString("BookKeyNum").equals(bookKeyNum)
                    && (status.isEmpty() || card.getString("LockStatus").equals(status))) {
                list.add(card);
            }
        }
        return list;
    }

    // 卡的总数、未开、已开与已开金额
    private JSONObject cardCounts(Set<String> clientKeys, List<JSONObject> bookList) throws JSONException {
        int zong = 0, kai = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (JSONObject b : bookList) {
            String keyNum = b.getString("KeyNum");
            int k = cardsOf(clientKeys, keyNum, OPEN).size();
            zong += cardsOf(clientKeys, keyNum, "").size();
            kai += k;
            money = money.add(money(b.getString("MarketPrice")).multiply(BigDecimal.valueOf(k)));
        }
        return new JSONObject().put("ZongCount", String.valueOf(zong)).put("WeiCount", String.valueOf(zong - kai))
                .put("KaiCount", String.valueOf(kai)).put("KaiMoney", fmt(money));
    }

    // 分类及其卡型，带这些客户的卡数统计；卡型只列这些客户持有的
    private JSONArray classifyRows(Set<String> clientKeys) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject c : classifies) {
            List<JSONObject> held = new ArrayList<>();
            JSONArray bookRows = new JSONArray();
            for (JSONObject b : books) {
                if (b.getString("ClassifyKeyNum").equals(c.getString("KeyNum")) && !cardsOf(clientKeys, b.getString("KeyNum"), "").isEmpty()) {
                    held.add(b);
                    JSONObject row = cardCounts(clientKeys, Collections.singletonList(b));
                    bookRows.put(row.put("KeyNum", b.getString("KeyNum")).put("BookName", b.getString("BookName"))
                            .put("MarketPrice", b.getString("MarketPrice")).put("CardCount", row.getString("WeiCount")));
                }
            }
            rows.put(new JSONObject().put("KeyNum", c.getString("KeyNum")).put("ClassifyName", c.getString("ClassifyName"))
                    .put("sonrow", cardCounts(clientKeys, held).put("rows", bookRows)));
        }
        return rows;
    }

    private JSONObject minCardNum(JSONObject request, JSONObject account) throws JSONException, Refuse {
        List<JSONObject> free = cardsOf(keys(oneClient(account, s(request, "ClientKeyNum"))), s(request, "BookKeyNum"), CLOSED);
        JSONArray rows = new JSONArray();
        if (!free.isEmpty()) {
            rows.put(new JSONObject().put("CardNum", free.get(0).getString("CardNum")));
        }
        return Reply.ok(new JSONObject().put("rows", rows));
    }

    // 从开始卡号起可开的卡号，逗号分隔
    private JSONObject cardNumList(JSONObject request, JSONObject account) throws JSONException, Refuse {
        JSONObject client = oneClient(account, s(request, "ClientKeyNum"));
        long start;
        int num;
        try {
            start = s(request, "CardNum").isEmpty() ? 0 : Long.parseLong(s(request, "CardNum"));
        } catch (NumberFormatException e) {
            throw new Refuse("开始卡号有误！");
        }
        try {
            num = Integer.parseInt(s(request, "Num"));
        } catch (NumberFormatException e) {
            throw new Refuse("请输入开卡数量！");
        }
        List<String> list = new ArrayList<>();
        for (JSONObject card : cardsOf(keys(client), s(request, "BookKeyNum"), CLOSED)) {
            if (list.size() < num && Long.parseLong(card.getString("CardNum")) >= start) {
                list.add(card.getString("CardNum"));
            }
        }
        if (list.isEmpty()) {
            throw new Refuse("没有可开的卡号！");
        }
        return Reply.ok(String.join(",", list));
    }

    // 开卡：卡须属于该客户且未开，金额先扣余额再扣授信额度，记一笔收支
    private JSONObject lockEdit(JSONObject request, JSONObject account) throws JSONException, Refuse {
        JSONObject client = oneClient(account, s(request, "ClientKeyNum"));
        Set<String> numbers = new LinkedHashSet<>();
        for (String n : s(request, "CardList").split("[,，\\s]+")) {
            if (!n.isEmpty()) {
                numbers.add(n);
            }
        }
        if (numbers.isEmpty()) {
            throw new Refuse("请输入卡号！");
        }
        List<JSONObject> lockCards = new ArrayList<>();
        BigDecimal money = BigDecimal.ZERO;
        for (String n : numbers) {
            JSONObject card = cards.get(n);
            if (card == null) {
                throw new Refuse("卡号" + n + "不存在！");
            }
            if (!card.getString("ClientKeyNum").equals(client.getString("KeyNum"))) {
                throw new Refuse("卡号" + n + "不属于该客户！");
            }
            if (card.getString("LockStatus").equals(OPEN)) {
                throw new Refuse("卡号" + n + "已开卡！");
            }
            lockCards.add(card);
            money = money.add(money(book(card.getString("BookKeyNum")).getString("MarketPrice")));
        }
        BigDecimal remain = money(client.getString("RemainMoney"));
        BigDecimal credits = money(client.getString("CreditsMonery_Now"));
        if (remain.add(credits).compareTo(money) < 0) {
            throw new Refuse("余额不足！");
        }
        BigDecimal fromRemain = remain.min(money);
        client.put("RemainMoney", fmt(remain.subtract(fromRemain)));
        client.put("CreditsMonery_Now", fmt(credits.subtract(money.subtract(fromRemain))));
        String time = now();
        funds.add(new JSONObject().put("KeyNum", String.format(Locale.ROOT, "F%04d", funds.size() + 1))
                .put("ClientKeyNum", client.getString("KeyNum")).put("FundNum", String.format(Locale.ROOT, "LS%06d", funds.size() + 1))
                .put("TranType", "开卡扣款").put("FundValue", fmt(money.negate())).put("NewValue", client.getString("RemainMoney")).put("CreTime", time));
        JSONObject lock = new JSONObject().put("KeyNum", String.format(Locale.ROOT, "LK%04d", locks.size() + 1))
                .put("ClientKeyNum", client.getString("KeyNum")).put("LockType", s(request, "LockType").isEmpty() ? "开卡" : s(request, "LockType"))
                .put("LockTime", time).put("Remark", s(request, "Remark")).put("LoginName", account.getString("LoginName"));
        open(lock, client, lockCards);
        return Reply.ok("开卡成功", "开卡成功").put("rs2", new JSONObject().put("keynum", lock.getString("KeyNum")));
    }

    // 把卡标为已开卡并存下开卡记录
    private void open(JSONObject lock, JSONObject client, List<JSONObject> lockCards) throws JSONException {
        Set<String> classifyNames = new LinkedHashSet<>(), bookNames = new LinkedHashSet<>();
        JSONArray cardList = new JSONArray();
        BigDecimal money = BigDecimal.ZERO;
        for (JSONObject card : lockCards) {
            JSONObject b = book(card.getString("BookKeyNum"));
            card.put("LockStatus", OPEN).put("LockTime", lock.getString("LockTime")).put("LockKeyNum", lock.getString("KeyNum"));
            cardList.put(card.getString("CardNum"));
            money = money.add(money(b.getString("MarketPrice")));
            bookNames.add(b.getString("BookName"));
            classifyNames.add(find(classifies, "KeyNum", b.getString("ClassifyKeyNum")).getString("ClassifyName"));
        }
        lock.put("CardList", cardList).put("ClientName", client.getString("ClientName")).put("BookName", String.join("、", classifyNames))
                .put("BookName_Son", String.join("、", bookNames)).put("CardCount", String.valueOf(lockCards.size())).put("Money", fmt(money));
        locks.add(lock);
    }

    private JSONObject lockList(JSONObject request, JSONObject account) throws JSONException, Refuse {
        Set<String> clientKeys = keys(scope(account, ""));
        List<JSONObject> rows = new ArrayList<>();
        int count = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (int i = locks.size() - 1; i >= 0; i--) {
            JSONObject lock = locks.get(i);
            if (clientKeys.contains(lock.getString("ClientKeyNum"))
                    && (s(request, "LockType").isEmpty() || lock.getString("LockType").equals(s(request, "LockType")))) {
                rows.add(lock);
                count += Integer.parseInt(lock.getString("CardCount"));
                money = money.add(money(lock.getString("Money")));
            }
        }
        return Reply.ok(new JSONObject().put("sumCount", String.valueOf(count)).put("sumMoney", fmt(money)).put("rows", page(rows, request)));
    }

    private JSONObject lockSonList(JSONObject request, JSONObject account) throws JSONException, Refuse {
        JSONObject lock = find(locks, "KeyNum", s(request, "LockKeyNum"));
        if (lock == null || !keys(scope(account, "")).contains(lock.getString("ClientKeyNum"))) {
            throw new Refuse("没有该开卡记录！");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < lock.getJSONArray("CardList").length(); i++) {
            rows.add(cardRow(cards.get(lock.getJSONArray("CardList").getString(i))));
        }
        return Reply.ok(new JSONObject().put("rows", page(rows, request)));
    }

    private JSONObject cardRow(JSONObject card) throws JSONException {
        return new JSONObject().put("CardNum", card.getString("CardNum")).put("LockStatus", card.getString("LockStatus"))
                .put("LockTime", card.getString("LockTime")).put("BookName", book(card.getString("BookKeyNum")).getString("BookName"));
    }

    // 卡号查询：不带登录信息，bKey 为系统的 Sys_bKey
    private JSONObject cardInfo(JSONObject request) throws JSONException, Refuse {
        if (request.has("bKey") && !s(request, "bKey").equals(config.getString("Sys_bKey"))) {
            throw new Refuse("无效的系统标识！");
        }
        JSONObject card = cards.get(s(request, "CardNum"));
        if (card == null) {
            throw new Refuse("卡号不存在！");
        }
        return Reply.ok(cardRow(card));
    }

    private JSONObject cardNumByBook(JSONObject request, JSONObject account) throws JSONException, Refuse {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject card : cardsOf(keys(scope(account, s(request, "ClientKeyNum"))), s(request, "BookKeyNum"), s(request, "LockStatus"))) {
            rows.add(cardRow(card));
        }
        return Reply.ok(new JSONObject().put("rows", page(rows, request)));
    }

    private JSONObject bookListToClassify(JSONObject request, JSONObject account) throws JSONException, Refuse {
        leaderOnly(account);
        Set<String> all = keys(clients);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : books) {
            rows.add(new JSONObject().put("KeyNum", b.getString("KeyNum")).put("ClassifyKeyNum", b.getString("ClassifyKeyNum"))
                    .put("BookName", b.getString("BookName")).put("Quantity", String.valueOf(cardsOf(all, b.getString("KeyNum"), OPEN).size())));
        }
        return Reply.ok(new JSONObject().put("rows", page(rows, request)));
    }

    // ---------------------------------------------------------------- 实物（库房的商品与订单）

    // 这些客户订单里各商品的数量（shipped 时只算已发货的订单），按商品表顺序
    private Map<String, Integer> goodsQuantity(Set<String> clientKeys, boolean shipped) throws JSONException {
        Map<String, Integer> quantity = new LinkedHashMap<>();
        JSONArray goods = ware.goods();
        for (int i = 0; i < goods.length(); i++) {
            quantity.put(goods.getJSONObject(i).getString("KeyNum"), 0);
        }
        JSONArray orders = ware.orders();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (clientKeys.contains(order.getString("ClientKeyNum")) && (!shipped || order.getString("OrderStatus").equals("已发货"))) {
                JSONArray sonlist = order.getJSONArray("sonlist");
                for (int j = 0; j < sonlist.length(); j++) {
                    quantity.merge(sonlist.getJSONObject(j).getString("GoodKeyNum"), Integer.parseInt(sonlist.getJSONObject(j).getString("Quantity")), Integer::sum);
                }
            }
        }
        return quantity;
    }

    private JSONObject good(String keyNum) throws JSONException {
        JSONArray goods = ware.goods();
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("KeyNum").equals(keyNum)) {
                return goods.getJSONObject(i);
            }
        }
        throw new JSONException("no good " + keyNum);
    }

    // 商品数量合计与金额合计
    private JSONObject goodsSum(Set<String> clientKeys, boolean shipped) throws JSONException {
        int count = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> e : goodsQuantity(clientKeys, shipped).entrySet()) {
            count += e.getValue();
            money = money.add(money(good(e.getKey()).getString("Price")).multiply(BigDecimal.valueOf(e.getValue())));
        }
        return new JSONObject().put("SumCount", String.valueOf(count)).put("SumMoney", fmt(money));
    }

    private JSONObject goodListByClassify(JSONObject request, JSONObject account) throws JSONException, Refuse {
        List<JSONObject> rows = new ArrayList<>();
        int count = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> e : goodsQuantity(keys(scope(account, s(request, "ClientKeyNum"))), false).entrySet()) {
            JSONObject g = good(e.getKey());
            if (e.getValue() > 0 && g.getString("ClassifyKeyNum").equals(s(request, "ClassifyKeyNum"))) {
                BigDecimal sum = money(g.getString("Price")).multiply(BigDecimal.valueOf(e.getValue()));
                rows.add(new JSONObject().put("KeyNum", e.getKey()).put("GoodName", g.getString("GoodName"))
                        .put("Quantity", String.valueOf(e.getValue())).put("SumPrice", fmt(sum)));
                count += e.getValue();
                money = money.add(sum);
            }
        }
        return Reply.ok(new JSONObject().put("SumQuantity", String.valueOf(count)).put("SumMoney", fmt(money)).put("rows", page(rows, request)));
    }

    // 领导：实际发货（已发货订单的数量）或现货（库存），按商品列出并带分类名
    private JSONObject goodsToClassify(JSONObject request, JSONObject account, boolean shipped) throws JSONException, Refuse {
        leaderOnly(account);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : goodsQuantity(keys(clients), true).entrySet()) {
            JSONObject g = good(e.getKey());
            if (shipped && e.getValue() == 0) {
                continue;
            }
            JSONObject row = new JSONObject().put("KeyNum", e.getKey()).put("Quantity", shipped ? String.valueOf(e.getValue()) : g.getString("Stock"))
                    .put("ClassifyName", find(classifies, "KeyNum", g.getString("ClassifyKeyNum")).getString("ClassifyName"));
            rows.add(row.put(shipped ? "BookName" : "GoodName", g.getString("GoodName")));
        }
        return Reply.ok(new JSONObject().put("rows", page(rows, request)));
    }

    // ---------------------------------------------------------------- 客户与销售统计

    private JSONObject sumMoney(JSONObject account) throws JSONException, Refuse {
        Set<String> clientKeys = keys(scope(account, ""));
        BigDecimal open = money(cardCounts(clientKeys, books).getString("KaiMoney"));
        BigDecimal sell = money(goodsSum(clientKeys, false).getString("SumMoney"));
        return Reply.ok(new JSONObject().put("SumMoney", fmt(open.add(sell))).put("OpenMoney", fmt(open)).put("SellMoney", fmt(sell)));
    }

    // IsT 1：每个客户的卡数统计与余额；IsT 2：每个客户的实物数量与金额；合计为全部符合条件的客户
    private JSONObject clientList(JSONObject request, JSONObject account) throws JSONException, Refuse {
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject c : scope(account, "")) {
            if (c.getString("ClientName").contains(s(request, "ClientName"))) {
                matched.add(c);
            }
        }
        boolean goods = s(request, "IsT").equals("2");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : matched) {
            JSONObject row = goods ? goodsSum(keys(c), false) : cardCounts(keys(c), books)
                    .put("CreditsMonery_Now", c.getString("CreditsMonery_Now")).put("RemainMoney", c.getString("RemainMoney"));
            rows.add(row.put("KeyNum", c.getString("KeyNum")).put("ClientName", c.getString("ClientName")));
        }
        JSONObject rs = goods ? goodsSum(keys(matched), false) : cardCounts(keys(matched), books);
        return Reply.ok(rs.put("rows", page(rows, request)));
    }

    // 领导：每个销售（姓名含 PersonName）的客户开卡数与金额（Open），实物发货数与金额（Settle）
    private JSONObject personSellList(JSONObject request, JSONObject account) throws JSONException, Refuse {
        leaderOnly(account);
        List<JSONObject> rows = new ArrayList<>();
        int openCount = 0, settleCount = 0;
        BigDecimal openMoney = BigDecimal.ZERO, settleMoney = BigDecimal.ZERO;
        for (JSONObject person : accounts) {
            if (!person.getString("AccountType").equals("销售") || !person.getString("RealName").contains(s(request, "PersonName"))) {
                continue;
            }
            Set<String> clientKeys = keys(scope(person, ""));
            JSONObject open = cardCounts(clientKeys, books);
            JSONObject settle = goodsSum(clientKeys, true);
            rows.add(new JSONObject().put("KeyNum", person.getString("KeyNum")).put("PersonID", person.getString("KeyNum"))
                    .put("PersonNum", person.getString("PersonNum")).put("PersonName", person.getString("RealName"))
                    .put("RealName", person.getString("RealName")).put("BaseKeyNum", "")
                    .put("OpenQuantity", open.getString("KaiCount")).put("OpenMoney", open.getString("KaiMoney"))
                    .put("SettleQuantity", settle.getString("SumCount")).put("SettleMoney", settle.getString("SumMoney")));
            openCount += Integer.parseInt(open.getString("KaiCount"));
            openMoney = openMoney.add(money(open.getString("KaiMoney")));
            settleCount += Integer.parseInt(settle.getString("SumCount"));
            settleMoney = settleMoney.add(money(settle.getString("SumMoney")));
        }
        return Reply.ok(new JSONObject().put("SumOpenQuantity", String.valueOf(openCount)).put("SumOpenMoney", fmt(openMoney))
                .put("SumSettleQuantity", String.valueOf(settleCount)).put("SumSettleMoney", fmt(settleMoney)).put("rows", page(rows, request)));
    }

    // ---------------------------------------------------------------- 收支与付款

    private JSONObject fundList(JSONObject request, JSONObject account) throws JSONException, Refuse {
        Set<String> clientKeys = keys(scope(account, ""));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = funds.size() - 1; i >= 0; i--) {
            if (clientKeys.contains(funds.get(i).getString("ClientKeyNum"))) {
                rows.add(funds.get(i));
            }
        }
        return Reply.ok(new JSONObject().put("rows", page(rows, request)));
    }

    private JSONObject applicationList(JSONObject request, JSONObject account) throws JSONException, Refuse {
        Set<String> clientKeys = keys(scope(account, ""));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = applications.size() - 1; i >= 0; i--) {
            JSONObject a = applications.get(i);
            if (clientKeys.contains(a.getString("ClientKeyNum"))) {
                JSONObject row = new JSONObject(a.toString());
                JSONObject bank = find(banks, "KeyNum", a.getString("BankKeyNum"));
                for (String key : new String[]{"BankName", "AccountName", "AccountNum", "AccountUserName"}) {
                    row.put(key, bank.getString(key));
                }
                rows.add(row);
            }
        }
        return Reply.ok(new JSONObject().put("rows", page(rows, request)));
    }

    // 新增付款：打款账号、金额、备注与上传的凭证图片，等待审核
    private JSONObject addApplication(JSONObject request, JSONObject account, List<String> fileUrls) throws JSONException, Refuse {
        JSONObject client = oneClient(account, s(request, "ClientKeyNum"));
        if (find(banks, "KeyNum", s(request, "BankKeyNum")) == null) {
            throw new Refuse("请选择打款账号！");
        }
        BigDecimal money;
        try {
            money = money(s(request, "Money"));
        } catch (NumberFormatException e) {
            throw new Refuse("打款金额有误！");
        }
        if (money.signum() <= 0) {
            throw new Refuse("打款金额有误！");
        }
        String time = now();
        applications.add(new JSONObject().put("KeyNum", String.format(Locale.ROOT, "SQ%04d", applications.size() + 1))
                .put("ClientKeyNum", client.getString("KeyNum")).put("BankKeyNum", s(request, "BankKeyNum")).put("FundValue", fmt(money))
                .put("ClientRemark", s(request, "Remark")).put("CreTime", time).put("TransferTime", time).put("AuditStatus", "未审核")
                .put("AuditTime", "").put("AuditRemark", "").put("FileUrl", String.join(",", fileUrls)));
        return Reply.ok("操作成功！", "提交成功，请等待审核！");
    }

    // ---------------------------------------------------------------- 工具

    private static String s(JSONObject request, String key) {
        return request.optString(key, "").trim();
    }

    // 分页：pageNum 为 -1（或未给）时返回全部
    private static JSONArray page(List<JSONObject> rows, JSONObject request) {
        int pageNum = Integer.parseInt(request.optString("pageNum", "-1"));
        JSONArray out = new JSONArray();
        if (pageNum == -1) {
            rows.forEach(out::put);
            return out;
        }
        int pageCount = Integer.parseInt(request.optString("pageCount", "10"));
        if (pageCount <= 0) {
            pageCount = 10;
        }
        for (int i = (Math.max(pageNum, 1) - 1) * pageCount; i < Math.min(rows.size(), Math.max(pageNum, 1) * pageCount); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static Set<String> keys(List<JSONObject> clientList) throws JSONException {
        Set<String> set = new HashSet<>();
        for (JSONObject c : clientList) {
            set.add(c.getString("KeyNum"));
        }
        return set;
    }

    private static Set<String> keys(JSONObject client) throws JSONException {
        return keys(Collections.singletonList(client));
    }

    private static BigDecimal money(String text) {
        return new BigDecimal(text.trim());
    }

    private static String fmt(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) throws JSONException {
        for (JSONObject o : list) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }
}
