// Server stand-in routes: orders, refunds, evaluation, delivery invoices, fruit boxes.
// "orders" holds one entry a store order (as app/buy/buy writes them); a pay group is the entries
// of one pay_sn, and the app's pay_id is that pay_sn.
package com.solveza.cxy.server;

import static com.solveza.cxy.server.BackendServer.fail;
import static com.solveza.cxy.server.BackendServer.needLogin;
import static com.solveza.cxy.server.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class OrderRoutes {
    /** Seconds an unpaid order waits for payment before it closes. */
    static final int CANCEL_SECONDS = 1800;

    private OrderRoutes() {
    }

    static void register(BackendServer s) {
        // seeded unpaid orders were placed a minute before the server started
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("order_state").getAsInt() == 10 && !o.has("order_cancel_time")) {
                o.addProperty("add_time", now(s) - 60);
            }
        }
        s.route("app/order/order-list", r -> r.member == null ? needLogin() : orderList(s, r));
        s.route("app/order/order-detail", r -> r.member == null ? needLogin() : orderDetail(s, r));
        s.route("app/order/cancel-order", r -> r.member == null ? needLogin() : cancel(s, r));
        s.route("app/order/order-del", r -> r.member == null ? needLogin() : delete(s, r));
        s.route("app/order/receive", r -> r.member == null ? needLogin() : receive(s, r));
        s.route("app/order/order-buy-again", r -> r.member == null ? needLogin() : buyAgain(s, r));
        s.route("app/order/today-order-total", r -> r.member == null ? needLogin() : todayTotal(s, r));
        s.route("app/order/today-order-detail", r -> r.member == null ? needLogin() : todayDetail(s, r));
        s.route("app/order/refund_return_info", r -> r.member == null ? needLogin() : refundInfo(s, r));
        s.route("app/order/order_evaluate_page", r -> r.member == null ? needLogin() : evaluatePage(s, r));
        s.route("app/order/order_evaluate_submit", r -> r.member == null ? needLogin() : evaluateSubmit(s, r));
        // the older detail screen: one store order by order_id
        s.route("app/order/order_detail", r -> r.member == null ? needLogin() : storeDetail(s, r));
        s.route("app/order/order_cancel", r -> r.member == null ? needLogin() : storeAction(s, r, 10, 0, "当前订单状态不能取消"));
        s.route("app/order/order_receive", r -> r.member == null ? needLogin() : storeAction(s, r, 30, 40, "当前订单状态不能确认收货"));
        s.route("app/order/order_delete", r -> r.member == null ? needLogin() : storeAction(s, r, 0, -1, "当前订单状态不能删除"));
        s.route("app/refund/list", r -> r.member == null ? needLogin() : refundList(s, r));
        s.route("app/logistics/list", r -> r.member == null ? needLogin() : logisticsList(s, r));
        s.route("app/logistics/detail", r -> r.member == null ? needLogin() : logisticsDetail(s, r));
        s.route("app/fruit-box/can-return-list", r -> r.member == null ? needLogin() : boxList(s, r));
        s.route("app/fruit-box/refund-apply-list", r -> r.member == null ? needLogin() : boxRefunds(s, r));
    }

    // ---- orders

    /** The member's undeleted pay groups, newest first; unpaid ones past their time are closed. */
    static List<List<JsonObject>> groups(BackendServer s, JsonObject member) {
        Map<String, List<JsonObject>> by = new LinkedHashMap<>();
        for (JsonElement e : s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("member_id") && o.has("buyer_id")) {
                o.add("member_id", o.get("buyer_id"));
            }
            if (!str(o, "member_id").equals(str(member, "member_id")) || "1".equals(str(o, "delete_state"))) {
                continue;
            }
            if (state(o) == 10 && now(s) >= cancelTime(o)) {
                o.addProperty("order_state", 0);
            }
            by.computeIfAbsent(str(o, "pay_sn"), k -> new ArrayList<>()).add(o);
        }
        List<List<JsonObject>> out = new ArrayList<>(by.values());
        out.sort((a, b) -> Long.compare(a.get(0).get("add_time").getAsLong(), b.get(0).get("add_time").getAsLong()) != 0
                ? Long.compare(b.get(0).get("add_time").getAsLong(), a.get(0).get("add_time").getAsLong())
                : str(b.get(0), "pay_sn").compareTo(str(a.get(0), "pay_sn")));
        return out;
    }

    static List<JsonObject> group(BackendServer s, BackendServer.Req r) {
        for (List<JsonObject> g : groups(s, r.member)) {
            if (str(g.get(0), "pay_sn").equals(r.param("pay_id"))) {
                return g;
            }
        }
        return null;
    }

    static int state(JsonObject o) {
        return o.get("order_state").getAsInt();
    }

    static long cancelTime(JsonObject o) {
        return o.has("order_cancel_time") ? o.get("order_cancel_time").getAsLong() : o.get("add_time").getAsLong() + CANCEL_SECONDS;
    }

    /** The group's state: the lowest state among its open store orders, 0 when all are closed. */
    static int groupState(List<JsonObject> g) {
        int st = 0;
        for (JsonObject o : g) {
            if (state(o) != 0 && (st == 0 || state(o) < st)) {
                st = state(o);
            }
        }
        return st;
    }

    static boolean unevaluated(List<JsonObject> g) {
        for (JsonObject o : g) {
            if (state(o) == 40 && !"1".equals(str(o, "evaluation_state"))) {
                return true;
            }
        }
        return false;
    }

    static String label(int st, JsonObject o) {
        switch (st) {
            case 10:
                return "待付款";
            case 20:
                return "待发货";
            case 30:
                return "2".equals(str(o, "logistics_type")) ? "待自提" : "待收货";
            case 40:
                return "已完成";
            default:
                return "已关闭";
        }
    }

    static String tab(List<JsonObject> g) {
        int st = groupState(g);
        if (st == 40) {
            return unevaluated(g) ? "state_noeval" : "";
        }
        if (st == 30) {
            return "2".equals(str(g.get(0), "logistics_type")) ? "state_pick" : "state_send";
        }
        return st == 10 ? "state_new" : st == 20 ? "state_pay" : "";
    }

    /** Which actions a group's state offers. */
    static JsonObject buttons(List<JsonObject> g) {
        int st = groupState(g);
        JsonObject b = new JsonObject();
        b.addProperty("if_cancel", st == 10);
        b.addProperty("if_payment", st == 10);
        b.addProperty("if_receive", st == 30);
        b.addProperty("if_evaluation", st == 40 && unevaluated(g));
        b.addProperty("if_buy_again", st != 10);
        b.addProperty("if_delete", st == 0 || st == 40);
        return b;
    }

    static BigDecimal sum(List<JsonObject> g, String field) {
        BigDecimal v = BigDecimal.ZERO;
        for (JsonObject o : g) {
            if (state(o) != 0 || groupState(g) == 0) {
                v = v.add(dec(str(o, field)));
            }
        }
        return v;
    }

    static int goodsNum(List<JsonObject> g) {
        int n = 0;
        for (JsonObject o : g) {
            for (JsonElement e : o.getAsJsonArray("order_goods")) {
                n += e.getAsJsonObject().get("goods_num").getAsInt();
            }
        }
        return n;
    }

    /** The goods' volume times their count, over the orders. */
    static BigDecimal volume(List<JsonObject> g) {
        BigDecimal v = BigDecimal.ZERO;
        for (JsonObject o : g) {
            for (JsonElement e : o.getAsJsonArray("order_goods")) {
                v = v.add(dec(str(e.getAsJsonObject(), "goods_volume")).multiply(dec(str(e.getAsJsonObject(), "goods_num"))));
            }
        }
        return v;
    }

    static String image(JsonObject goods) {
        return goods.has("goods_image_url") ? str(goods, "goods_image_url") : str(goods, "goods_image");
    }

    static String deliveryDate(JsonObject o) {
        return o.has("delivery_date") ? str(o, "delivery_date") : date(o.get("add_time").getAsLong() + 86400, "yyyy-MM-dd");
    }

    private static JsonObject orderList(BackendServer s, BackendServer.Req r) {
        String want = r.param("order_state");
        List<List<JsonObject>> hits = new ArrayList<>();
        for (List<JsonObject> g : groups(s, r.member)) {
            if (want.isEmpty() || "all".equals(want) || want.equals(tab(g))) {
                hits.add(g);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("pagesize", 15));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            List<JsonObject> g = hits.get(i);
            JsonObject first = g.get(0);
            int st = groupState(g);
            JsonObject item = new JsonObject();
            item.addProperty("pay_id", str(first, "pay_sn"));
            item.addProperty("pay_sn", str(first, "pay_sn"));
            item.addProperty("goods_amount", money(sum(g, "order_amount")));
            item.addProperty("logistics_type_lable", "2".equals(str(first, "logistics_type")) ? "到店自提" : "商家配送");
            item.addProperty("order_state_label", label(st, first));
            item.addProperty("order_state_tip", st == 0 ? "订单已关闭" : "");
            item.addProperty("delivery_date_tip", st == 20 || st == 30 ? "预计" + deliveryDate(first) + "送达" : "");
            item.addProperty("goods_num", goodsNum(g));
            item.addProperty("order_cancel_time", st == 10 ? cancelTime(first) : 0);
            item.addProperty("order_time", date(first.get("add_time").getAsLong(), "yyyy-MM-dd HH:mm:ss"));
            JsonArray pics = new JsonArray();
            for (JsonObject o : g) {
                for (JsonElement e : o.getAsJsonArray("order_goods")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("goods_id", str(e.getAsJsonObject(), "goods_id"));
                    p.addProperty("goods_image", image(e.getAsJsonObject()));
                    pics.add(p);
                }
            }
            item.add("goods_list", pics);
            item.add("button_group", buttons(g));
            out.add(item);
        }
        return ok(out);
    }

    static JsonArray goodsList(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("order_goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            x.addProperty("goods_id", g.get("goods_id").getAsInt());
            x.addProperty("goods_name", str(g, "goods_name"));
            x.addProperty("goods_image", image(g));
            x.addProperty("goods_num", str(g, "goods_num"));
            x.addProperty("goods_price", str(g, "goods_price"));
            x.addProperty("goods_number", str(g, "goods_number"));
            x.addProperty("goods_grade", str(g, "goods_grade"));
            x.addProperty("goods_original_price", g.has("goods_original_price") ? g.get("goods_original_price").getAsDouble() : 0);
            x.addProperty("order_id", str(o, "order_id"));
            x.addProperty("store_id", str(o, "store_id"));
            x.addProperty("store_name", str(o, "store_name"));
            if (g.has("fruit_box")) {
                x.add("fruit_box", g.get("fruit_box").deepCopy());
            }
            out.add(x);
        }
        return out;
    }

    private static JsonObject orderDetail(BackendServer s, BackendServer.Req r) {
        List<JsonObject> g = group(s, r);
        if (g == null) {
            return fail(400, "订单不存在");
        }
        JsonObject first = g.get(0);
        JsonObject addr = first.has("address") ? first.getAsJsonObject("address") : new JsonObject();
        int st = groupState(g);
        JsonObject d = new JsonObject();
        JsonObject a = new JsonObject();
        a.addProperty("address_longitude", dec(str(addr, "address_longitude")).doubleValue());
        a.addProperty("address_dimension", dec(str(addr, "address_dimension")).doubleValue());
        a.addProperty("address", (str(addr, "area_info") + " " + str(addr, "address")).trim());
        a.addProperty("address_name", str(addr, "address_name"));
        a.addProperty("logistics_type_lable", "2".equals(str(first, "logistics_type")) ? "到店自提" : "商家配送");
        a.addProperty("reciver_name", str(addr, "true_name"));
        a.addProperty("reciver_phone", str(addr, "mob_phone"));
        d.add("address", a);
        d.add("button_group", buttons(g));
        d.addProperty("order_state", st);
        d.addProperty("order_state_label", label(st, first));
        d.addProperty("order_state_tip", st == 0 ? "订单已关闭" : "");
        d.addProperty("create_time", date(first.get("add_time").getAsLong(), "yyyy-MM-dd HH:mm:ss"));
        d.addProperty("dialog_tips", "");
        d.addProperty("customer_service_phone", str(s.store.getAsJsonObject("config"), "service_phone"));
        d.addProperty("sale_phone", "");
        d.addProperty("logistics_type", first.get("logistics_type").getAsInt());
        d.addProperty("need_pay_amount", money(sum(g, "order_amount")));
        d.addProperty("pay_sn", str(first, "pay_sn"));
        d.addProperty("payment_code", str(first, "payment_code"));
        d.addProperty("order_cancel_time", st == 10 ? cancelTime(first) : 0);
        long paid = first.has("payment_time") ? first.get("payment_time").getAsLong() : 0;
        d.addProperty("pay_time", paid > 0 ? date(paid, "yyyy-MM-dd HH:mm:ss") : "");
        JsonObject og = new JsonObject();
        BigDecimal goods = sum(g, "goods_amount");
        BigDecimal original = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonObject o : g) {
            JsonObject x = new JsonObject();
            x.addProperty("order_id", str(o, "order_id"));
            x.addProperty("order_sn", str(o, "order_sn"));
            x.addProperty("store_id", str(o, "store_id"));
            x.addProperty("store_name", str(o, "store_name"));
            JsonObject b = new JsonObject();
            b.addProperty("if_cancel", state(o) == 20);
            b.addProperty("if_evaluation", state(o) == 40 && !"1".equals(str(o, "evaluation_state")));
            b.addProperty("if_buy_again", false);
            x.add("button", b);
            JsonArray gl = goodsList(o);
            for (JsonElement e : gl) {
                JsonObject gg = e.getAsJsonObject();
                BigDecimal p = gg.get("goods_original_price").getAsDouble() > 0 ? BigDecimal.valueOf(gg.get("goods_original_price").getAsDouble()) : dec(str(gg, "goods_price"));
                original = original.add(p.multiply(dec(str(gg, "goods_num"))));
            }
            x.add("goods_list", gl);
            list.add(x);
        }
        og.addProperty("group_type", "normal");
        og.addProperty("goods_original_total", money(original));
        og.addProperty("pay_amount", money(sum(g, "order_amount")));
        og.addProperty("goods_num", String.valueOf(goodsNum(g)));
        og.addProperty("goods_amount", money(goods));
        og.addProperty("goods_discount_amount", money(original.subtract(goods)));
        og.addProperty("shipping_amount", money(sum(g, "shipping_fee")));
        og.addProperty("rpt_amount", money(sum(g, "rpt_amount")));
        og.addProperty("pd_amount", money(sum(g, "pd_amount")));
        og.addProperty("box_amount", money(sum(g, "box_amount")));
        og.addProperty("shipping_coupon_amount", "0.00");
        og.addProperty("order_remark", str(first, "order_remark"));
        og.addProperty("delivery_date_tips", st == 20 || st == 30 ? "预计" + deliveryDate(first) + "送达" : "");
        JsonObject ship = new JsonObject();
        ship.addProperty("shipping_pay_amount", money(sum(g, "shipping_fee")));
        ship.addProperty("paid_shipping_amount", money(sum(g, "shipping_fee")));
        ship.addProperty("today_total_shipping_amount", money(sum(g, "shipping_fee")));
        ship.addProperty("refund_shipping_amount", "0.00");
        ship.addProperty("shipping_rule_url", "");
        ship.addProperty("goods_total_volume", money(volume(g)));
        og.add("shipping_data", ship);
        og.add("order_list", list);
        d.add("order_group", og);
        return ok(d);
    }

    // unpaid: the whole group closes; paid and not yet sent: the store order given closes and is refunded
    private static JsonObject cancel(BackendServer s, BackendServer.Req r) {
        List<JsonObject> g = group(s, r);
        if (g == null) {
            return fail(400, "订单不存在");
        }
        String orderId = r.param("order_id");
        if (groupState(g) == 10) {
            for (JsonObject o : g) {
                o.addProperty("order_state", 0);
            }
            return ok(null);
        }
        for (JsonObject o : g) {
            if (str(o, "order_id").equals(orderId) && state(o) == 20) {
                o.addProperty("order_state", 0);
                JsonObject f = new JsonObject();
                f.addProperty("refund_id", s.nextId("refunds", "refund_id"));
                f.addProperty("refund_sn", "R" + str(o, "order_sn"));
                f.add("member_id", o.get("member_id"));
                f.addProperty("refer", "goods_refund");
                f.addProperty("refund_type", 1);
                f.addProperty("refund_str", "退款");
                f.addProperty("order_sn", str(o, "order_sn"));
                f.addProperty("store_name", str(o, "store_name"));
                f.addProperty("add_time", date(now(s), "yyyy-MM-dd HH:mm"));
                f.addProperty("refund_amount", str(o, "order_amount"));
                f.addProperty("state", 1);
                f.addProperty("refund_away", "原路返回");
                f.addProperty("pay_amount", money(dec(str(o, "order_amount")).subtract(dec(str(o, "pd_amount")))));
                f.addProperty("pd_amount", str(o, "pd_amount"));
                JsonArray goods = new JsonArray();
                for (JsonElement e : goodsList(o)) {
                    goods.add(e);
                }
                f.add("goods", goods);
                s.list("refunds").add(f);
                return ok(null);
            }
        }
        return fail(400, "当前订单状态不能取消");
    }

    private static JsonObject delete(BackendServer s, BackendServer.Req r) {
        List<JsonObject> g = group(s, r);
        if (g == null) {
            return fail(400, "订单不存在");
        }
        int st = groupState(g);
        if (st != 0 && st != 40) {
            return fail(400, "当前订单状态不能删除");
        }
        for (JsonObject o : g) {
            o.addProperty("delete_state", 1);
        }
        return ok(null);
    }

    // the sent orders are finished; their fruit boxes become the member's
    private static JsonObject receive(BackendServer s, BackendServer.Req r) {
        List<JsonObject> g = group(s, r);
        if (g == null) {
            return fail(400, "订单不存在");
        }
        if (groupState(g) != 30) {
            return fail(400, "当前订单状态不能确认收货");
        }
        for (JsonObject o : g) {
            if (state(o) != 30) {
                continue;
            }
            o.addProperty("order_state", 40);
            o.addProperty("finnshed_time", now(s));
            for (JsonElement e : o.getAsJsonArray("order_goods")) {
                JsonObject goods = e.getAsJsonObject();
                if (!goods.has("fruit_box")) {
                    continue;
                }
                JsonObject fb = goods.getAsJsonObject("fruit_box");
                JsonObject mine = null;
                for (JsonElement be : s.list("fruit_boxes")) {
                    JsonObject b = be.getAsJsonObject();
                    if (str(b, "member_id").equals(str(o, "member_id")) && str(b, "fruit_box_id").equals(str(fb, "fruit_box_id"))) {
                        mine = b;
                    }
                }
                if (mine == null) {
                    mine = fb.deepCopy();
                    mine.add("member_id", o.get("member_id"));
                    mine.addProperty("box_count", 0);
                    mine.addProperty("create_time", date(now(s), "yyyy-MM-dd"));
                    s.list("fruit_boxes").add(mine);
                }
                mine.addProperty("box_count", mine.get("box_count").getAsInt() + goods.get("goods_num").getAsInt());
            }
        }
        return ok(null);
    }

    // the goods of a group (or one store order of it), or goods_ids [{goods_id, goods_num}], into the cart
    private static JsonObject buyAgain(BackendServer s, BackendServer.Req r) {
        Map<String, Integer> want = new LinkedHashMap<>();
        if (!r.param("goods_ids").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.param("goods_ids")).getAsJsonArray()) {
                want.merge(str(e.getAsJsonObject(), "goods_id"), e.getAsJsonObject().get("goods_num").getAsInt(), Integer::sum);
            }
        } else {
            List<JsonObject> g = group(s, r);
            if (g == null) {
                return fail(400, "订单不存在");
            }
            for (JsonObject o : g) {
                if (r.param("order_id").isEmpty() || r.param("order_id").equals(str(o, "order_id"))) {
                    for (JsonElement e : o.getAsJsonArray("order_goods")) {
                        want.merge(str(e.getAsJsonObject(), "goods_id"), e.getAsJsonObject().get("goods_num").getAsInt(), Integer::sum);
                    }
                }
            }
        }
        JsonArray errors = new JsonArray();
        Map<JsonObject, Integer> add = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> w : want.entrySet()) {
            JsonObject goods = s.find("goods", "goods_id", w.getKey());
            if (goods == null || goods.get("goods_state").getAsInt() == 0 || goods.get("goods_storage").getAsInt() < 1) {
                JsonObject bad = new JsonObject();
                bad.addProperty("goods_id", w.getKey());
                bad.addProperty("goods_image", goods == null ? "" : str(goods, "goods_image"));
                errors.add(bad);
            } else {
                add.put(goods, w.getValue());
            }
        }
        JsonObject d = new JsonObject();
        if (errors.size() > 0 && !"1".equals(r.param("confirm"))) {
            d.addProperty("message", "部分商品已失效或库存不足，是否将其余商品加入购物车？");
            d.add("cart_error", errors);
            return ok(d);
        }
        if (add.isEmpty()) {
            return fail(400, "商品均已失效");
        }
        for (Map.Entry<JsonObject, Integer> a : add.entrySet()) {
            JsonObject goods = a.getKey();
            JsonObject line = null;
            for (JsonElement e : s.list("carts")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "member_id").equals(str(r.member, "member_id")) && str(c, "goods_id").equals(str(goods, "goods_id"))) {
                    line = c;
                }
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("cart_id", s.nextId("carts", "cart_id"));
                line.add("member_id", r.member.get("member_id"));
                line.add("goods_id", goods.get("goods_id"));
                line.addProperty("select", 1);
                line.addProperty("goods_num", 0);
                s.list("carts").add(line);
            }
            line.addProperty("goods_num", Math.min(goods.get("goods_storage").getAsInt(), line.get("goods_num").getAsInt() + a.getValue()));
        }
        d.addProperty("message", "");
        d.add("cart_error", new JsonArray());
        return ok(d);
    }

    static JsonObject storeButtons(JsonObject o) {
        int st = state(o);
        JsonObject b = new JsonObject();
        b.addProperty("if_cancel", st == 10);
        b.addProperty("if_payment", st == 10);
        b.addProperty("if_receive", st == 30);
        b.addProperty("if_evaluation", st == 40 && !"1".equals(str(o, "evaluation_state")));
        b.addProperty("if_delete", st == 0 || st == 40);
        return b;
    }

    private static JsonObject storeDetail(BackendServer s, BackendServer.Req r) {
        JsonObject o = ownOrder(s, r);
        if (o == null) {
            return fail(400, "订单不存在");
        }
        JsonObject addr = o.getAsJsonObject("address");
        JsonObject x = new JsonObject();
        for (String k : new String[]{"order_sn", "store_id", "store_name", "goods_amount", "shipping_fee", "rpt_amount", "pd_amount", "box_amount", "order_amount", "add_time", "finnshed_time"}) {
            if (o.has(k)) {
                x.add(k, o.get(k));
            }
        }
        x.addProperty("total_amount", str(o, "order_amount"));
        x.addProperty("delivery_date", deliveryDate(o));
        x.addProperty("order_state_name", label(state(o), o));
        x.addProperty("payment_name", "alipay".equals(str(o, "payment_code")) ? "支付宝" : "wxpay".equals(str(o, "payment_code")) ? "微信支付" : "");
        long left = cancelTime(o) - now(s);
        x.addProperty("order_residual_time", state(o) == 10 ? "剩余" + left / 60 + "分" + left % 60 + "秒自动关闭" : "");
        JsonObject ext = new JsonObject();
        JsonObject to = new JsonObject();
        to.addProperty("true_name", str(addr, "true_name"));
        to.addProperty("mob_phone", str(addr, "mob_phone"));
        to.addProperty("shopname", str(addr, "address_name"));
        to.addProperty("area_info", str(addr, "area_info"));
        to.addProperty("address", str(addr, "address"));
        ext.add("reciver_info", to);
        x.add("order_common_extend", ext);
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("order_goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject y = new JsonObject();
            y.add("goods_id", g.get("goods_id"));
            y.addProperty("goods_name", str(g, "goods_name"));
            y.addProperty("goods_num", str(g, "goods_num"));
            y.addProperty("goods_pay_amount", money(dec(str(g, "goods_price")).multiply(dec(str(g, "goods_num")))));
            y.addProperty("image_240_url", image(g));
            y.addProperty("goods_grade", str(g, "goods_grade"));
            if (g.has("fruit_box")) {
                y.add("fruit_box", g.get("fruit_box").deepCopy());
            }
            goods.add(y);
        }
        x.add("goods_list", goods);
        x.add("botton_group", storeButtons(o));
        JsonArray list = new JsonArray();
        list.add(x);
        JsonObject d = new JsonObject();
        d.add("data", list);
        return ok(d);
    }

    // from state "from" to state "to" (-1: deleted); an unpaid order closes with its whole pay group
    private static JsonObject storeAction(BackendServer s, BackendServer.Req r, int from, int to, String refusal) {
        JsonObject o = ownOrder(s, r);
        if (o == null) {
            return fail(400, "订单不存在");
        }
        if (state(o) != from && !(to == -1 && state(o) == 40)) {
            return fail(400, refusal);
        }
        for (List<JsonObject> g : groups(s, r.member)) {
            for (JsonObject each : g) {
                if (each == o || (from == 10 && str(each, "pay_sn").equals(str(o, "pay_sn")))) {
                    if (to == -1) {
                        each.addProperty("delete_state", 1);
                    } else {
                        each.addProperty("order_state", to);
                    }
                }
            }
        }
        if (to == 40) {
            o.addProperty("finnshed_time", now(s));
        }
        JsonObject d = new JsonObject();
        d.addProperty("order_state_name", label(state(o), o));
        d.add("botton_group", storeButtons(o));
        return ok(d);
    }

    // ---- today's orders: paid orders waiting for delivery, one entry an address and delivery date

    private static List<JsonObject> todayOrders(BackendServer s, BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> g : groups(s, r.member)) {
            for (JsonObject o : g) {
                if (state(o) == 20) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    private static JsonObject todayTotal(BackendServer s, BackendServer.Req r) {
        Map<String, JsonObject> by = new LinkedHashMap<>();
        for (JsonObject o : todayOrders(s, r)) {
            JsonObject addr = o.getAsJsonObject("address");
            String key = str(o, "address_id") + "|" + deliveryDate(o);
            JsonObject t = by.get(key);
            if (t == null) {
                t = new JsonObject();
                t.addProperty("pay_amount", "0.00");
                t.addProperty("address_id", str(o, "address_id"));
                t.addProperty("true_name", str(addr, "true_name"));
                t.addProperty("mob_phone", str(addr, "mob_phone"));
                t.addProperty("shopname", str(addr, "address_name"));
                t.addProperty("warehouse_id", "1");
                t.addProperty("delivery_batch", "1");
                t.addProperty("delivery_date", deliveryDate(o));
                t.addProperty("predict_delivery_time", "");
                t.addProperty("logistics_type", o.get("logistics_type").getAsInt());
                t.addProperty("order_tips", "2".equals(str(o, "logistics_type")) ? "到店自提" : "商家配送");
                t.add("order_goods", new JsonArray());
                by.put(key, t);
            }
            t.addProperty("pay_amount", money(dec(str(t, "pay_amount")).add(dec(str(o, "order_amount")))));
            for (JsonElement e : goodsList(o)) {
                t.getAsJsonArray("order_goods").add(e);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : by.values()) {
            out.add(t);
        }
        return ok(out);
    }

    private static JsonObject todayDetail(BackendServer s, BackendServer.Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : todayOrders(s, r)) {
            if (str(o, "address_id").equals(r.param("address_id")) && deliveryDate(o).equals(r.param("delivery_date"))) {
                hits.add(o);
            }
        }
        if (hits.isEmpty()) {
            return fail(400, "今日暂无订单");
        }
        JsonObject first = hits.get(0);
        JsonObject addr = first.getAsJsonObject("address");
        JsonObject d = new JsonObject();
        JsonObject a = new JsonObject();
        a.addProperty("member_id", str(first, "member_id"));
        a.addProperty("address", (str(addr, "area_info") + " " + str(addr, "address")).trim());
        a.addProperty("address_dimension", str(addr, "address_dimension"));
        a.addProperty("address_longitude", str(addr, "address_longitude"));
        a.addProperty("true_name", str(addr, "true_name"));
        a.addProperty("mob_phone", str(addr, "mob_phone"));
        a.addProperty("shopname", str(addr, "address_name"));
        a.addProperty("order_remark", str(first, "order_remark"));
        a.addProperty("delivery_date", deliveryDate(first));
        d.add("address", a);
        d.addProperty("delivery_date", deliveryDate(first));
        d.addProperty("delivery_tip", "预计" + deliveryDate(first) + "送达");
        d.addProperty("logistics_type", first.get("logistics_type").getAsInt());
        d.addProperty("shipping_rule_url", "");
        JsonArray list = new JsonArray();
        for (JsonObject o : hits) {
            JsonObject x = new JsonObject();
            JsonObject b = new JsonObject();
            b.addProperty("if_cancel", true);
            x.add("button", b);
            x.addProperty("goods_num", String.valueOf(goodsNum(java.util.Collections.singletonList(o))));
            x.addProperty("order_id", str(o, "order_id"));
            x.addProperty("order_state_tip", "待发货");
            x.addProperty("pay_id", str(o, "pay_sn"));
            x.addProperty("store_id", str(o, "store_id"));
            x.addProperty("store_name", str(o, "store_name"));
            x.addProperty("total_amount", str(o, "order_amount"));
            x.add("order_goods", goodsList(o));
            list.add(x);
        }
        d.add("list", list);
        JsonObject t = new JsonObject();
        t.addProperty("goods_amount", money(sum(hits, "goods_amount")));
        t.addProperty("goods_original_amount", money(sum(hits, "goods_amount")));
        t.addProperty("goods_num", String.valueOf(goodsNum(hits)));
        t.addProperty("pay_amount", money(sum(hits, "order_amount")));
        t.addProperty("order_amount", money(sum(hits, "order_amount")));
        t.addProperty("total_amount", money(sum(hits, "order_amount")));
        t.addProperty("pd_amount", money(sum(hits, "pd_amount")));
        t.addProperty("rpt_amount", money(sum(hits, "rpt_amount")));
        t.addProperty("box_amount", money(sum(hits, "box_amount")));
        t.addProperty("predict_shipping_amount", money(sum(hits, "shipping_fee")));
        t.addProperty("pay_shipping_amount", money(sum(hits, "shipping_fee")));
        t.addProperty("shipping_coupon_amount", "0.00");
        t.addProperty("activity_discount_amount", "0.00");
        t.addProperty("refund_shipping_amount", "0.00");
        t.addProperty("refund_shipping_tip", "");
        // the label the screen shows in brackets
        t.addProperty("order_volume", "体积" + money(volume(hits)) + "m³");
        d.add("total_amount", t);
        return ok(d);
    }

    // ---- refunds

    static List<JsonObject> mine(BackendServer s, String list, JsonObject member) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (str(e.getAsJsonObject(), "member_id").equals(str(member, "member_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> all, BackendServer.Req r, int def) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("pagesize", r.intParam("page_size", def)));
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    private static JsonObject refundList(BackendServer s, BackendServer.Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject f : mine(s, "refunds", r.member)) {
            if (str(f, "refer").equals(r.param("refer"))) {
                hits.add(0, f);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject f : page(hits, r, 15)) {
            int st = f.get("state").getAsInt();
            JsonObject x = new JsonObject();
            x.addProperty("refund_id", str(f, "refund_id"));
            x.addProperty("refund_sn", str(f, "refund_sn"));
            x.addProperty("order_sn", str(f, "order_sn"));
            x.addProperty("store_name", str(f, "store_name"));
            x.addProperty("add_time", str(f, "add_time"));
            x.addProperty("refund_amount", str(f, "refund_amount"));
            x.addProperty("state_str", st == 1 ? "退款处理中" : st == 2 ? "退款成功" : "退款关闭");
            x.addProperty("highlight", st == 1 ? 1 : 0);
            int n = 0;
            for (JsonElement e : f.getAsJsonArray("goods")) {
                n += e.getAsJsonObject().get("goods_num").getAsInt();
            }
            x.addProperty("goods_num", String.valueOf(n));
            x.add("order_goods_list", f.get("goods").deepCopy());
            list.add(x);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    private static JsonObject refundInfo(BackendServer s, BackendServer.Req r) {
        for (JsonObject f : mine(s, "refunds", r.member)) {
            if (str(f, "refund_id").equals(r.param("refund_id"))) {
                JsonObject d = new JsonObject();
                d.addProperty("refund_sn", str(f, "refund_sn"));
                d.addProperty("refund_amount", str(f, "refund_amount"));
                d.addProperty("refund_away", str(f, "refund_away"));
                int n = 0;
                for (JsonElement e : f.getAsJsonArray("goods")) {
                    n += e.getAsJsonObject().get("goods_num").getAsInt();
                }
                d.addProperty("goods_num", String.valueOf(n));
                d.addProperty("refund_type", f.get("refund_type").getAsInt());
                d.addProperty("refund_str", str(f, "refund_str"));
                if (dec(str(f, "pay_amount")).signum() > 0 || dec(str(f, "pd_amount")).signum() > 0) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("pay_amount", str(f, "pay_amount"));
                    detail.addProperty("pd_amount", str(f, "pd_amount"));
                    d.add("refund_detail", detail);
                }
                return ok(d);
            }
        }
        return fail(400, "退款记录不存在");
    }

    // ---- evaluation

    static JsonObject ownOrder(BackendServer s, BackendServer.Req r) {
        for (List<JsonObject> g : groups(s, r.member)) {
            for (JsonObject o : g) {
                if (str(o, "order_id").equals(r.param("order_id"))) {
                    return o;
                }
            }
        }
        return null;
    }

    static String evaluable(JsonObject o) {
        if (o == null) {
            return "订单不存在";
        }
        if (state(o) != 40) {
            return "订单未完成，不能评价";
        }
        return "1".equals(str(o, "evaluation_state")) ? "该订单已评价" : null;
    }

    private static JsonObject evaluatePage(BackendServer s, BackendServer.Req r) {
        JsonObject o = ownOrder(s, r);
        String bad = evaluable(o);
        if (bad != null) {
            return fail(400, bad);
        }
        JsonObject d = new JsonObject();
        d.addProperty("store_id", str(o, "store_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("order_goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            x.addProperty("rec_id", str(g, "rec_id"));
            x.addProperty("goods_id", str(g, "goods_id"));
            x.addProperty("goods_name", str(g, "goods_name"));
            x.addProperty("goods_image", image(g));
            list.add(x);
        }
        d.add("goods_list", list);
        return ok(d);
    }

    // goods: {rec_id: {score, comment, evaluate_image: [name]}}; every goods and the store need stars
    private static JsonObject evaluateSubmit(BackendServer s, BackendServer.Req r) {
        JsonObject o = ownOrder(s, r);
        String bad = evaluable(o);
        if (bad != null) {
            return fail(400, bad);
        }
        JsonObject goods;
        try {
            goods = JsonParser.parseString(r.param("goods")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(400, "请给所有的商品评分");
        }
        for (JsonElement e : o.getAsJsonArray("order_goods")) {
            JsonObject c = goods.getAsJsonObject(str(e.getAsJsonObject(), "rec_id"));
            int score = c == null ? 0 : c.has("score") ? c.get("score").getAsInt() : 0;
            if (score < 1 || score > 5) {
                return fail(400, "请给所有的商品评分");
            }
        }
        for (String k : new String[]{"desccredit", "servicecredit", "deliverycredit"}) {
            if (r.intParam(k, 0) < 1 || r.intParam(k, 0) > 5) {
                return fail(400, "请给店铺评分");
            }
        }
        JsonObject ev = new JsonObject();
        ev.add("goods", goods);
        for (String k : new String[]{"desccredit", "servicecredit", "deliverycredit"}) {
            ev.addProperty(k, r.intParam(k, 0));
        }
        o.add("evaluation", ev);
        o.addProperty("evaluation_state", 1);
        // the comments show on the goods pages
        for (JsonElement e : o.getAsJsonArray("order_goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject c = goods.getAsJsonObject(str(g, "rec_id"));
            JsonObject gc = new JsonObject();
            gc.addProperty("geval_id", s.nextId("goods_comments", "geval_id"));
            gc.add("geval_goodsid", g.get("goods_id"));
            gc.add("geval_storeid", o.get("store_id"));
            gc.addProperty("geval_scores", c.get("score").getAsInt());
            gc.addProperty("geval_content", c.has("comment") ? c.get("comment").getAsString() : "");
            gc.add("geval_frommemberid", r.member.get("member_id"));
            gc.add("geval_frommembername", r.member.get("member_name"));
            gc.addProperty("geval_addtime", now(s));
            JsonArray imgs = new JsonArray();
            if (c.has("evaluate_image")) {
                for (JsonElement img : c.getAsJsonArray("evaluate_image")) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("small", s.baseUrl() + "uploads/" + img.getAsString());
                    pic.addProperty("big", s.baseUrl() + "uploads/" + img.getAsString());
                    imgs.add(pic);
                }
            }
            gc.add("geval_image", imgs);
            s.list("goods_comments").add(gc);
        }
        return ok(null);
    }

    // ---- delivery invoices

    private static JsonObject logisticsList(BackendServer s, BackendServer.Req r) {
        String begin = r.param("begin_date");
        String end = r.param("end_date");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject l : mine(s, "logistics", r.member)) {
            String day = str(l, "delivery_date");
            if ((begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                hits.add(l);
            }
        }
        hits.sort((a, b) -> str(b, "delivery_date").compareTo(str(a, "delivery_date")));
        JsonArray out = new JsonArray();
        for (JsonObject l : page(hits, r, 10)) {
            JsonObject x = new JsonObject();
            x.addProperty("logistics_order_id", str(l, "logistics_order_id"));
            x.addProperty("delivery_date", str(l, "delivery_date"));
            x.addProperty("shopnc_name", str(l, "shopnc_name"));
            x.addProperty("goods_num", String.valueOf(l.getAsJsonArray("goods").size()));
            x.addProperty("shipping_amount", str(l, "shipping_amount"));
            x.addProperty("goods_amount", money(goodsAmount(l)));
            x.addProperty("un_pay_amount", str(l, "un_pay_amount"));
            x.addProperty("message", str(l, "message"));
            JsonArray pics = new JsonArray();
            for (JsonElement e : l.getAsJsonArray("goods")) {
                JsonObject p = new JsonObject();
                p.addProperty("goods_image", str(e.getAsJsonObject(), "goods_image"));
                p.addProperty("goods_name", str(e.getAsJsonObject(), "goods_detail_name"));
                pics.add(p);
            }
            x.add("goods_info", pics);
            out.add(x);
        }
        return ok(out);
    }

    static BigDecimal goodsAmount(JsonObject l) {
        BigDecimal v = BigDecimal.ZERO;
        for (JsonElement e : l.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            v = v.add(dec(str(g, "goods_price")).multiply(dec(str(g, "goods_out_num"))));
        }
        return v;
    }

    private static JsonObject logisticsDetail(BackendServer s, BackendServer.Req r) {
        for (JsonObject l : mine(s, "logistics", r.member)) {
            if (!str(l, "logistics_order_id").equals(r.param("logistics_id"))) {
                continue;
            }
            JsonObject d = new JsonObject();
            for (String k : new String[]{"buyer_name", "buyer_phone", "delivery_date", "shopname", "address", "shipping_amount",
                    "rpt_receipt", "online_refund_amount", "pre_refund_amount", "change_amount", "scene_receipt",
                    "suf_refund_amount", "member_remark", "shipping_coupon_amount", "un_pay_amount", "message"}) {
                d.addProperty(k, str(l, k));
            }
            BigDecimal goods = goodsAmount(l);
            BigDecimal ship = dec(str(l, "shipping_amount"));
            d.addProperty("order_amount_total", money(goods));
            d.addProperty("online_amount", money(goods.add(ship).subtract(dec(str(l, "un_pay_amount")))));
            d.addProperty("should", money(goods.add(ship)));
            d.addProperty("is_shipping_refund", l.get("is_shipping_refund").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonElement e : l.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                for (String k : new String[]{"goods_detail_name", "goods_grade", "goods_image", "goods_specifications", "goods_num", "goods_volume"}) {
                    x.addProperty(k, str(g, k));
                }
                x.addProperty("goods_out_num", g.get("goods_out_num").getAsInt());
                x.addProperty("amount_str", "¥" + money(dec(str(g, "goods_price")).multiply(dec(str(g, "goods_out_num")))));
                list.add(x);
            }
            d.add("goods_list", list);
            return ok(d);
        }
        return fail(400, "发货单不存在");
    }

    // ---- fruit boxes: held boxes less those in applications not refused

    private static JsonObject boxList(BackendServer s, BackendServer.Req r) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : mine(s, "fruit_boxes", r.member)) {
            int left = b.get("box_count").getAsInt();
            for (JsonObject a : mine(s, "fruit_box_refunds", r.member)) {
                if (a.get("apply_status").getAsInt() != 30) {
                    for (JsonElement e : a.getAsJsonArray("line")) {
                        if (str(e.getAsJsonObject(), "fruit_box_id").equals(str(b, "fruit_box_id"))) {
                            left -= e.getAsJsonObject().get("box_count").getAsInt();
                        }
                    }
                }
            }
            if (left > 0) {
                JsonObject x = b.deepCopy();
                x.remove("member_id");
                x.remove("box_count");
                x.addProperty("can_box_count", String.valueOf(left));
                x.addProperty("can_box_amount", money(dec(str(b, "fruit_box_price")).multiply(BigDecimal.valueOf(left))));
                hits.add(x);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject x : page(hits, r, 10)) {
            list.add(x);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    private static JsonObject boxRefunds(BackendServer s, BackendServer.Req r) {
        List<JsonObject> hits = mine(s, "fruit_box_refunds", r.member);
        hits.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject a : page(hits, r, 10)) {
            JsonObject x = a.deepCopy();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : x.getAsJsonArray("line")) {
                JsonObject line = e.getAsJsonObject();
                BigDecimal amount = dec(str(line, "fruit_box_price")).multiply(dec(str(line, "box_count")));
                line.addProperty("total_amount", amount.doubleValue());
                total = total.add(amount);
            }
            x.addProperty("refund_total", money(total));
            list.add(x);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    // ---- values

    static long now(BackendServer s) {
        return System.currentTimeMillis() / 1000 + s.clockSkew;
    }

    static String date(long seconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(seconds * 1000));
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static BigDecimal dec(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
