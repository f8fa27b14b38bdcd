// Server stand-in routes: mine page, balance, points, points shop, red packets, favourites, history.
package com.solveza.cxy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import static com.solveza.cxy.server.BackendServer.fail;
import static com.solveza.cxy.server.BackendServer.needLogin;
import static com.solveza.cxy.server.BackendServer.ok;

final class MineRoutes {
    private MineRoutes() {
    }

    static void register(BackendServer s) {
        s.route("app/home/center", r -> r.member == null ? needLogin() : ok(center(s, r.member)));
        s.route("app/home/unpay-order-num", r -> r.member == null ? needLogin() : unpayNum(s, r));
        s.route("app/membercenter/member_more_info", r -> r.member == null ? needLogin() : ok(moreInfo(r.member)));
        s.route("app/membercenter/redpacket_detail", r -> r.member == null ? needLogin() : redpacketDetail(s, r));
        s.route("app/signin/signin", r -> r.member == null ? needLogin() : signin(s, r));
        s.route("app/memberrechange/rechange", r -> r.member == null ? needLogin() : rechange(r.member));
        s.route("app/finance/bills_list", r -> r.member == null ? needLogin()
                : ok(page(mine(s, "bills", r, "lg_id"), r, b -> withDate(b, "lg_add_time", "yyyy-MM-dd HH:mm"))));
        s.route("app/finance/points_list", r -> r.member == null ? needLogin() : pointsList(s, r));
        s.route("app/finance/redpacket_list", r -> r.member == null ? needLogin() : redpacketList(s, r));
        s.route("app/pointmall/index", r -> r.member == null ? needLogin() : pointIndex(s, r));
        s.route("app/pointmall/detail", r -> pointDetail(s, r));
        s.route("app/pointmall/exchange", r -> r.member == null ? needLogin() : exchange(s, r));
        s.route("app/pointmall/exchange_list", r -> ok(page(all(s, "point_goods", o -> true), r, o -> o.deepCopy())));
        s.route("app/pointmall/exchange_list_by_pgoodsid", r -> ok(page(reversed(all(s, "exchanges",
                o -> o.get("point_goodsid").getAsString().equals(r.param("pgoods_id")))), r, MineRoutes::exchangeByGoods)));
        s.route("app/pointmall/my_point_prod_list", r -> r.member == null ? needLogin()
                : ok(page(mine(s, "exchanges", r, "point_orderid"), r, o -> exchangeRecord(s, o))));
        s.route("app/collect/collect_list", r -> r.member == null ? needLogin() : collectList(s, r));
        s.route("app/goods-browse/goods_browse_list", r -> r.member == null ? needLogin() : browseList(s, r));
        s.route("app/goods-browse/del_goods_browse", r -> r.member == null ? needLogin() : delBrowse(s, r, Arrays.asList(r.param("id").split(","))));
        s.route("app/goods-browse/empty_goods_browse", r -> r.member == null ? needLogin() : delBrowse(s, r, null));
        s.route("app/goods/rank-goods-list", r -> rankList(s));
    }

    // ---- helpers

    private static long now(BackendServer s) {
        return System.currentTimeMillis() / 1000 + s.clockSkew;
    }

    private static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static JsonObject withDate(JsonObject o, String field, String pattern) {
        JsonObject c = o.deepCopy();
        c.addProperty(field, date(o.get(field).getAsLong(), pattern));
        return c;
    }

