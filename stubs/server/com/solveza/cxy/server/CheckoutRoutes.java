// Server stand-in routes: cart, checkout, pay, addresses (and the map's nearby places), shipping coupons.
package com.solveza.cxy.server;

import android.location.Location;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.lbssearch.TencentSearch;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.solveza.cxy.server.BackendServer.fail;
import static com.solveza.cxy.server.BackendServer.needLogin;
import static com.solveza.cxy.server.BackendServer.ok;

final class CheckoutRoutes {
    static final String DELIVERY = "isnot_dlyp";
    static final String PICK = "is_dlyp";
    static final String POINT = "is_community";
    static final String[] OUTSIDE = {"wxpay", "alipay", "un_alipay", "un_wxpay"};

    private CheckoutRoutes() {
    }

    static void register(BackendServer s) {
        s.route("app/new-cart/cart_list", r -> {
            if (r.member == null) return needLogin();
            applySelect(s, r);
            return cartList(s, r, "");
        });
        s.route("app/new-cart/cart_add", r -> cartAdd(s, r));
        s.route("app/new-cart/cart_del", r -> {
            if (r.member == null) return needLogin();
            List<String> ids = ids(r.param("cart_id"));
            JsonArray carts = s.list("carts");
            for (int i = carts.size() - 1; i >= 0; i--) {
                JsonObject c = carts.get(i).getAsJsonObject();
                if (mine(c, r) && ids.contains(str(c, "cart_id"))) carts.remove(i);
            }
            return cartList(s, r, "");
        });
        s.route("app/buy/pre_buy", r -> r.member == null ? needLogin() : preBuy(s, r));
        s.route("app/buy/buy", r -> r.member == null ? needLogin() : buy(s, r));
        s.route("app/buy/payment-list", r -> ok(payments(s)));
        s.route("app/pay/payment-code", r -> ok(payments(s)));
        s.route("app/order/online-payment-code", r -> {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : s.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (r.param("pay_id").equals(str(o, "pay_sn")) || r.param("pay_id").equals(str(o, "order_id"))) sum = sum.add(new BigDecimal(str(o, "order_amount")));
            }
            JsonObject d = new JsonObject();
            d.add("payment_list", payments(s));
            d.addProperty("dialog_tips", "");
            d.addProperty("need_pay_amount", money(sum));
            return ok(d);
        });
        s.route("app/buy/pay", r -> r.member == null ? needLogin() : payAgain(s, r));
        s.route("app/buy/again-pay", r -> r.member == null ? needLogin() : payAgain(s, r));
        s.route("app/logistics-pay/pay", r -> {
            if (r.member == null) return needLogin();
            // the invoice's own pay_sn and what it still owes; outside billing leaves it unpaid
            JsonObject l = s.find("logistics", "logistics_order_id", r.param("logistics_order_id"));
            if (l == null || !mine(l, r)) return fail(400, "发货单不存在");
            JsonObject d = payAnswer(r.param("payment_method"), str(l, "pay_sn"), money(new BigDecimal(str(l, "un_pay_amount"))));
            return ok(d);
        });
        // the app asks after an outside payment: nothing outside ever pays here
        s.route("app/pay/sync-payment-query", r -> {
            JsonObject o = s.find("orders", "pay_sn", r.param("pay_sn"));
            return o != null && o.get("order_state").getAsInt() == 20 ? ok(null) : fail(400, "订单未支付");
        });
        s.route("app/buy/pre_shipping", r -> {
            if (r.member == null) return needLogin();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject o : orders(s, r.param("pay_sn"))) sum = sum.add(new BigDecimal(str(o, "order_amount")));
            if (sum.signum() == 0 && orders(s, r.param("pay_sn")).isEmpty()) return fail(400, "订单不存在");
            JsonObject d = new JsonObject();
            d.addProperty("order_amount", money(sum));
            return ok(d);
        });
        s.route("app/address/address_list", r -> {
            if (r.member == null) return needLogin();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("addresses")) {
                if (!mine(e.getAsJsonObject(), r)) continue;
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("is_today_address", 1);
                out.add(a);
            }
            return ok(out);
        });
        s.route("app/address/address_add", r -> saveAddress(s, r, null));
        s.route("app/address/address_edit", r -> {
            if (r.member == null) return needLogin();
            JsonObject a = s.find("addresses", "address_id", r.param("address_id"));
            return a == null || !mine(a, r) ? fail(400, "地址不存在") : saveAddress(s, r, a);
        });
        s.route("app/address/address_del", r -> {
            if (r.member == null) return needLogin();
            JsonObject a = s.find("addresses", "address_id", r.param("address_id"));
            if (a == null || !mine(a, r)) return fail(400, "地址不存在");
            s.list("addresses").remove(a);
            return ok(null);
        });
        s.route("app/address/area_list", r -> ok(s.list("areas").deepCopy()));
        s.route("app/address/delivery_point_list", r -> ok(s.list("pick_stations").deepCopy()));
        s.route("app/address/get-community-list", r -> {
            JsonObject d = new JsonObject();
            d.add("list", s.list("community_points").deepCopy());
            return ok(d);
        });
        s.route("app/address/get-user-address-by-community", r -> {
            if (r.member == null) return needLogin();
            JsonObject p = s.find("community_points", "community_point_id", r.param("community_point_id"));
            if (p == null) return fail(400, "自提点不存在");
            if (r.param("true_name").isEmpty() || !r.param("mob_phone").matches("1\\d{10}")) return fail(400, "请填写正确的提货人信息");
            // the member's pick-up contact for this point, kept for pre_buy and buy
            JsonObject c = pointContact(s, r, p);
            if (c == null) {
                c = new JsonObject();
                c.add("member_id", r.member.get("member_id"));
                c.add("community_point_id", p.get("community_point_id"));
                s.list("community_contacts").add(c);
            }
            c.addProperty("true_name", r.param("true_name"));
            c.addProperty("mob_phone", r.param("mob_phone"));
            return ok(pointAddress(s, r, p));
        });
        // the map web service's nearby places (NetUtil.getTencentMap with map_host set)
        s.route("ws/place/v1/here", CheckoutRoutes::nearby);
        s.route("app/member/expect_delivery_time", r -> ok(s.list("delivery_times").deepCopy()));
        s.route("app/membercenter/get_userinfo_by_invite_code", r -> {
            JsonObject sale = s.find("sales", "invite_code", r.param("invite_code"));
            return sale == null ? fail(400, "邀请码不存在") : ok(sale.deepCopy());
        });
        s.route("app/member/template-list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("ship_coupon_templates")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("coupon_num", r.member == null ? 0 : heldCoupons(s, r, str(t, "shipping_coupon_template_id"), false).size());
                out.add(t);
            }
            return ok(out);
        });
        s.route("app/shipping-coupon/buy", r -> r.member == null ? needLogin() : buyCoupon(s, r));
        s.route("app/shipping-coupon/expire-list", r -> {
            if (r.member == null) return needLogin();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("ship_coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (mine(c, r) && (c.get("use_state").getAsInt() != 1 || c.get("end_date").getAsLong() < now())) {
                    out.add(coupon(c, BigDecimal.ZERO));
                }
            }
            return ok(out);
        });
    }

    // ---- cart

    private static JsonObject cartAdd(BackendServer s, BackendServer.Req r) {
        if (r.member == null) return needLogin();
        JsonObject g = s.find("goods", "goods_id", r.param("goods_id"));
        if (g == null || g.get("goods_state").getAsInt() == 0) return fail(400, "商品已下架");
        applySelect(s, r);
        JsonObject line = null;
        for (JsonElement e : s.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (mine(c, r) && str(c, "goods_id").equals(str(g, "goods_id"))) line = c;
        }
        int num = r.intParam("goods_num", 1);
        int total = "1".equals(r.param("if_num")) || line == null ? num : line.get("goods_num").getAsInt() + num;
        int storage = g.get("goods_storage").getAsInt();
        if (total < minNum(g)) return fail(400, "该商品最少购买" + minNum(g) + "件");
        if (total > storage) return fail(400, storage == 0 ? "商品已售罄" : "该商品最多购买" + storage + "件");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("cart_id", s.nextId("carts", "cart_id"));
            line.add("member_id", r.member.get("member_id"));
            line.add("goods_id", g.get("goods_id"));
            line.addProperty("select", 1);
            s.list("carts").add(line);
        }
        line.addProperty("goods_num", total);
        return cartList(s, r, "");
    }

    /** select names every chosen line ("0" none): the others are no longer chosen. */
    private static void applySelect(BackendServer s, BackendServer.Req r) {
        if (!r.params.containsKey("select")) return;
        List<String> sel = ids(r.param("select"));
        for (JsonElement e : s.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (mine(c, r)) c.addProperty("select", sel.contains(str(c, "cart_id")) ? 1 : 0);
        }
    }

    /** The member's cart grouped by store, with the sum of the selected valid lines. */
    private static JsonObject cartList(BackendServer s, BackendServer.Req r, String notice) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (JsonElement e : s.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject g = mine(c, r) ? s.find("goods", "goods_id", str(c, "goods_id")) : null;
            if (g == null) continue;
            JsonObject shop = shops.get(str(g, "store_id"));
            if (shop == null) {
                shop = new JsonObject();
                shop.add("store_id", g.get("store_id"));
                shop.addProperty("store_name", str(g, "store_name"));
                shop.addProperty("store_zone", "");
                shop.add("goods", new JsonArray());
                shops.put(str(g, "store_id"), shop);
            }
            int num = c.get("goods_num").getAsInt();
            boolean state = g.get("goods_state").getAsInt() != 0;
            boolean storage = g.get("goods_storage").getAsInt() >= num;
            JsonObject item = new JsonObject();
            item.add("cart_id", c.get("cart_id"));
            item.add("goods_id", g.get("goods_id"));
            item.addProperty("goods_name", str(g, "goods_name"));
            item.addProperty("goods_image_url", str(g, "goods_image"));
            item.addProperty("goods_price", str(g, "goods_price"));
            item.addProperty("goods_original_price", str(g, "goods_marketprice"));
            item.addProperty("goods_number", str(g, "goods_number"));
            item.addProperty("goods_grade", str(g, "goods_grade"));
            item.addProperty("goods_num", num);
            item.add("goods_storage", g.get("goods_storage"));
            item.addProperty("minnum", minNum(g));
            item.addProperty("select", c.has("select") ? c.get("select").getAsInt() : 1);
            item.addProperty("state", state);
            item.addProperty("storage_state", storage);
            JsonObject price = new JsonObject();
            price.addProperty("type", "normal");
            price.addProperty("price", str(g, "goods_price"));
            price.addProperty("num", num);
            JsonArray prices = new JsonArray();
            prices.add(price);
            item.add("goods_price_arr", prices);
            shop.getAsJsonArray("goods").add(item);
            count += num;
            if (state && storage && item.get("select").getAsInt() == 1) {
                sum = sum.add(new BigDecimal(str(g, "goods_price")).multiply(BigDecimal.valueOf(num)));
            }
        }
        JsonArray group = new JsonArray();
        shops.values().forEach(group::add);
        JsonArray list = new JsonArray();
        if (group.size() > 0) list.add(group);
        JsonObject d = new JsonObject();
        d.addProperty("sum", money(sum));
        d.addProperty("cart_count", count);
        d.addProperty("price_notice", notice);
        d.addProperty("gbd_tips", "");
        d.addProperty("count_down_time", 0);
        d.add("cart_list", list);
        return ok(d);
    }

    // ---- checkout

    /** The goods to buy: cart lines by cart_id, or one goods_id with goods_num; null if none is valid. */
    private static List<JsonObject> buyLines(BackendServer s, BackendServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        if (!r.param("cart_id").isEmpty()) {
            for (String id : ids(r.param("cart_id"))) {
                JsonObject c = s.find("carts", "cart_id", id);
                if (c != null && mine(c, r)) out.add(line(s.find("goods", "goods_id", str(c, "goods_id")), c.get("goods_num").getAsInt()));
            }
        } else {
            out.add(line(s.find("goods", "goods_id", r.param("goods_id")), r.intParam("goods_num", 0)));
        }
        return out;
    }

    private static JsonObject line(JsonObject g, int num) {
        JsonObject l = new JsonObject();
        l.add("g", g);
        l.addProperty("num", num);
        return l;
    }

    /** Checks the lines against stock; the refusal message, or null. */
    private static String check(List<JsonObject> lines) {
        if (lines.isEmpty()) return "请选择商品";
        for (JsonObject l : lines) {
            JsonObject g = l.getAsJsonObject("g");
            int num = l.get("num").getAsInt();
            if (g == null || g.get("goods_state").getAsInt() == 0) return "商品已下架";
            if (num < 1 || num > g.get("goods_storage").getAsInt()) return g.get("goods_name").getAsString() + "库存不足";
        }
        return null;
    }

    private static JsonObject preBuy(BackendServer s, BackendServer.Req r) {
        List<JsonObject> lines = buyLines(s, r);
        String bad = check(lines);
        if (bad != null) return fail(400, bad);
        String mode = mode(s, r);
        JsonObject address = DELIVERY.equals(mode) ? address(s, r) : home(s, r);
        JsonObject calc = calc(s, r, lines, DELIVERY.equals(mode) ? address : null);
        if (calc.has("error")) return fail(400, calc.get("error").getAsString());
        JsonObject d = new JsonObject();
        JsonObject addr = new JsonObject();
        addr.addProperty("default_type", mode);
        if (address != null) addr.add(DELIVERY, address.deepCopy());
        // every mode the stand-in has stations or points for: the one asked for, else the first
        JsonArray stations = s.list("pick_stations"), points = s.list("community_points");
        JsonObject station = s.find("pick_stations", "dlyp_id", r.param("dlyp_id"));
        if (station == null && stations.size() > 0) station = stations.get(0).getAsJsonObject();
        if (station != null) addr.add(PICK, withContact(s, r, station));
        JsonObject point = askedPoint(s, r);
        if (point == null && points.size() > 0) point = points.get(0).getAsJsonObject();
        if (point != null) addr.add(POINT, pointAddress(s, r, point));
        d.add("address_arr", addr);
        d.addProperty("default_payment_code", "wxpay");
        d.addProperty("payment_list", payments(s).toString());
        JsonObject pd = new JsonObject();
        pd.addProperty("member_paypwd", r.member.has("member_paypwd"));
        pd.addProperty("pd_amount", str(r.member, "available_predeposit"));
        d.add("predeposit", pd);
        d.addProperty("discount_list", discounts(s, r, calc).toString());
        JsonArray templates = s.list("ship_coupon_templates");
        if (templates.size() > 0) d.addProperty("buy_shipping_coupon_notice", templates.get(0).toString());
        d.addProperty("community_shipping_notice", POINT.equals(mode) ? str(point.getAsJsonObject("delivery_day_arr"), "shipping_notice") : "");
        d.addProperty("dlyp_count", stations.size());
        d.add("store_goods_list", calc.get("groups"));
        d.addProperty("amount_total", calc.get("total").toString());
        d.addProperty("hash", Integer.toHexString(calc.get("total").toString().hashCode()));
        return ok(d);
    }

    /**
     * Sums the lines per store: goods, shipping (free from the rule's amount), the chosen shipping
     * coupon per store, the chosen red packet or full reduction, and the balance when asked.
     */
    private static JsonObject calc(BackendServer s, BackendServer.Req r, List<JsonObject> lines, JsonObject address) {
        JsonObject rule = s.store.getAsJsonObject("shipping_rule");
        Map<String, JsonArray> byStore = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            byStore.computeIfAbsent(str(l.getAsJsonObject("g"), "store_id"), k -> new JsonArray()).add(l);
        }
        Map<String, String> chosen = new LinkedHashMap<>();
        if (!r.param("shipping_coupon_json").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.param("shipping_coupon_json")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                chosen.put(str(o, "warehouse_id"), str(o, "shipping_coupon_id"));
            }
        }
        BigDecimal goods = BigDecimal.ZERO, shipping = BigDecimal.ZERO, couponOff = BigDecimal.ZERO;
        JsonArray groups = new JsonArray();
        List<String> used = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : byStore.entrySet()) {
            BigDecimal storeTotal = BigDecimal.ZERO;
            JsonArray goodsList = new JsonArray();
            String storeName = "";
            for (JsonElement le : e.getValue()) {
                JsonObject g = le.getAsJsonObject().getAsJsonObject("g");
                int num = le.getAsJsonObject().get("num").getAsInt();
                storeName = str(g, "store_name");
                BigDecimal line = new BigDecimal(str(g, "goods_price")).multiply(BigDecimal.valueOf(num));
                storeTotal = storeTotal.add(line);
                JsonObject gl = new JsonObject();
                gl.add("goods_id", g.get("goods_id"));
                gl.addProperty("goods_name", str(g, "goods_name"));
                gl.addProperty("goods_image", str(g, "goods_image"));
                gl.addProperty("original_goods_price", str(g, "goods_price"));
                gl.addProperty("buy_goods_price", money(line));
                gl.addProperty("goods_number", str(g, "goods_number"));
                gl.addProperty("goods_num", String.valueOf(num));
                gl.addProperty("goods_grade", str(g, "goods_grade"));
                gl.addProperty("is_logistics", 1);
                gl.addProperty("is_dlyp", s.list("pick_stations").size() > 0 ? 1 : 0);
                gl.addProperty("is_community", s.list("community_points").size() > 0 ? 1 : 0);
                goodsList.add(gl);
            }
            BigDecimal ship = address == null || storeTotal.compareTo(new BigDecimal(str(rule, "free_over"))) >= 0
                    ? BigDecimal.ZERO : new BigDecimal(str(rule, "fee"));
            // the member's usable coupons for this store's shipping; the chosen one takes off up to the fee
            JsonArray couponList = new JsonArray();
            BigDecimal off = BigDecimal.ZERO;
            int chosenId = 0;
            for (JsonObject c : heldCoupons(s, r, null, true)) {
                if (used.contains(str(c, "shipping_coupon_id"))) continue;
                BigDecimal can = new BigDecimal(str(c, "coupon_price")).min(ship);
                JsonObject cb = coupon(c, can);
                if (str(c, "shipping_coupon_id").equals(chosen.get(e.getKey())) && ship.signum() > 0) {
                    cb.addProperty("is_select", 1);
                    off = can;
                    chosenId = c.get("shipping_coupon_id").getAsInt();
                    used.add(str(c, "shipping_coupon_id"));
                }
                couponList.add(cb);
            }
            if (chosen.containsKey(e.getKey()) && !"0".equals(chosen.get(e.getKey())) && chosenId == 0) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "运费券不可用");
                return err;
            }
            goods = goods.add(storeTotal);
            shipping = shipping.add(ship);
            couponOff = couponOff.add(off);
            JsonObject shop = new JsonObject();
            shop.addProperty("store_id", e.getKey());
            shop.addProperty("store_name", storeName);
            shop.addProperty("store_goods_total", money(storeTotal));
            shop.add("goods_list", goodsList);
            JsonArray shopList = new JsonArray();
            shopList.add(shop);
            JsonObject info = new JsonObject();
            info.addProperty("warehouse_id", e.getKey());
            info.addProperty("delivery_date", "");
            info.addProperty("delivery_batch", 0);
            info.addProperty("store_goods_total", money(storeTotal));
            info.addProperty("store_goods_original_total", money(storeTotal));
            info.addProperty("store_goods_discount_total", "0.00");
            info.addProperty("shipping_amount", money(ship));
            info.addProperty("pay_shipping_amount", money(ship.subtract(off)));
            info.addProperty("store_pay_amount", money(storeTotal.add(ship).subtract(off)));
            info.addProperty("store_goods_num", String.valueOf(goodsList.size()));
            info.addProperty("store_box_amount_total", "0.00");
            JsonObject tips = new JsonObject();
            String mode = mode(s, r);
            tips.addProperty("logistics_type_tip", storeName + (PICK.equals(mode) ? " 中心仓自提" : POINT.equals(mode) ? " 站点自提" : " 物流配送"));
            tips.addProperty("delivery_date_tip", "预计" + day(now() + 86400) + "送达");
            tips.addProperty("payment_tip", "");
            info.add("tips", tips);
            JsonObject sd = new JsonObject();
            sd.addProperty("shipping_pay_amount", money(ship.subtract(off)));
            sd.addProperty("goods_total_volume", "0.01");
            sd.addProperty("today_total_shipping_amount", money(ship));
            sd.addProperty("paid_shipping_amount", "0.00");
            sd.addProperty("shipping_rule_url", "https://m.shop.example/shipping_rule.html");
            info.add("shipping_data", sd);
            JsonObject group = new JsonObject();
            group.addProperty("shipping_amount", money(ship));
            group.addProperty("shipping_pay_amount", money(ship.subtract(off)));
            group.addProperty("shipping_coupon_id", chosenId);
            group.addProperty("shipping_coupon_price", money(off));
            group.addProperty("shipping_coupon_max_price_notice", "");
            group.addProperty("canuse_shippingcoupon", couponList.size() > 0 && ship.signum() > 0 ? 1 : 0);
            group.add("shipping_coupon_list", couponList);
            group.add("list", shopList);
            group.add("info", info);
            groups.add(group);
        }
        // one of: the chosen red packet (limit reached) or the chosen full reduction
        BigDecimal rpt = BigDecimal.ZERO, reduction = BigDecimal.ZERO;
        JsonObject packet = packet(s, r, r.param("rpacket_id"));
        JsonObject full = s.find("full_reductions", "activity_full_reduction_rule_id", r.param("activity_full_reduction_rule_id"));
        // "0" for both asks for the best one the goods reach
        if ("0".equals(r.param("rpacket_id")) && "0".equals(r.param("activity_full_reduction_rule_id"))) {
            for (JsonElement e : s.list("red_packets")) {
                JsonObject p = e.getAsJsonObject();
                if (usablePacket(r, p) && goods.compareTo(new BigDecimal(str(p, "rpacket_limit"))) >= 0
                        && (packet == null || new BigDecimal(str(p, "rpacket_price")).compareTo(new BigDecimal(str(packet, "rpacket_price"))) > 0)) packet = p;
            }
            for (JsonElement e : packet != null ? new JsonArray() : s.list("full_reductions")) {
                JsonObject f = e.getAsJsonObject();
                if (goods.compareTo(new BigDecimal(str(f, "full_amount"))) >= 0) full = f;
            }
        }
        if (packet != null) {
            if (goods.compareTo(new BigDecimal(str(packet, "rpacket_limit"))) < 0) return error("未达到红包使用金额");
            rpt = new BigDecimal(str(packet, "rpacket_price")).min(goods);
        } else if (full != null && goods.compareTo(new BigDecimal(str(full, "full_amount"))) >= 0) {
            reduction = new BigDecimal(str(full, "reduction_amount"));
        }
        BigDecimal due = goods.add(shipping).subtract(couponOff).subtract(rpt).subtract(reduction).max(BigDecimal.ZERO);
        BigDecimal balance = new BigDecimal(r.member.has("available_predeposit") ? str(r.member, "available_predeposit") : "0");
        BigDecimal pd = "1".equals(r.param("is_use_pd")) ? balance.min(due) : BigDecimal.ZERO;
        JsonObject total = new JsonObject();
        total.addProperty("pay_amount", money(due.subtract(pd)));
        total.addProperty("can_use_pd_amount", money(balance.min(due)));
        total.addProperty("rpacket_discount_amount", money(rpt));
        total.addProperty("reduction_discount_amount", money(reduction));
        total.addProperty("shipping_coupon_discount_amount", money(couponOff));
        total.addProperty("goods_discount_amount", "0.00");
        total.addProperty("discount_amount", money(rpt.add(reduction).add(couponOff)));
        total.addProperty("platform_discount_amount", money(rpt.add(reduction).add(couponOff)));
        JsonObject out = new JsonObject();
        out.add("groups", groups);
        out.add("total", total);
        out.addProperty("goods", money(goods));
        out.addProperty("shipping", money(shipping));
        out.addProperty("pd", money(pd));
        out.addProperty("due", money(due));
        out.addProperty("rpacket_id", packet == null ? "" : str(packet, "rpacket_id"));
        out.addProperty("rule_id", reduction.signum() == 0 ? "" : str(full, "activity_full_reduction_rule_id"));
        return out;
    }

    private static JsonObject error(String msg) {
        JsonObject err = new JsonObject();
        err.addProperty("error", msg);
        return err;
    }

    /** The member's red packets and the full reductions, with what each is worth on these goods. */
    private static JsonObject discounts(BackendServer s, BackendServer.Req r, JsonObject calc) {
        BigDecimal goods = new BigDecimal(calc.get("goods").getAsString());
        JsonArray packets = new JsonArray();
        for (JsonElement e : s.list("red_packets")) {
            JsonObject p = e.getAsJsonObject();
            if (!usablePacket(r, p)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("rpacket_id", str(p, "rpacket_id"));
            o.addProperty("rpacket_title", str(p, "rpacket_title"));
            o.addProperty("rpacket_price", str(p, "rpacket_price"));
            o.addProperty("rpacket_limit", str(p, "rpacket_limit"));
            o.addProperty("rpacket_end_date", str(p, "rpacket_end_date"));
            o.addProperty("activity_coupon_type", p.has("activity_coupon_type") ? str(p, "activity_coupon_type") : "1");
            o.addProperty("period", day(p.get("rpacket_end_date").getAsLong()) + "前");
            boolean valid = goods.compareTo(new BigDecimal(str(p, "rpacket_limit"))) >= 0;
            o.addProperty("is_valid", valid ? 1 : 0);
            o.addProperty("check", str(p, "rpacket_id").equals(calc.get("rpacket_id").getAsString()));
            o.addProperty("condition_str", "满" + str(p, "rpacket_limit") + "可用");
            packets.add(o);
        }
        JsonArray fulls = new JsonArray();
        for (JsonElement e : s.list("full_reductions")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("activity_type_goods_label", "全场");
            f.addProperty("is_valid", goods.compareTo(new BigDecimal(str(f, "full_amount"))) >= 0 ? 1 : 0);
            f.addProperty("check", str(f, "activity_full_reduction_rule_id").equals(calc.get("rule_id").getAsString()));
            f.addProperty("condition_str", "满" + str(f, "full_amount") + "减" + str(f, "reduction_amount"));
            fulls.add(f);
        }
        JsonObject info = new JsonObject();
        String pid = calc.get("rpacket_id").getAsString(), fid = calc.get("rule_id").getAsString();
        info.addProperty("recommend_use", !pid.isEmpty() ? 1 : !fid.isEmpty() ? 2 : 0);
        info.addProperty("rpacket_id", pid.isEmpty() ? "0" : pid);
        info.addProperty("activity_full_reduction_rule_id", fid.isEmpty() ? "0" : fid);
        info.addProperty("red_packet_label", packets.size() == 0 ? "暂无可用" : packets.size() + "张可用");
        info.addProperty("full_reduction_label", fulls.size() == 0 ? "暂无可用" : "");
        info.addProperty("discount_amount", calc.getAsJsonObject("total").get("reduction_discount_amount").getAsString());
        JsonObject d = new JsonObject();
        d.add("info", info);
        d.add("rpacket_list", packets);
        d.add("full_reduction", fulls);
        return d;
    }

    private static boolean usablePacket(BackendServer.Req r, JsonObject p) {
        String owner = p.has("member_id") ? str(p, "member_id") : str(p, "rpacket_owner_id");
        int state = p.has("rpacket_state") ? p.get("rpacket_state").getAsInt() : 1;
        long end = p.has("rpacket_end_date") ? p.get("rpacket_end_date").getAsLong() : Long.MAX_VALUE;
        return owner.equals(str(r.member, "member_id")) && state == 1 && end > now();
    }

    private static JsonObject packet(BackendServer s, BackendServer.Req r, String id) {
        if (id.isEmpty() || "0".equals(id) || "-1".equals(id)) return null;
        JsonObject p = s.find("red_packets", "rpacket_id", id);
        return p != null && usablePacket(r, p) ? p : null;
    }

    /** Makes one unpaid order a store (state 10) under one pay_sn; the balance is taken when asked and the password is right. */
    private static JsonObject buy(BackendServer s, BackendServer.Req r) {
        List<JsonObject> lines = buyLines(s, r);
        String bad = check(lines);
        if (bad != null) return fail(400, bad);
        String mode = mode(s, r);
        JsonObject address;
        if (PICK.equals(mode)) {
            JsonObject station = s.find("pick_stations", "dlyp_id", r.param("dlyp_id"));
            if (station == null) return fail(400, "请选择自提地址");
            if (r.param("true_name").isEmpty() || !r.param("mob_phone").matches("1\\d{10}")) return fail(400, "请填写正确的提货人信息");
            address = withContact(s, r, station);
            address.addProperty("true_name", r.param("true_name"));
            address.addProperty("mob_phone", r.param("mob_phone"));
            // the order keeps the station under a delivery address's keys
            address.addProperty("area_info", str(station, "dlyp_area_info"));
            address.addProperty("address", str(station, "dlyp_address"));
            address.addProperty("address_name", str(station, "dlyp_address_name"));
            address.addProperty("address_dimension", str(station, "dlyp_dimension"));
            address.addProperty("address_longitude", str(station, "dlyp_longitude"));
        } else if (POINT.equals(mode)) {
            address = pointAddress(s, r, askedPoint(s, r));
        } else {
            address = address(s, r);
            if (address == null) return fail(400, "请选择收货地址");
        }
        String code = r.param("payment_code");
        if (code.isEmpty()) return fail(400, "请选择付款方式");
        // the app sends the pay password (no is_use_pd) when the balance is to be used
        if (r.params.containsKey("paypwd")) r.params.put("is_use_pd", "1");
        JsonObject calc = calc(s, r, lines, DELIVERY.equals(mode) ? address : null);
        if (calc.has("error")) return fail(400, calc.get("error").getAsString());
        BigDecimal pd = BigDecimal.ZERO;
        if ("1".equals(r.param("is_use_pd"))) {
            if (!r.member.has("member_paypwd")) return fail(400, "请先设置支付密码");
            if (!r.member.get("member_paypwd").getAsString().equals(r.param("paypwd"))) return fail(400, "支付密码错误");
            pd = new BigDecimal(calc.get("pd").getAsString());
        }
        BigDecimal due = new BigDecimal(calc.get("due").getAsString());
        String paySn = "P" + System.currentTimeMillis();
        // each store's remark, by the warehouse_id the app sends it with
        Map<String, String> remarks = new LinkedHashMap<>();
        if (!r.param("pay_message").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.param("pay_message")).getAsJsonArray()) {
                remarks.put(str(e.getAsJsonObject(), "warehouse_id"), str(e.getAsJsonObject(), "remark"));
            }
        }
        BigDecimal left = pd;
        BigDecimal discount = new BigDecimal(calc.getAsJsonObject("total").get("rpacket_discount_amount").getAsString())
                .add(new BigDecimal(calc.getAsJsonObject("total").get("reduction_discount_amount").getAsString()));
        JsonArray groups = calc.getAsJsonArray("groups");
        for (int i = 0; i < groups.size(); i++) {
            JsonObject group = groups.get(i).getAsJsonObject();
            JsonObject info = group.getAsJsonObject("info");
            JsonObject shop = group.getAsJsonArray("list").get(0).getAsJsonObject();
            BigDecimal amount = new BigDecimal(info.get("store_pay_amount").getAsString());
            BigDecimal off = i == 0 ? discount.min(amount) : BigDecimal.ZERO;
            amount = amount.subtract(off);
            BigDecimal usePd = left.min(amount);
            left = left.subtract(usePd);
            JsonObject o = new JsonObject();
            int id = s.nextId("orders", "order_id");
            o.addProperty("order_id", id);
            o.addProperty("order_sn", "O" + paySn.substring(1) + i);
            o.addProperty("pay_sn", paySn);
            o.addProperty("store_id", Integer.parseInt(shop.get("store_id").getAsString()));
            o.addProperty("store_name", shop.get("store_name").getAsString());
            o.add("buyer_id", r.member.get("member_id"));
            o.add("member_id", r.member.get("member_id"));
            o.addProperty("delivery_date", day(now() + 86400));
            o.addProperty("box_amount", "0.00");
            o.addProperty("order_remark", remarks.getOrDefault(str(info, "warehouse_id"), ""));
            o.addProperty("buyer_name", str(r.member, "member_name"));
            o.addProperty("buyer_phone", str(address, "mob_phone"));
            o.addProperty("add_time", now());
            o.addProperty("goods_amount", info.get("store_goods_total").getAsString());
            o.addProperty("shipping_fee", info.get("pay_shipping_amount").getAsString());
            o.addProperty("order_amount", money(amount));
            o.addProperty("pd_amount", money(usePd));
            o.addProperty("rpt_amount", money(i == 0 ? new BigDecimal(calc.getAsJsonObject("total").get("rpacket_discount_amount").getAsString()) : BigDecimal.ZERO));
            o.addProperty("payment_code", code);
            o.addProperty("order_state", 10);
            o.addProperty("order_state_name", "待付款");
            o.add("address_id", address.get("address_id"));
            o.add("address", address.deepCopy());
            o.addProperty("refund_state", 0);
            o.addProperty("delete_state", 0);
            o.addProperty("evaluation_state", 0);
            o.addProperty("logistics_type", DELIVERY.equals(mode) ? 1 : 2);
            JsonArray og = new JsonArray();
            int num = 0;
            for (JsonElement ge : shop.getAsJsonArray("goods_list")) {
                JsonObject g = ge.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("rec_id", id * 100 + og.size() + 1);
                item.addProperty("order_id", id);
                item.add("goods_id", g.get("goods_id"));
                item.add("goods_name", g.get("goods_name"));
                item.add("goods_price", g.get("original_goods_price"));
                item.addProperty("goods_num", Integer.parseInt(g.get("goods_num").getAsString()));
                item.add("goods_image_url", g.get("goods_image"));
                item.add("goods_pay_price", g.get("original_goods_price"));
                item.add("goods_number", g.get("goods_number"));
                item.add("goods_grade", g.get("goods_grade"));
                item.add("goods_original_price", g.get("original_goods_price"));
                num += item.get("goods_num").getAsInt();
                og.add(item);
            }
            o.add("order_goods", og);
            o.addProperty("goods_num", num);
            JsonObject buttons = new JsonObject();
            buttons.addProperty("if_cancel", true);
            buttons.addProperty("if_payment", true);
            o.add("botton_group", buttons);
            s.list("orders").add(o);
        }
        r.member.addProperty("available_predeposit", money(new BigDecimal(str(r.member, "available_predeposit")).subtract(pd)));
        if (pd.signum() > 0) {
            // the balance paid: a bill, as the balance page lists them
            JsonObject bill = new JsonObject();
            bill.addProperty("lg_id", s.nextId("bills", "lg_id"));
            bill.add("member_id", r.member.get("member_id"));
            bill.addProperty("lg_type", "下单支付");
            bill.addProperty("lg_av_amount", money(pd.negate()));
            bill.addProperty("lg_av_left_amount", str(r.member, "available_predeposit"));
            bill.addProperty("lg_add_time", now());
            s.list("bills").add(bill);
        }
        JsonObject packet = s.find("red_packets", "rpacket_id", calc.get("rpacket_id").getAsString());
        if (packet != null) packet.addProperty("rpacket_state", 2);
        for (String id : ids(r.param("shipping_coupon_json").isEmpty() ? "" : usedCoupons(groups))) {
            JsonObject c = s.find("ship_coupons", "shipping_coupon_id", id);
            if (c != null) c.addProperty("use_state", 2);
        }
        if ("1".equals(r.param("if_cart"))) {
            List<String> ids = ids(r.param("cart_id"));
            JsonArray carts = s.list("carts");
            for (int i = carts.size() - 1; i >= 0; i--) {
                JsonObject c = carts.get(i).getAsJsonObject();
                if (mine(c, r) && ids.contains(str(c, "cart_id"))) carts.remove(i);
            }
        }
        BigDecimal amount = due.subtract(pd);
        if (amount.signum() == 0) markPaid(s, paySn);
        JsonObject d = payAnswer(code, paySn, money(amount));
        d.add("address_id", address.get("address_id"));
        return ok(d);
    }

    private static String usedCoupons(JsonArray groups) {
        StringBuilder b = new StringBuilder();
        for (JsonElement g : groups) {
            int id = g.getAsJsonObject().get("shipping_coupon_id").getAsInt();
            if (id > 0) b.append(id).append(',');
        }
        return b.toString();
    }

    private static void markPaid(BackendServer s, String paySn) {
        for (JsonObject o : orders(s, paySn)) {
            o.addProperty("order_state", 20);
            o.addProperty("order_state_name", "待发货");
            o.addProperty("payment_time", now());
            JsonObject buttons = new JsonObject();
            buttons.addProperty("if_refund_cancel", true);
            o.add("botton_group", buttons);
        }
    }

    /** What the app hands to the payment SDK: outside billing gets parameters no one can pay here. */
    private static JsonObject payAnswer(String code, String paySn, String amount) {
        JsonObject d = new JsonObject();
        d.addProperty("payment_code", code);
        d.addProperty("pay_sn", paySn);
        d.addProperty("amount", Double.parseDouble(amount));
        JsonObject param = new JsonObject();
        param.addProperty("appPayRequest", "{\"pay_sn\":\"" + paySn + "\",\"amount\":\"" + amount + "\"}");
        d.addProperty("pay_param", param.toString());
        // sign_str, appid, partnerid, prepayid, noncestr and sign stay empty here, while a real
        // WeChat Pay app request carries a prepay order and a signature. A payment SDK handed
        // these parameters has nothing it can complete.
        d.addProperty("sign_str", "");
        d.addProperty("appid", "");
        d.addProperty("partnerid", "");
        d.addProperty("prepayid", "");
        d.addProperty("package", "Sign=WXPay");
        d.addProperty("noncestr", "");
        d.addProperty("timestamp", String.valueOf(now()));
        d.addProperty("sign", "");
        return d;
    }

    private static JsonObject payAgain(BackendServer s, BackendServer.Req r) {
        List<JsonObject> list = orders(s, r.param("pay_sn"));
        if (list.isEmpty()) {
            JsonObject c = s.find("ship_coupon_orders", "pay_sn", r.param("pay_sn"));
            return c == null ? fail(400, "订单不存在") : ok(payAnswer(r.param("payment_code"), r.param("pay_sn"), str(c, "amount")));
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : list) {
            if (o.get("order_state").getAsInt() != 10) return fail(400, "订单状态已改变");
            if (!str(o, "buyer_id").equals(str(r.member, "member_id"))) return fail(400, "订单不存在");
            sum = sum.add(new BigDecimal(str(o, "order_amount")));
            o.addProperty("payment_code", r.param("payment_code"));
        }
        return ok(payAnswer(r.param("payment_code"), r.param("pay_sn"), money(sum)));
    }

    private static List<JsonObject> orders(BackendServer s, String paySn) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("orders")) {
            if (str(e.getAsJsonObject(), "pay_sn").equals(paySn)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray payments(BackendServer s) {
        return s.list("payments").deepCopy();
    }

    // ---- addresses

    /** The address asked for by address_id, else the member's default, else the first; null if none. */
    private static JsonObject address(BackendServer s, BackendServer.Req r) {
        JsonObject first = null;
        for (JsonElement e : s.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (!mine(a, r)) continue;
            if (str(a, "address_id").equals(r.param("address_id"))) return a;
            if (first == null || ("1".equals(str(a, "is_default")) && !"1".equals(str(first, "is_default")))) first = a;
        }
        return r.intParam("address_id", 0) > 0 ? null : first;
    }

    /** The member's default address, else the first; null if none. */
    private static JsonObject home(BackendServer s, BackendServer.Req r) {
        JsonObject home = null;
        for (JsonElement e : s.list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (mine(a, r) && (home == null || "1".equals(str(a, "is_default")))) home = a;
        }
        return home;
    }

    /** Which way the request takes the goods: from a station (dlyp_id, or asked for first), from a community point, or delivered. */
    private static String mode(BackendServer s, BackendServer.Req r) {
        if (r.intParam("dlyp_id", 0) > 0 || ("dlyp".equals(r.param("logistics_method")) && s.list("pick_stations").size() > 0)) return PICK;
        return askedPoint(s, r) != null ? POINT : DELIVERY;
    }

    /** The community point named by community_point_id or by the address_id (9000 + its id) get-user-address-by-community gives; null if none. */
    private static JsonObject askedPoint(BackendServer s, BackendServer.Req r) {
        int id = r.intParam("community_point_id", 0) > 0 ? r.intParam("community_point_id", 0) : r.intParam("address_id", 0) - 9000;
        return s.find("community_points", "community_point_id", String.valueOf(id));
    }

    /** A copy of the station (or point) with the member's default address as the one who picks up. */
    private static JsonObject withContact(BackendServer s, BackendServer.Req r, JsonObject station) {
        JsonObject a = station.deepCopy();
        JsonObject home = home(s, r);
        a.addProperty("true_name", home == null ? str(r.member, "member_name") : str(home, "true_name"));
        a.addProperty("mob_phone", home == null ? str(r.member, "member_mobile") : str(home, "mob_phone"));
        return a;
    }

    /** The pick-up contact the member gave for this community point; null if none. */
    private static JsonObject pointContact(BackendServer s, BackendServer.Req r, JsonObject p) {
        for (JsonElement e : s.list("community_contacts")) {
            JsonObject c = e.getAsJsonObject();
            if (mine(c, r) && str(c, "community_point_id").equals(str(p, "community_point_id"))) return c;
        }
        return null;
    }

    /** The community point as the app reads it and orders keep it, with the member's contact for it (else the default address's). */
    private static JsonObject pointAddress(BackendServer s, BackendServer.Req r, JsonObject p) {
        JsonObject contact = pointContact(s, r, p);
        JsonObject a = withContact(s, r, new JsonObject());
        if (contact != null) {
            a.add("true_name", contact.get("true_name"));
            a.add("mob_phone", contact.get("mob_phone"));
        }
        a.addProperty("address_id", 9000 + p.get("community_point_id").getAsInt());
        a.add("community_point_id", p.get("community_point_id"));
        a.addProperty("community_address_name", str(p, "community_address_name"));
        a.addProperty("community_address", str(p, "community_address"));
        a.addProperty("community_point_reciver_name", str(p, "reciver_name"));
        a.addProperty("community_point_reciver_phone", str(p, "reciver_phone"));
        a.addProperty("community_count", s.list("community_points").size());
        a.addProperty("distance", str(p, "distance"));
        a.addProperty("area_info", str(p, "area_info"));
        a.addProperty("address", str(p, "community_address"));
        a.addProperty("address_name", str(p, "community_address_name"));
        a.addProperty("address_dimension", str(p, "address_dimension"));
        a.addProperty("address_longitude", str(p, "address_longitude"));
        return a;
    }

    /** Places of the map stand-in's list within boundary=nearby(lat,lng,radius), nearest first, a page of them, as the web service answers. */
    private static JsonObject nearby(BackendServer.Req r) {
        JsonObject d = new JsonObject();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("nearby\\(([-\\d.]+),([-\\d.]+),(\\d+)").matcher(r.param("boundary"));
        if (!m.find()) {
            d.addProperty("status", 310);
            d.addProperty("message", "请求参数信息有误");
            return d;
        }
        double lat = Double.parseDouble(m.group(1)), lng = Double.parseDouble(m.group(2));
        List<JsonObject> found = new ArrayList<>();
        for (int i = 0; i < TencentSearch.PLACES.length; i++) {
            String[] f = TencentSearch.PLACES[i].split("\\|");
            float[] dist = new float[1];
            Location.distanceBetween(lat, lng, Double.parseDouble(f[3]), Double.parseDouble(f[4]), dist);
            if (dist[0] > Integer.parseInt(m.group(3))) continue;
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(i + 1));
            p.addProperty("title", f[0]);
            p.addProperty("address", f[1]);
            p.addProperty("category", f[2]);
            JsonObject at = new JsonObject();
            at.addProperty("lat", Double.parseDouble(f[3]));
            at.addProperty("lng", Double.parseDouble(f[4]));
            p.add("location", at);
            JsonObject ad = new JsonObject();
            ad.addProperty("adcode", f[5]);
            ad.addProperty("province", f[6]);
            ad.addProperty("city", f[7]);
            ad.addProperty("district", f[8]);
            p.add("ad_info", ad);
            p.addProperty("_distance", Math.round(dist[0]));
            found.add(p);
        }
        found.sort((a, b) -> Long.compare(a.get("_distance").getAsLong(), b.get("_distance").getAsLong()));
        int size = r.intParam("page_size", 10), from = (r.intParam("page_index", 1) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(found.size(), from + size); i++) data.add(found.get(i));
        d.addProperty("status", 0);
        d.addProperty("message", "query ok");
        d.addProperty("count", found.size());
        d.add("data", data);
        return d;
    }

    private static JsonObject saveAddress(BackendServer s, BackendServer.Req r, JsonObject a) {
        if (r.member == null) return needLogin();
        if (r.param("true_name").trim().isEmpty()) return fail(400, "请填写收货人");
        if (!r.param("mob_phone").matches("1[3-9]\\d{9}")) return fail(400, "请填写正确的手机号");
        if (r.param("detail_address").trim().isEmpty() && r.param("address_name").trim().isEmpty()) return fail(400, "请填写详细地址");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("address_id", s.nextId("addresses", "address_id"));
            a.add("member_id", r.member.get("member_id"));
            s.list("addresses").add(a);
        }
        for (String k : new String[]{"true_name", "mob_phone", "province", "city", "area", "sug_address", "detail_address",
                "address_name", "address_longitude", "address_dimension", "delivery_time", "shopname", "invite_code"}) {
            if (r.params.containsKey(k)) a.addProperty(k, r.param(k));
        }
        String is = "1".equals(r.param("is_default")) ? "1" : "0";
        if ("1".equals(is)) {
            for (JsonElement e : s.list("addresses")) {
                if (mine(e.getAsJsonObject(), r)) e.getAsJsonObject().addProperty("is_default", "0");
            }
        }
        a.addProperty("is_default", is);
        a.addProperty("area_info", str(a, "province") + " " + str(a, "city") + " " + str(a, "area"));
        a.addProperty("address", (str(a, "sug_address") + " " + str(a, "detail_address")).trim());
        JsonObject d = new JsonObject();
        d.add("address_id", a.get("address_id"));
        return ok(d);
    }

    // ---- shipping coupons

    /** The member's coupons: of one template (or all), only the usable ones when asked. */
    private static List<JsonObject> heldCoupons(BackendServer s, BackendServer.Req r, String template, boolean usable) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("ship_coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!mine(c, r) || (template != null && !template.equals(str(c, "shipping_coupon_template_id")))) continue;
            if (!usable || (c.get("use_state").getAsInt() == 1 && c.get("end_date").getAsLong() > now())) out.add(c);
        }
        return out;
    }

    private static JsonObject coupon(JsonObject c, BigDecimal can) {
        JsonObject o = new JsonObject();
        o.add("shipping_coupon_id", c.get("shipping_coupon_id"));
        o.addProperty("is_select", 0);
        o.add("shipping_coupon_template_name", c.get("shipping_coupon_name"));
        o.add("coupon_price", c.get("coupon_price"));
        o.addProperty("discount_price", money(can));
        o.addProperty("end_time", day(c.get("end_date").getAsLong()));
        int state = c.get("use_state").getAsInt() == 1 && c.get("end_date").getAsLong() <= now() ? 3 : c.get("use_state").getAsInt();
        o.addProperty("use_state", state);
        o.addProperty("use_state_label", state == 1 ? "未使用" : state == 2 ? "已使用" : "已过期");
        JsonArray desc = new JsonArray();
        desc.add("每单可抵扣运费" + str(c, "coupon_price") + "元");
        o.add("shipping_coupon_template_desc", desc);
        return o;
    }

    /** Orders one coupon of a template; outside billing never pays here, so no coupon is handed out. */
    private static JsonObject buyCoupon(BackendServer s, BackendServer.Req r) {
        JsonObject t = s.find("ship_coupon_templates", "shipping_coupon_template_id", r.param("shipping_coupon_template_id"));
        if (t == null) return fail(400, "运费券不存在");
        if (t.get("coupon_state").getAsInt() != 1 || t.get("coupon_storage").getAsInt() <= 0) return fail(400, "运费券已售罄");
        if (heldCoupons(s, r, str(t, "shipping_coupon_template_id"), false).size() >= t.get("per_limit_num").getAsInt()) return fail(400, "已达到限购数量");
        String code = r.param("payment_code");
        if (!Arrays.asList(OUTSIDE).contains(code)) return fail(400, "请选择付款方式");
        String paySn = "C" + System.currentTimeMillis();
        JsonObject order = new JsonObject();
        order.addProperty("pay_sn", paySn);
        order.add("member_id", r.member.get("member_id"));
        order.add("shipping_coupon_template_id", t.get("shipping_coupon_template_id"));
        order.addProperty("amount", str(t, "sell_price"));
        order.addProperty("payment_code", code);
        order.addProperty("paid", false);
        s.list("ship_coupon_orders").add(order);
        return ok(payAnswer(code, paySn, str(t, "sell_price")));
    }

    // ---- helpers

    private static boolean mine(JsonObject o, BackendServer.Req r) {
        return str(o, "member_id").equals(str(r.member, "member_id"));
    }

    private static int minNum(JsonObject g) {
        return g.has("minnum") ? g.get("minnum").getAsInt() : 1;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String p : csv.split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String day(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
