// Server stand-in routes: home feed, categories, search, goods detail, comments, collects, browses.
package com.solveza.cxy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.solveza.cxy.server.BackendServer.fail;
import static com.solveza.cxy.server.BackendServer.needLogin;
import static com.solveza.cxy.server.BackendServer.ok;

final class CatalogueRoutes {
    static final int PAGE_SIZE = 15;

    private CatalogueRoutes() {
    }

    static void register(BackendServer s) {
        s.route("app/index/new_index", r -> newIndex(s));
        s.route("app/index/tab-tag-goods-list", r -> tabGoods(s, r));
        s.route("app/goods/goods_class", r -> ok(s.list("goods_class").deepCopy()));
        s.route("app/goods/goods_list", r -> goodsList(s, r));
        s.route("app/goods/search_tags", r -> searchTags(s));
        s.route("app/goods/search_rank_goods_list", r -> rankList(s));
        s.route("app/goods/search_key_list", r -> hotWords(s));
        s.route("app/search-recomment/list", r -> associate(s, r));
        s.route("app/goods/search_store", r -> searchStore(s, r));
        s.route("app/goods/goods_detail", r -> goodsDetail(s, r));
        s.route("app/goods/goods_body", r -> {
            JsonObject g = s.find("goods", "goods_id", r.param("goods_id"));
            return g == null ? fail(400, "商品不存在") : ok(g.get("goods_body"));
        });
        s.route("app/goods/bullet_chat", r -> bulletChat(s, r));
        s.route("app/goods/goods_evaluate", r -> evaluate(s, r));
        s.route("app/goods-browse/add_goods_browse", r -> addBrowse(s, r));
        s.route("app/collect/collect", r -> collect(s, r));
    }