    private static int memberId(JsonObject m) {
        return m.get("member_id").getAsInt();
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static List<JsonObject> all(BackendServer s, String list, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> reversed(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    // the member's rows, newest (largest id) first
    private static List<JsonObject> mine(BackendServer s, String list, BackendServer.Req r, String idField) {
        List<JsonObject> out = all(s, list, o -> o.get("member_id").getAsInt() == memberId(r.member));
        out.sort((a, b) -> Long.compare(b.get(idField).getAsLong(), a.get(idField).getAsLong()));
        return out;
    }

    // page (from 1) of pagesize or page_size rows
    private static JsonArray page(List<JsonObject> rows, BackendServer.Req r, Function<JsonObject, JsonObject> map) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = r.intParam("pagesize", r.intParam("page_size", 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.add(map.apply(rows.get(i)));
        }
        return out;
    }

    private static boolean onSale(JsonObject g) {
        int state = g.get("goods_state").getAsInt();
        return state == 1 || state == 10;
    }

    // a red packet's state now: 1 usable, 2 used, 3 expired
    private static int packetState(BackendServer s, JsonObject p) {
        int state = p.get("rpacket_state").getAsInt();
        return state == 1 && p.get("rpacket_end_date").getAsLong() < now(s) ? 3 : state;
    }

    private static int usablePackets(BackendServer s, JsonObject m) {
        return all(s, "red_packets", p -> p.get("member_id").getAsInt() == memberId(m) && packetState(s, p) == 1).size();
    }

    private static void addPoints(BackendServer s, JsonObject m, int points, String stage, String desc) {
        m.addProperty("member_points", m.get("member_points").getAsInt() + points);
        JsonObject log = new JsonObject();
        log.addProperty("pl_id", s.nextId("points_log", "pl_id"));
        log.add("member_id", m.get("member_id"));
        log.addProperty("pl_stage", stage);
        log.addProperty("pl_desc", desc);
        log.addProperty("pl_points", points);
        log.addProperty("pl_addtime", now(s));
        s.list("points_log").add(log);
    }

    // ---- mine page

    private static JsonObject center(BackendServer s, JsonObject m) {
        JsonObject d = new JsonObject();
        d.addProperty("member_avatar", str(m, "member_avatar", ""));
        d.addProperty("is_vip", m.has("is_vip") ? m.get("is_vip").getAsInt() : 0);
        d.addProperty("vip_group", 0);
        d.addProperty("vip_level", 0);
        // nickname and name as the account's edit_member_info keeps them
        d.addProperty("name", str(m, "name", m.get("member_name").getAsString()));
        d.addProperty("nickname", str(m, "nickname", m.get("member_name").getAsString()));
        d.addProperty("predeposit", String.format("%.2f", Double.parseDouble(str(m, "available_predeposit", "0"))));
        d.addProperty("member_mobile_bind", str(m, "member_mobile_bind", "0"));
        String mobile = str(m, "member_mobile", "");
        d.addProperty("member_mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        d.addProperty("red_packet_count", String.valueOf(usablePackets(s, m)));
        d.addProperty("points", m.get("member_points").getAsString());
        d.addProperty("level", str(m, "member_level", "1"));
        d.addProperty("member_type", str(m, "member_type", "0"));
        if (s.store.has("mine_ad")) {
            d.add("display_ad", s.store.get("mine_ad").deepCopy());
        }
        return d;
    }

    private static JsonObject unpayNum(BackendServer s, BackendServer.Req r) {
        int id = memberId(r.member);
        JsonObject d = new JsonObject();
        d.addProperty("unpay_order_num", all(s, "orders", o -> o.get("member_id").getAsInt() == id
                && o.get("order_state").getAsInt() == 10 && str(o, "delete_state", "0").equals("0")).size());
        d.addProperty("unpay_logistics_order_num", !all(s, "logistics", o -> o.get("member_id").getAsInt() == id
                && Double.parseDouble(str(o, "un_pay_amount", "0")) > 0).isEmpty());
        return ok(d);
    }

    private static JsonObject moreInfo(JsonObject m) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"member_truename", "member_shop_name", "sale_name", "sale_phone", "invite_code",
                "delivery_time", "sug_address", "detail_address", "address_name", "member_areaid"}) {
            d.addProperty(k, str(m, k, ""));
        }
        d.addProperty("address_longitude", m.has("address_longitude") ? m.get("address_longitude").getAsDouble() : 0);
        d.addProperty("address_dimension", m.has("address_dimension") ? m.get("address_dimension").getAsDouble() : 0);
        return d;
    }

    // one of the member's red packets by redpacket_id, dates in seconds as the popups read them
    private static JsonObject redpacketDetail(BackendServer s, BackendServer.Req r) {
        for (JsonObject p : all(s, "red_packets", p -> p.get("member_id").getAsInt() == memberId(r.member))) {
            if (p.get("rpacket_id").getAsString().equals(r.param("redpacket_id"))) {
                JsonObject c = p.deepCopy();
                c.addProperty("rpacket_state", packetState(s, p));
                return ok(c);
            }
        }
        return fail(400, "红包不存在");
    }

    // once a day: adds signin_points to the member
    private static JsonObject signin(BackendServer s, BackendServer.Req r) {
        long time = now(s);
        String day = date(time, "yyyy-MM-dd");
        for (JsonObject o : all(s, "signins", o -> o.get("member_id").getAsInt() == memberId(r.member))) {
            if (day.equals(o.get("day").getAsString())) {
                return fail(400, "今天已经签到过了");
            }
        }
        int points = s.store.get("signin_points").getAsInt();
        JsonObject sign = new JsonObject();
        sign.add("member_id", r.member.get("member_id"));
        sign.addProperty("day", day);
        s.list("signins").add(sign);
        addPoints(s, r.member, points, "签到", "每日签到");
        JsonObject d = new JsonObject();
        d.addProperty("time", time);
        d.addProperty("points", points);
        d.addProperty("message", "签到成功，获得" + points + "积分");
        return ok(d);
    }

    // ---- balance, points, red packets

    private static JsonObject rechange(JsonObject m) {
        double available = Double.parseDouble(str(m, "available_predeposit", "0"));
        double freeze = Double.parseDouble(str(m, "freeze_predeposit", "0"));
        JsonObject info = new JsonObject();
        info.addProperty("predeposit", String.format("%.2f", available + freeze));
        info.addProperty("available_predeposit", String.format("%.2f", available));
        info.addProperty("freeze_predeposit", String.format("%.2f", freeze));
        JsonObject d = new JsonObject();
        d.add("member_info", info);
        return ok(d);
    }

    private static JsonObject pointsList(BackendServer s, BackendServer.Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("points", r.member.get("member_points").getAsInt());
        d.add("list", page(mine(s, "points_log", r, "pl_id"), r, o -> {
            JsonObject c = withDate(o, "pl_addtime", "yyyy-MM-dd HH:mm");
            int p = o.get("pl_points").getAsInt();
            c.addProperty("pl_points", p > 0 ? "+" + p : String.valueOf(p));
            return c;
        }));
        return ok(d);
    }

    private static JsonObject packet(BackendServer s, JsonObject p) {
        JsonObject c = p.deepCopy();
        c.addProperty("rpacket_state", packetState(s, p));
        c.addProperty("rpacket_start_date", date(p.get("rpacket_start_date").getAsLong(), "yyyy.MM.dd"));
        c.addProperty("rpacket_end_date", date(p.get("rpacket_end_date").getAsLong(), "yyyy.MM.dd"));
        return c;
    }

    // state 1: usable; any other state: used and expired
    private static JsonObject redpacketList(BackendServer s, BackendServer.Req r) {
        boolean usable = r.intParam("state", 1) == 1;
        List<JsonObject> rows = all(s, "red_packets", p -> p.get("member_id").getAsInt() == memberId(r.member)
                && (packetState(s, p) == 1) == usable);
        JsonObject d = new JsonObject();
        d.add("list", page(reversed(rows), r, p -> packet(s, p)));
        return ok(d);
    }

    // ---- points mall

    private static JsonObject pointIndex(BackendServer s, BackendServer.Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("ad_image", s.store.get("point_mall_ad").getAsString());
        d.addProperty("member_point", r.member.get("member_points").getAsInt());
        d.addProperty("exchange_count", String.valueOf(mine(s, "exchanges", r, "point_orderid").size()));
        JsonArray list = new JsonArray();
        for (JsonObject g : all(s, "point_goods", o -> true)) {
            list.add(g.deepCopy());
        }
        d.add("exchange_goods_list", list);
        return ok(d);
    }

    private static int exchanged(BackendServer s, JsonObject m, String pgoodsId) {
        int n = 0;
        for (JsonObject o : all(s, "exchanges", o -> o.get("member_id").getAsInt() == memberId(m)
                && o.get("point_goodsid").getAsString().equals(pgoodsId))) {
            n += o.get("point_goodsnum").getAsInt();
        }
        return n;
    }

    private static JsonObject pointDetail(BackendServer s, BackendServer.Req r) {
        JsonObject g = s.find("point_goods", "pgoods_id", r.param("pgoods_id"));
        if (g == null) {
            return fail(400, "兑换商品不存在");
        }
        g.addProperty("pgoods_view", g.get("pgoods_view").getAsInt() + 1);
        JsonObject d = g.deepCopy();
        d.addProperty("pgoods_id_str", String.format("NO.%06d", g.get("pgoods_id").getAsInt()));
        d.addProperty("pgoods_add_time", date(g.get("pgoods_add_time").getAsLong(), "yyyy-MM-dd"));
        JsonArray recommend = new JsonArray();
        for (JsonObject o : all(s, "point_goods", o -> o != g)) {
            recommend.add(o.deepCopy());
        }
        d.add("recommend_list", recommend);
        JsonObject ifExchange = new JsonObject();
        String tip = g.get("pgoods_storage").getAsInt() <= 0 ? "库存不足"
                : r.member != null && exchanged(s, r.member, r.param("pgoods_id")) >= g.get("pgoods_limitnum").getAsInt() ? "已达兑换上限" : "";
        ifExchange.addProperty("status", tip.isEmpty());
        ifExchange.addProperty("status_str", tip.isEmpty() ? "立即兑换" : tip);
        d.add("if_exchange", ifExchange);
        return ok(d);
    }

    // spends points: refuses on short stock, the member's limit or short points
    private static JsonObject exchange(BackendServer s, BackendServer.Req r) {
        JsonObject g = s.find("point_goods", "pgoods_id", r.param("pgoods_id"));
        int num = r.intParam("num", 0);
        if (g == null || num < 1) {
            return fail(400, "参数错误");
        }
        if (g.get("pgoods_storage").getAsInt() < num) {
            return fail(400, "库存不足");
        }
        if (exchanged(s, r.member, r.param("pgoods_id")) + num > g.get("pgoods_limitnum").getAsInt()) {
            return fail(400, "超出兑换数量限制");
        }
        int cost = g.get("pgoods_points").getAsInt() * num;
        if (r.member.get("member_points").getAsInt() < cost) {
            return fail(400, "积分不足");
        }
        addPoints(s, r.member, -cost, "兑换", "兑换" + g.get("pgoods_name").getAsString());
        g.addProperty("pgoods_storage", g.get("pgoods_storage").getAsInt() - num);
        g.addProperty("pgoods_salenum", g.get("pgoods_salenum").getAsInt() + num);
        long time = now(s);
        JsonObject o = new JsonObject();
        o.addProperty("point_orderid", s.nextId("exchanges", "point_orderid"));
        o.addProperty("point_ordersn", "E" + date(time, "yyyyMMdd") + String.format("%05d", o.get("point_orderid").getAsInt()));
        o.add("member_id", r.member.get("member_id"));
        o.add("member_name", r.member.get("member_name"));
        o.add("point_goodsid", g.get("pgoods_id"));
        o.addProperty("point_goodsnum", num);
        o.add("point_goodspoints", g.get("pgoods_points"));
        o.addProperty("point_addtime", time);
        s.list("exchanges").add(o);
        for (int i = 0; i < num; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("rpacket_id", s.nextId("red_packets", "rpacket_id"));
            p.add("member_id", r.member.get("member_id"));
            p.add("rpacket_title", g.get("pgoods_name"));
            p.add("rpacket_price", g.get("pgoods_price"));
            p.add("rpacket_limit", g.get("pgoods_limit"));
            p.addProperty("rpacket_start_date", time);
            p.addProperty("rpacket_end_date", time + g.get("pgoods_days").getAsLong() * 86400);
            p.addProperty("rpacket_state", 1);
            p.addProperty("activity_coupon_type", "1");
            s.list("red_packets").add(p);
        }
        JsonObject d = new JsonObject();
        d.add("point_ordersn", o.get("point_ordersn"));
        d.add("member_points", r.member.get("member_points"));
        return ok(d);
    }

    // the exchanger's name is masked
    private static JsonObject exchangeByGoods(JsonObject o) {
        String name = o.get("member_name").getAsString();
        JsonObject c = new JsonObject();
        c.addProperty("point_name", name.charAt(0) + "***" + (name.length() > 1 ? name.charAt(name.length() - 1) : ""));
        c.add("point_num", o.get("point_goodsnum"));
        c.addProperty("point_addtime", date(o.get("point_addtime").getAsLong(), "yyyy-MM-dd HH:mm"));
        return c;
    }

    private static JsonObject exchangeRecord(BackendServer s, JsonObject o) {
        JsonObject c = withDate(o, "point_addtime", "yyyy-MM-dd HH:mm");
        JsonObject g = s.find("point_goods", "pgoods_id", o.get("point_goodsid").getAsString());
        c.add("point_goodsname", g.get("pgoods_name"));
        c.add("pgoods_price", g.get("pgoods_price"));
        c.add("pgoods_image", g.get("pgoods_image"));
        c.addProperty("point_goodspoints_all", o.get("point_goodspoints").getAsInt() * o.get("point_goodsnum").getAsInt());
        return c;
    }

    // ---- favourites, history, rank (goods, stores, collects and browses are the catalogue's)

    private static JsonObject collectList(BackendServer s, BackendServer.Req r) {
        String type = "store".equals(r.param("type")) ? "store" : "goods";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : reversed(all(s, "collects", c -> c.get("member_id").getAsInt() == memberId(r.member)
                && type.equals(c.get("type").getAsString())))) {
            JsonObject o = s.find("goods".equals(type) ? "goods" : "stores", type + "_id", c.get("id").getAsString());
            if (o != null) {
                rows.add(o);
            }
        }
        return ok(page(rows, r, o -> "goods".equals(type) ? collectGoods(o) : collectStore(s, o)));
    }

