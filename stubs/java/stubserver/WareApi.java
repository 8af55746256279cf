/*
 * Stand-in for the app's HTTP server (which cannot be had here): the warehouse half, /Api/WareZhiJian.ashx.
 * Works on an in-memory model loaded from stubs/data/warehouse.json: station accounts, goods, orders moving
 * 未质检 → 已质检 → 已称重 → 已发货, and the check log of each step.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WareApi {
    // 历史记录里抄下的订单字段
    private static final String[] SNAPSHOT = {"LinkMan", "CellPhone", "Province", "City", "Area", "LinkAddress",
            "DeliveryType", "DeliveryNum", "ClientRemark"};

    private final JSONArray accounts;
    private final JSONArray goods;
    private final JSONArray orders;
    private final JSONArray checklog = new JSONArray();

    public WareApi(JSONObject data) {
        try {
            accounts = data.getJSONArray("accounts");
            goods = data.getJSONArray("goods");
            orders = data.getJSONArray("orders");
            // 订单明细的商品名称、编号、条码取自商品表
            for (int i = 0; i < orders.length(); i++) {
                JSONArray sonlist = orders.getJSONObject(i).getJSONArray("sonlist");
                for (int j = 0; j < sonlist.length(); j++) {
                    JSONObject son = sonlist.getJSONObject(j);
                    JSONObject good = find(goods, "KeyNum", son.getString("GoodKeyNum"));
                    son.put("GoodName", good.getString("GoodName"));
                    son.put("GoodNum", good.getString("GoodNum"));
                    son.put("GoodBarcode", good.getString("GoodBarcode"));
                }
            }
            JSONArray logs = data.getJSONArray("checklog");
            for (int i = 0; i < logs.length(); i++) {
                JSONObject l = logs.getJSONObject(i);
                log(l.getString("Type"), find(orders, "DeliveryNum", l.getString("DeliveryNum")), l.getString("LoginName"),
                        l.getString("CheckTime"), l.getString("Isok"), l.getString("Order_GoodNumber_Receive"),
                        l.getString("Order_Weight_Receive"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized JSONArray goods() {
        return goods;
    }

    public synchronized JSONArray orders() {
        return orders;
    }

    public synchronized JSONObject handle(JSONObject request) {
        try {
            String action = request.optString("Action");
            JSONObject account = find(accounts, "LoginName", request.optString("LoginName"));
            if (account == null || !account.getString("LoginPwd").equals(request.optString("LoginPwd"))) {
                return Reply.fail("用户名或密码错误！");
            }
            switch (action) {
                case "Login":
                    return Reply.ok(new JSONObject().put("AllowList", account.getString("AllowList"))
                            .put("LoginName", account.getString("LoginName")).put("RealName", account.getString("RealName")), "登录成功");
                case "Get_Good_list":
                    return Reply.ok(new JSONObject().put("rows", goods));
                case "Get_Order_info": {
                    JSONObject order = find(orders, "DeliveryNum", request.optString("DeliveryNum"));
                    if (order == null) {
                        return Reply.fail("未查询到该订单！");
                    }
                    return Reply.ok(new JSONObject().put("rows", new JSONArray().put(order)));
                }
                case "Set_Order_ZhiJian":
                    return zhiJian(request, account);
                case "Set_Order_ChengZhong":
                    return chengZhong(request, account);
                case "Set_Order_FaHuo":
                    return faHuo(request, account);
                case "Get_OrderCheckLog_list":
                    return checkLogList(request);
                default:
                    return Reply.fail("未知的请求：" + action);
            }
        } catch (JSONException | NumberFormatException e) {
            return Reply.fail("请求数据有误！");
        }
    }

    // 质检：扫描数量须与订单明细一致
    private JSONObject zhiJian(JSONObject request, JSONObject account) throws JSONException {
        JSONObject order = find(orders, "KeyNum", request.optString("orderKeyNum"));
        if (order == null) {
            return Reply.fail("请先扫描订单！");
        }
        if (!order.getString("OrderStatus").equals("未质检")) {
            return Reply.fail("该订单已质检！");
        }
        JSONArray scanned = new JSONArray(request.getString("SonKeyNumList"));
        Map<String, Integer> numbers = new HashMap<>();
        int receive = 0;
        for (int i = 0; i < scanned.length(); i++) {
            JSONObject s = scanned.getJSONObject(i);
            int n = s.getInt("Number");
            numbers.merge(s.getString("KeyNum"), n, Integer::sum);
            receive += n;
        }
        JSONArray sonlist = order.getJSONArray("sonlist");
        boolean ok = numbers.size() == sonlist.length();
        for (int i = 0; i < sonlist.length(); i++) {
            JSONObject son = sonlist.getJSONObject(i);
            ok &= numbers.getOrDefault(son.getString("KeyNum"), -1) == Integer.parseInt(son.getString("Quantity"));
        }
        log("质检", order, account.getString("LoginName"), now(), ok ? "是" : "否", String.valueOf(receive), "");
        if (!ok) {
            return Reply.fail("质检失败，商品数量与订单不符！");
        }
        order.put("OrderStatus", "已质检");
        return Reply.ok("", "质检成功！");
    }

    // 称重：只收已质检的订单，重量在误差范围内为合格
    private JSONObject chengZhong(JSONObject request, JSONObject account) throws JSONException {
        JSONObject order = find(orders, "DeliveryNum", request.optString("DeliveryNum"));
        if (order == null) {
            return Reply.fail("未查询到该订单！");
        }
        String status = order.getString("OrderStatus");
        if (!status.equals("已质检")) {
            return Reply.fail(status.equals("未质检") ? "该订单未质检！" : "该订单已称重！");
        }
        double weight = Double.parseDouble(request.getString("VerWeight"));
        String verWeight = String.format(Locale.ROOT, "%.2f", weight);
        boolean ok = weight >= Double.parseDouble(order.getString("OrderWeight_WuCha_1"))
                && weight <= Double.parseDouble(order.getString("OrderWeight_WuCha_2"));
        order.put("VerWeight", verWeight);
        order.put("OrderStatus", "已称重");
        log("称重", order, account.getString("LoginName"), now(), ok ? "是" : "否", "", verWeight);
        return Reply.ok("", ok ? "称重成功！" : "称重成功，重量超出误差范围！");
    }

    // 发货：只收已称重的订单（拒绝的也记一条，Isok 为否），发货后扣减库存
    private JSONObject faHuo(JSONObject request, JSONObject account) throws JSONException {
        JSONObject order = find(orders, "DeliveryNum", request.optString("DeliveryNum"));
        if (order == null) {
            return Reply.fail("未查询到该订单！");
        }
        String status = order.getString("OrderStatus");
        if (!status.equals("已称重")) {
            log("发货", order, account.getString("LoginName"), now(), "否", "", order.getString("VerWeight"));
            return Reply.fail(status.equals("已发货") ? "抱歉，该订单已发货！" : "订单为不可发货状态！");
        }
        JSONArray sonlist = order.getJSONArray("sonlist");
        for (int i = 0; i < sonlist.length(); i++) {
            JSONObject son = sonlist.getJSONObject(i);
            JSONObject good = find(goods, "KeyNum", son.getString("GoodKeyNum"));
            good.put("Stock", String.valueOf(Integer.parseInt(good.getString("Stock")) - Integer.parseInt(son.getString("Quantity"))));
        }
        order.put("OrderStatus", "已发货");
        log("发货", order, account.getString("LoginName"), now(), "是", "", order.getString("VerWeight"));
        return Reply.ok("", "发货成功！");
    }

    // 某一类型的历史记录，新的在前，按页返回
    private JSONObject checkLogList(JSONObject request) throws JSONException {
        String type = request.optString("Type");
        int pageNum = Integer.parseInt(request.optString("pageNum", "1"));
        int pageCount = Integer.parseInt(request.optString("pageCount", "10"));
        int from = (pageNum - 1) * pageCount;
        JSONArray rows = new JSONArray();
        int index = 0;
        for (int i = checklog.length() - 1; i >= 0 && rows.length() < pageCount; i--) {
            JSONObject l = checklog.getJSONObject(i);
            if (l.getString("Type").equals(type) && index++ >= from) {
                rows.put(l);
            }
        }
        return Reply.ok(new JSONObject().put("rows", rows));
    }

    private void log(String type, JSONObject order, String loginName, String time, String isok,
                     String goodNumberReceive, String weightReceive) throws JSONException {
        JSONObject l = new JSONObject();
        for (String key : SNAPSHOT) {
            l.put(key, order.getString(key));
        }
        int byOrder = 0;
        JSONArray sonlist = order.getJSONArray("sonlist");
        for (int i = 0; i < sonlist.length(); i++) {
            byOrder += Integer.parseInt(sonlist.getJSONObject(i).getString("Quantity"));
        }
        l.put("Type", type).put("OrderKeyNum", order.getString("KeyNum")).put("LoginName", loginName)
                .put("CheckTime", time).put("Isok", isok)
                .put("Order_GoodNumber_ByOrder", String.valueOf(byOrder)).put("Order_GoodNumber_Receive", goodNumberReceive)
                .put("Order_Weight_ByOrder", order.getString("OrderWeight")).put("Order_Weight_Receive", weightReceive);
        checklog.put(l);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }
}