    /** The goods as the home and list beans read them: prices in goods_pricerange, tags. */
    static JsonObject goodsInfo(BackendServer s, JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"goods_id", "store_id", "store_name", "goods_name", "goods_jingle", "goods_storage", "goods_image",
                "goods_unit_name", "goods_number", "goods_state", "goods_type", "country", "goods_brand", "goods_grade", "goods_addtime"}) {
            o.add(k, g.get(k));
        }
        o.addProperty("goods_image_url", g.get("goods_image").getAsString());
        o.addProperty("goods_old_price", g.get("goods_marketprice").getAsString());
        o.addProperty("goods_promotion_price", g.get("goods_price").getAsString());
        o.addProperty("goods_praise_rate", praiseRate(s, g) + "%");
        o.add("new_goods_flag_arr", g.get("tags"));
        JsonArray range = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("price", g.get("goods_price").getAsString());
        p.addProperty("goods_type_price", g.get("goods_price").getAsString());
        p.addProperty("discount_price", "0");
        p.addProperty("goods_type_discount_price", "0");
        p.addProperty("number_range", "1");
        p.addProperty("number", "1");
        p.addProperty("goods_type", "1");
        p.addProperty("unit", g.get("goods_unit_name").getAsString());
        range.add(p);
        o.add("goods_pricerange", range);
        return o;
    }

    private static int praiseRate(BackendServer s, JsonObject g) {
        int all = 0, good = 0;
        for (JsonObject c : comments(s, g.get("goods_id").getAsInt())) {
            all++;
            if (c.get("geval_scores").getAsInt() >= 4) {
                good++;
            }
        }
        return all == 0 ? 100 : good * 100 / all;
    }

    private static List<JsonObject> comments(BackendServer s, int goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("goods_comments")) {
            if (e.getAsJsonObject().get("geval_goodsid").getAsInt() == goodsId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> goods(BackendServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("goods")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    // ---- home

    private static JsonObject newIndex(BackendServer s) {
        goods(s);
        JsonArray modules = new JsonArray();
        for (JsonElement e : s.list("home_modules")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            // goods rows carry the live goods (price, stock) under goods_info
            for (JsonElement d : m.getAsJsonArray("data")) {
                JsonObject row = d.getAsJsonObject();
                if (row.has("goods_id")) {
                    JsonObject g = s.find("goods", "goods_id", row.get("goods_id").getAsString());
                    if (g != null) {
                        row.add("goods_info", goodsInfo(s, g));
                    }
                }
            }
            modules.add(m);
        }
        JsonObject data = new JsonObject();
        data.addProperty("server_time", System.currentTimeMillis() / 1000 + s.clockSkew);
        data.add("module_data", modules);
        return ok(data);
    }

    private static JsonObject tabGoods(BackendServer s, BackendServer.Req r) {
        goods(s);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("home_modules")) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("data")) {
                JsonObject tab = d.getAsJsonObject();
                if (tab.has("tab_id") && tab.get("tab_id").getAsString().equals(r.param("tab_id"))) {
                    for (String id : tab.get("goods_ids").getAsString().split(",")) {
                        JsonObject g = s.find("goods", "goods_id", id);
                        if (g != null) {
                            out.add(goodsInfo(s, g));
                        }
                    }
                }
            }
        }
        int size = r.intParam("pagesize", PAGE_SIZE);
        return ok(page(out, r.intParam("page", 1), size));
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---- goods list, search

    private static double num(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int popularity(BackendServer s, JsonObject g) {
        int n = 0;
        String id = g.get("goods_id").getAsString();
        for (JsonElement e : s.list("browses")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(id)) {
                n++;
            }
        }
        for (JsonElement e : s.list("collects")) {
            JsonObject c = e.getAsJsonObject();
            if ("goods".equals(c.get("type").getAsString()) && c.get("id").getAsString().equals(id)) {
                n++;
            }
        }
        return n;
    }

    /** Goods matching gc_id (a class or its parent), key_word, price bounds and search_tags. */
    static List<JsonObject> filter(BackendServer s, BackendServer.Req r) {
        String gc = r.param("gc_id");
        String word = r.param("key_word").trim();
        JsonObject tags = new JsonObject();
        if (!r.param("search_tags").isEmpty()) {
            tags = JsonParser.parseString(r.param("search_tags")).getAsJsonObject();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods(s)) {
            if (!gc.isEmpty() && !gc.equals(g.get("gc_id").getAsString()) && !gc.equals(g.get("gc_id_1").getAsString())) {
                continue;
            }
            if (!word.isEmpty() && !(g.get("goods_name").getAsString().contains(word)
                    || g.get("goods_jingle").getAsString().contains(word) || g.get("store_name").getAsString().contains(word))) {
                continue;
            }
            double price = num(g.get("goods_price").getAsString(), 0);
            double unit = num(g.get("goods_unit_price").getAsString(), 0);
            if (price < num(r.param("start_goods_price"), 0) || price > num(r.param("end_goods_price"), Double.MAX_VALUE)
                    || unit < num(r.param("start_goods_unit_price"), 0) || unit > num(r.param("end_goods_unit_price"), Double.MAX_VALUE)) {
                continue;
            }
            boolean tagged = true;
            for (Map.Entry<String, JsonElement> t : tags.entrySet()) {
                if (!t.getValue().getAsString().isEmpty() && !g.getAsJsonArray("search_tags").contains(new com.google.gson.JsonPrimitive(t.getKey()))) {
                    tagged = false;
                }
            }
            if (tagged) {
                out.add(g);
            }
        }
        return out;
    }

    // order_key 0 default, 1 sales, 2 popularity, 3 price, 4 unit price; order_value 1 up, 0 down
    private static JsonObject goodsList(BackendServer s, BackendServer.Req r) {
        List<JsonObject> list = filter(s, r);
        boolean up = "1".equals(r.param("order_value"));
        Comparator<JsonObject> c;
        switch (r.param("order_key")) {
            case "1":
                c = Comparator.comparingInt((JsonObject g) -> g.get("goods_salenum").getAsInt()).reversed();
                break;
            case "2":
                c = Comparator.comparingInt((JsonObject g) -> popularity(s, g)).reversed();
                break;
            case "3":
                c = Comparator.comparingDouble(g -> num(g.get("goods_price").getAsString(), 0));
                c = up ? c : c.reversed();
                break;
            case "4":
                c = Comparator.comparingDouble(g -> num(g.get("goods_unit_price").getAsString(), 0));
                c = up ? c : c.reversed();
                break;
            default:
                c = Comparator.comparingInt(g -> g.get("goods_id").getAsInt());
        }
        list.sort(c.thenComparingInt(g -> g.get("goods_id").getAsInt()));
        JsonArray all = new JsonArray();
        JsonArray classes = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject g : list) {
            JsonObject o = goodsInfo(s, g);
            o.addProperty("is_only_dlyp", 2);
            all.add(o);
            String gc = g.get("gc_id").getAsString();
            if (!seen.contains(gc)) {
                seen.add(gc);
                JsonObject cls = className(s, gc);
                if (cls != null) {
                    classes.add(cls);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        data.add("list", page(all, r.intParam("page", 1), PAGE_SIZE));
        data.add("gc_list", classes);
        return ok(data);
    }

    private static JsonObject className(BackendServer s, String gcId) {
        for (JsonElement e : s.list("goods_class")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject o = c.getAsJsonObject();
                if (o.get("gc_id").getAsString().equals(gcId)) {
                    JsonObject out = new JsonObject();
                    out.add("gc_id", o.get("gc_id"));
                    out.add("gc_name", o.get("gc_name"));
                    out.add("gb_image", o.get("image"));
                    return out;
                }
            }
        }
        return null;
    }

    private static JsonObject searchTags(BackendServer s) {
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject g : goods(s)) {
            for (JsonElement t : g.getAsJsonArray("search_tags")) {
                if (!seen.contains(t.getAsString())) {
                    seen.add(t.getAsString());
                    JsonObject i = new JsonObject();
                    i.addProperty("name", t.getAsString());
                    i.addProperty("value", "1");
                    i.addProperty("label", t.getAsString());
                    items.add(i);
                }
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("title", "商品标签");
        group.addProperty("type", "tag");
        group.add("list", items);
        JsonArray out = new JsonArray();
        out.add(group);
        return ok(out);
    }

    // the second classes that have goods on sale
    private static JsonObject hotWords(BackendServer s) {
        JsonArray words = new JsonArray();
        for (JsonElement e : s.list("goods_class")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                String gc = c.getAsJsonObject().get("gc_id").getAsString();
                for (JsonObject g : goods(s)) {
                    if (gc.equals(g.get("gc_id").getAsString()) && g.get("goods_storage").getAsInt() > 0) {
                        words.add(c.getAsJsonObject().get("gc_name"));
                        break;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", words);
        return ok(data);
    }

    // words for what is typed: the second classes whose name or goods match, with the stores selling them
    private static JsonObject associate(BackendServer s, BackendServer.Req r) {
        String word = r.param("keyword").trim();
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("goods_class")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject cls = c.getAsJsonObject();
                boolean match = !word.isEmpty() && cls.get("gc_name").getAsString().contains(word);
                JsonArray stores = new JsonArray();
                for (JsonObject g : goods(s)) {
                    if (!cls.get("gc_id").getAsString().equals(g.get("gc_id").getAsString())) {
                        continue;
                    }
                    match |= !word.isEmpty() && g.get("goods_name").getAsString().contains(word);
                    JsonObject st = new JsonObject();
                    st.addProperty("store_id", g.get("store_id").getAsString());
                    st.add("store_name", g.get("store_name"));
                    if (!stores.contains(st)) {
                        stores.add(st);
                    }
                }
                if (match) {
                    JsonObject o = new JsonObject();
                    o.add("recommend_dictionary_id", cls.get("gc_id"));
                    o.add("recommend_dictionary_name", cls.get("gc_name"));
                    o.add("recommend_dictionary_value", new JsonArray());
                    o.add("recommend_store_dictionary_value", stores);
                    out.add(o);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", out);
        return ok(data);
    }

    // best sellers first
    private static JsonObject rankList(BackendServer s) {
        List<JsonObject> list = goods(s);
        list.sort(Comparator.comparingInt((JsonObject g) -> g.get("goods_salenum").getAsInt()).reversed());
        JsonArray rows = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("rank_line_id", String.valueOf(i + 1));
            row.add("goods_id", list.get(i).get("goods_id"));
            row.addProperty("itemType", 0);
            row.addProperty("show_rank", i + 1);
            row.add("goods_info", goodsInfo(s, list.get(i)));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("goods_list", rows);
        data.addProperty("search_rank_url", "");
        return ok(data);
    }

    // shops whose name or main goods match key_word, with their goods on sale
    private static JsonObject searchStore(BackendServer s, BackendServer.Req r) {
        String word = r.param("key_word").trim();
        JsonArray all = new JsonArray();
        for (JsonElement e : s.list("stores")) {
            JsonObject st = e.getAsJsonObject();
            JsonArray onSale = new JsonArray();
            boolean goodsMatch = false;
            for (JsonObject g : goods(s)) {
                if (g.get("store_id").getAsInt() == st.get("store_id").getAsInt()) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"goods_id", "goods_name", "goods_image", "goods_jingle", "goods_price"}) {
                        o.addProperty(k, g.get(k).getAsString());
                    }
                    o.addProperty("goods_unit", "/" + g.get("goods_unit_name").getAsString());
                    onSale.add(o);
                    goodsMatch |= !word.isEmpty() && g.get("goods_name").getAsString().contains(word);
                }
            }
            if (word.isEmpty() || goodsMatch || st.get("store_name").getAsString().contains(word) || st.get("store_zy").getAsString().contains(word)) {
                JsonObject o = st.deepCopy();
                o.addProperty("onsale_goods_num", String.valueOf(onSale.size()));
                o.add("goods_list", onSale);
                all.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", all.size());
        data.add("list", page(all, r.intParam("page", 1), PAGE_SIZE));
        return ok(data);
    }

    // ---- goods detail

    private static JsonObject evaluateInfo(BackendServer s, int goodsId) {
        int all = 0, good = 0, normal = 0, bad = 0, stars = 0;
        for (JsonObject c : comments(s, goodsId)) {
            int sc = c.get("geval_scores").getAsInt();
            all++;
            stars += sc;
            if (sc >= 4) {
                good++;
            } else if (sc == 3) {
                normal++;
            } else {
                bad++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("all", all);
        o.addProperty("good", good);
        o.addProperty("normal", normal);
        o.addProperty("bad", bad);
        o.addProperty("good_percent", all == 0 ? 100 : good * 100 / all);
        o.addProperty("normal_percent", all == 0 ? 0 : normal * 100 / all);
        o.addProperty("bad_percent", all == 0 ? 0 : bad * 100 / all);
        o.addProperty("star_average", String.format(Locale.ROOT, "%.2f", all == 0 ? 0 : stars / (double) all));
        return o;
    }

    private static boolean collected(BackendServer s, JsonObject member, String type, String id) {
        return member != null && findCollect(s, member, type, id) != null;
    }

    private static JsonObject findCollect(BackendServer s, JsonObject member, String type, String id) {
        for (JsonElement e : s.list("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("member_id").getAsInt() == member.get("member_id").getAsInt()
                    && c.get("type").getAsString().equals(type) && c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject goodsDetail(BackendServer s, BackendServer.Req r) {
        JsonObject g = s.find("goods", "goods_id", r.param("goods_id"));
        if (g == null) {
            return fail(400, "商品不存在");
        }
        int id = g.get("goods_id").getAsInt();
        JsonObject info = goodsInfo(s, g);
        for (String k : new String[]{"goods_salenum", "goods_producingname"}) {
            info.add(k, g.get(k));
        }
        info.addProperty("show_goods_salenum", g.get("goods_salenum").getAsString());
        info.addProperty("minnum", 1);
        // no per-member daily cap on these goods
        info.addProperty("user_goods_limit_num", -1);
        JsonObject data = new JsonObject();
        data.add("goods_info", info);
        data.add("goods_image", g.get("goods_images"));
        JsonObject store = s.find("stores", "store_id", g.get("store_id").getAsString());
        data.add("store_info", store == null ? new JsonObject() : store.deepCopy());
        JsonArray recommend = new JsonArray();
        for (JsonObject o : goods(s)) {
            if (o.get("store_id").equals(g.get("store_id")) && o.get("goods_id").getAsInt() != id) {
                recommend.add(goodsInfo(s, o));
            }
        }
        data.add("store_recommend_goods", recommend);
        data.add("goods_evaluate_info", evaluateInfo(s, id));
        JsonArray list = new JsonArray();
        for (JsonObject c : comments(s, id)) {
            JsonObject o = new JsonObject();
            o.addProperty("geval_addtime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.get("geval_addtime").getAsLong() * 1000)));
            o.add("geval_frommembername", c.get("geval_frommembername"));
            o.add("geval_content", c.get("geval_content"));
            o.add("geval_scores", c.get("geval_scores"));
            o.addProperty("geval_frommemberavatar", "");
            list.add(o);
        }
        data.add("evaluate_list", list);
        JsonArray params = new JsonArray();
        for (String[] p : new String[][]{{"产地", "goods_producingname"}, {"品牌", "goods_brand"}, {"规格", "goods_number"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p[0]);
            o.add("value", g.get(p[1]));
            params.add(o);
        }
        data.add("goods_params", params);
        data.addProperty("is_favorate", collected(s, r.member, "goods", String.valueOf(id)));
        data.addProperty("server_time", System.currentTimeMillis() / 1000 + s.clockSkew);
        data.addProperty("goods_image_share", g.get("goods_image").getAsString());
        return ok(data);
    }

    // buyers shown over the detail: the members who commented on it
    private static JsonObject bulletChat(BackendServer s, BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : comments(s, r.intParam("goods_id", 0))) {
            JsonObject o = new JsonObject();
            JsonObject m = s.member(c.get("geval_frommemberid").getAsInt());
            o.add("member_name", c.get("geval_frommembername"));
            o.add("nickname", c.get("geval_frommembername"));
            o.add("user_id", c.get("geval_frommemberid"));
            o.addProperty("member_avatar", m == null ? "" : m.get("member_avatar").getAsString());
            out.add(o);
        }
        return ok(out);
    }

    // type 0 all, 1 good (4-5 stars), 2 normal (3), 3 bad (1-2)
    private static JsonObject evaluate(BackendServer s, BackendServer.Req r) {
        int type = r.intParam("type", 0);
        JsonArray all = new JsonArray();
        List<JsonObject> list = comments(s, r.intParam("goods_id", 0));
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("geval_addtime").getAsLong()).reversed());
        for (JsonObject c : list) {
            int sc = c.get("geval_scores").getAsInt();
            if (type == 0 || (type == 1 && sc >= 4) || (type == 2 && sc == 3) || (type == 3 && sc <= 2)) {
                all.add(c.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", all.size());
        data.add("list", page(all, r.intParam("page", 1), PAGE_SIZE));
        return ok(data);
    }

    // ---- member records

    private static JsonObject addBrowse(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        if (s.find("goods", "goods_id", r.param("goods_id")) == null) {
            return fail(400, "商品不存在");
        }
        int member = r.member.get("member_id").getAsInt();
        JsonArray browses = s.list("browses");
        for (int i = browses.size() - 1; i >= 0; i--) {
            JsonObject b = browses.get(i).getAsJsonObject();
            if (b.get("member_id").getAsInt() == member && b.get("goods_id").getAsString().equals(r.param("goods_id"))) {
                browses.remove(i);
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("member_id", member);
        b.addProperty("goods_id", Integer.parseInt(r.param("goods_id")));
        b.addProperty("browsetime", System.currentTimeMillis() / 1000 + s.clockSkew);
        browses.add(b);
        return ok(null);
    }

    // operation 1 collects, 2 removes; type goods or store
    private static JsonObject collect(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        String type = r.param("type");
        String id = r.param("id");
        if (!("goods".equals(type) ? s.find("goods", "goods_id", id) != null : "store".equals(type) && s.find("stores", "store_id", id) != null)) {
            return fail(400, "收藏对象不存在");
        }
        JsonObject old = findCollect(s, r.member, type, id);
        if ("1".equals(r.param("operation"))) {
            if (old != null) {
                return fail(400, "已经收藏过了");
            }
            JsonObject c = new JsonObject();
            c.add("member_id", r.member.get("member_id"));
            c.addProperty("type", type);
            c.addProperty("id", Integer.parseInt(id));
            c.addProperty("add_time", System.currentTimeMillis() / 1000 + s.clockSkew);
            s.list("collects").add(c);
        } else if ("2".equals(r.param("operation"))) {
            if (old == null) {
                return fail(400, "尚未收藏");
            }
            s.list("collects").remove(old);
        } else {
            return fail(400, "参数错误");
        }
        return ok(null);
    }
}