    private static JsonArray priceRange(JsonObject g) {
        JsonObject p = new JsonObject();
        p.add("price", g.get("goods_price"));
        p.add("goods_type_price", g.get("goods_price"));
        p.addProperty("discount_price", "0");
        p.addProperty("goods_type_discount_price", "0");
        p.addProperty("number_range", "1");
        p.addProperty("number", "1");
        p.addProperty("goods_type", "1");
        JsonArray range = new JsonArray();
        range.add(p);
        return range;
    }

    private static JsonObject collectGoods(JsonObject g) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"goods_id", "store_id", "store_name", "goods_name", "goods_jingle", "goods_storage",
                "goods_image", "goods_unit_name", "goods_number", "goods_type", "goods_grade"}) {
            c.add(k, g.get(k));
        }
        c.addProperty("goods_state", onSale(g) ? 1 : 0);
        c.add("goods_pricerange", priceRange(g));
        return c;
    }

    private static JsonObject collectStore(BackendServer s, JsonObject st) {
        JsonObject c = st.deepCopy();
        c.addProperty("onsale_goods_num", String.valueOf(all(s, "goods", g -> g.get("store_id").getAsString()
                .equals(st.get("store_id").getAsString()) && onSale(g)).size()));
        return c;
    }

    private static JsonObject browseList(BackendServer s, BackendServer.Req r) {
        List<JsonObject> rows = all(s, "browses", b -> b.get("member_id").getAsInt() == memberId(r.member)
                && s.find("goods", "goods_id", b.get("goods_id").getAsString()) != null);
        rows.sort((a, b) -> Long.compare(b.get("browsetime").getAsLong(), a.get("browsetime").getAsLong()));
        return ok(page(rows, r, b -> {
            JsonObject g = s.find("goods", "goods_id", b.get("goods_id").getAsString());
            JsonObject c = new JsonObject();
            c.addProperty("id", b.get("goods_id").getAsString());
            c.addProperty("goods_id", g.get("goods_id").getAsString());
            c.add("gc_id", g.get("gc_id"));
            c.add("goods_name", g.get("goods_name"));
            c.add("goods_image", g.get("goods_image"));
            c.add("member_id", b.get("member_id"));
            c.addProperty("browsetime", b.get("browsetime").getAsString());
            c.addProperty("time", date(b.get("browsetime").getAsLong(), "yyyy-MM-dd"));
            c.add("goods_grade", g.get("goods_grade"));
            c.add("unit", g.get("goods_unit_name"));
            c.add("goods_storage", g.get("goods_storage"));
            c.addProperty("goods_state", onSale(g) ? 1 : 0);
            c.add("goods_type", g.get("goods_type"));
            c.add("goods_price", priceRange(g));
            return c;
        }));
    }

    // ids: the goods ids to drop; null empties the member's history
    private static JsonObject delBrowse(BackendServer s, BackendServer.Req r, List<String> ids) {
        JsonArray browses = s.list("browses");
        for (int i = browses.size() - 1; i >= 0; i--) {
            JsonObject b = browses.get(i).getAsJsonObject();
            if (b.get("member_id").getAsInt() == memberId(r.member) && (ids == null || ids.contains(b.get("goods_id").getAsString()))) {
                browses.remove(i);
            }
        }
        return ok(null);
    }

    // best sellers first
    private static JsonObject rankList(BackendServer s) {
        List<JsonObject> list = all(s, "goods", g -> true);
        list.sort((a, b) -> b.get("goods_salenum").getAsInt() - a.get("goods_salenum").getAsInt());
        JsonArray rows = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject g = list.get(i);
            JsonObject info = new JsonObject();
            info.add("goods_id", g.get("goods_id"));
            info.add("goods_name", g.get("goods_name"));
            info.add("goods_image", g.get("goods_image"));
            info.add("goods_storage", g.get("goods_storage"));
            info.addProperty("goods_state", onSale(g) ? 1 : 0);
            info.add("goods_unit_name", g.get("goods_unit_name"));
            info.add("actual_sale_count", g.get("goods_salenum"));
            JsonObject price = new JsonObject();
            price.add("price", g.get("goods_price"));
            price.add("unit", g.get("goods_unit_name"));
            JsonObject range = new JsonObject();
            range.add("price", price);
            info.add("goods_price_range", range);
            JsonObject row = new JsonObject();
            row.addProperty("rank_line_id", String.valueOf(i + 1));
            row.addProperty("goods_id", g.get("goods_id").getAsString());
            row.addProperty("itemType", 0);
            row.addProperty("show_rank", i + 1);
            row.add("goods_info", info);
            rows.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("goods_list", rows);
        d.addProperty("search_rank_url", "");
        return ok(d);
    }
}
