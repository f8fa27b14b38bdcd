// Server stand-in routes: shops and videos.
package com.solveza.cxy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static com.solveza.cxy.server.BackendServer.fail;
import static com.solveza.cxy.server.BackendServer.needLogin;
import static com.solveza.cxy.server.BackendServer.ok;

final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(BackendServer s) {
        s.route("app/new-store/store_info", r -> storeInfo(s, r));
        s.route("app/new-store/store_goods_list", r -> storeGoodsList(s, r));
        s.route("video/list", r -> feed(s, r));
        s.route("video/video-info", r -> {
            JsonObject v = s.find("videos", "video_id", r.param("video_id"));
            return v == null ? fail(400, "视频不存在") : ok(video(s, v, r.member));
        });
        s.route("video/store-video", r -> listed(s, r, v -> v.get("store_id").getAsString().equals(r.param("store_id"))));
        s.route("user/likes-videos-list", r -> r.member == null ? needLogin() : listed(s, r, v -> liked(s, r.member, v)));
        s.route("video/share_info", r -> shareInfo(s, r));
        s.route("video/do-share", r -> doShare(s, r));
        s.route("video/finishshow", r -> {
            JsonObject v = s.find("videos", "video_id", r.param("video_id"));
            if (v == null) {
                return fail(400, "视频不存在");
            }
            v.addProperty("finish_count", (v.has("finish_count") ? v.get("finish_count").getAsInt() : 0) + 1);
            return ok(null);
        });
        s.route("like/do-like", r -> like(s, r));
        s.route("comment/list", r -> comments(s, r));
        s.route("comment/add", r -> addComment(s, r));
        s.route("user/comment-notice-list", r -> notices(s, r));
        s.route("video/watch_video_setting", r -> watchSetting(s, r));
        s.route("user/recieve_watch_redpacket", r -> watchReward(s, r));
        s.route("block/setup", r -> block(s, r));
        s.route("block/cancel", r -> unblock(s, r));
        s.route("block/list", r -> blockList(s, r));
        s.route("block/set-video", r -> hideVideo(s, r));
        s.route("report/type-list", r -> reportTypes(s, r));
        s.route("report/submit", r -> report(s, r));
    }

    // ---- helpers

    private static List<JsonObject> all(BackendServer s, String list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static int mid(JsonObject member) {
        return member.get("member_id").getAsInt();
    }

    private static JsonArray page(List<JsonObject> rows, BackendServer.Req r) {
        int size = r.intParam("page_size", 10);
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static long now(BackendServer s) {
        return System.currentTimeMillis() / 1000 + s.clockSkew;
    }

    private static String day(BackendServer s, long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static String nick(JsonObject m) {
        return m.has("nickname") ? m.get("nickname").getAsString() : m.get("member_name").getAsString();
    }

    // ---- shops

    private static JsonObject storeInfo(BackendServer s, BackendServer.Req r) {
        JsonObject st = s.find("stores", "store_id", r.param("store_id"));
        if (st == null) {
            return fail(400, "店铺不存在");
        }
        JsonObject d = st.deepCopy();
        JsonObject extra = s.find("store_extra", "store_id", r.param("store_id"));
        List<JsonObject> goods = storeGoods(s, st, "");
        d.addProperty("onsale_goods_num", String.valueOf(goods.size()));
        d.addProperty("is_favorite", r.member != null && !all(s, "collects", c -> c.get("member_id").getAsInt() == mid(r.member)
                && "store".equals(c.get("type").getAsString()) && c.get("id").getAsString().equals(st.get("store_id").getAsString())).isEmpty() ? 1 : 0);
        JsonArray types = new JsonArray();
        if (extra != null) {
            for (String k : new String[]{"store_share_qrcode", "store_detail_url", "sg_icon", "sg_colour", "grade_id"}) {
                d.add(k, extra.get(k));
            }
            for (JsonElement t : extra.getAsJsonArray("store_list_types")) {
                List<JsonObject> rows = new ArrayList<>(goods);
                String type = t.getAsString();
                JsonObject group = new JsonObject();
                group.addProperty("type", type);
                if ("commend".equals(type)) {
                    group.addProperty("label", "店长推荐");
                    rows.sort(Comparator.comparingInt((JsonObject g) -> g.get("goods_salenum").getAsInt()).reversed());
                    rows = rows.subList(0, Math.min(2, rows.size()));
                } else if ("new".equals(type)) {
                    group.addProperty("label", "新品上架");
                    rows.sort(Comparator.comparingLong((JsonObject g) -> g.get("goods_addtime").getAsLong()).reversed());
                    rows = rows.subList(0, Math.min(2, rows.size()));
                } else {
                    group.addProperty("label", "全部商品");
                    rows = rows.subList(0, Math.min(CatalogueRoutes.PAGE_SIZE, rows.size()));
                }
                JsonArray list = new JsonArray();
                rows.forEach(g -> list.add(CatalogueRoutes.goodsInfo(s, g)));
                group.add("goods_list", list);
                types.add(group);
            }
        }
        d.add("list_type", types);
        return ok(d);
    }

    private static List<JsonObject> storeGoods(BackendServer s, JsonObject st, String keyWord) {
        return all(s, "goods", g -> g.get("store_id").getAsInt() == st.get("store_id").getAsInt()
                && g.get("goods_state").getAsInt() == 1 && g.get("goods_name").getAsString().contains(keyWord));
    }

    // type all: the store's goods on sale, matching key_word, 15 a page
    private static JsonObject storeGoodsList(BackendServer s, BackendServer.Req r) {
        JsonObject st = s.find("stores", "store_id", r.param("store_id"));
        if (st == null) {
            return fail(400, "店铺不存在");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> rows = storeGoods(s, st, r.param("key_word").trim());
        int page = Math.max(1, r.intParam("page", 1));
        for (int i = (page - 1) * CatalogueRoutes.PAGE_SIZE; i < rows.size() && i < page * CatalogueRoutes.PAGE_SIZE; i++) {
            list.add(CatalogueRoutes.goodsInfo(s, rows.get(i)));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    // ---- videos

    private static boolean liked(BackendServer s, JsonObject member, JsonObject v) {
        return member != null && !all(s, "likes", l -> l.get("member_id").getAsInt() == mid(member)
                && l.get("video_id").getAsInt() == v.get("video_id").getAsInt()).isEmpty();
    }

    private static int shareCount(BackendServer s, JsonObject v) {
        int n = v.get("base_share_count").getAsInt();
        for (JsonObject sh : all(s, "video_shares", x -> x.get("video_id").getAsInt() == v.get("video_id").getAsInt())) {
            n += sh.get("count").getAsInt();
        }
        return n;
    }

    /** The video as ShortVideoBean reads it, with counts and the member's like. */
    private static JsonObject video(BackendServer s, JsonObject v, JsonObject member) {
        JsonObject o = v.deepCopy();
        o.remove("base_share_count");
        o.remove("goods_id");
        int id = v.get("video_id").getAsInt();
        JsonObject st = s.find("stores", "store_id", v.get("store_id").getAsString());
        o.addProperty("store_name", st == null ? "" : st.get("store_name").getAsString());
        o.addProperty("store_logo", st == null ? "" : st.get("store_logo_image").getAsString());
        o.addProperty("like_count", all(s, "likes", l -> l.get("video_id").getAsInt() == id).size());
        o.addProperty("comment_count", all(s, "video_comments", c -> c.get("video_id").getAsInt() == id).size());
        o.addProperty("share_count", shareCount(s, v));
        o.addProperty("if_video_like", liked(s, member, v));
        JsonObject g = s.find("goods", "goods_id", v.get("goods_id").getAsString());
        if (g != null) {
            JsonObject gi = new JsonObject();
            for (String k : new String[]{"goods_id", "goods_name", "goods_image", "goods_price"}) {
                gi.add(k, g.get(k));
            }
            o.add("goods_info", gi);
        }
        return o;
    }

    private static List<JsonObject> visible(BackendServer s, Predicate<JsonObject> p) {
        List<JsonObject> rows = all(s, "videos", v -> v.get("status").getAsInt() == 1 && !v.get("is_delete").getAsBoolean() && p.test(v));
        rows.sort(Comparator.comparingInt((JsonObject v) -> v.get("sort").getAsInt()).reversed());
        return rows;
    }

    // the feed leaves out the member's blocked authors and the videos marked "less like this"
    private static JsonObject feed(BackendServer s, BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(visible(s, v -> r.member == null
                || all(s, "blocks", b -> b.get("member_id").getAsInt() == mid(r.member) && b.get("to_store_id").getAsInt() == v.get("store_id").getAsInt()).isEmpty()
                && all(s, "video_hidden", h -> h.get("member_id").getAsInt() == mid(r.member) && h.get("video_id").getAsInt() == v.get("video_id").getAsInt()).isEmpty()), r)) {
            out.add(video(s, e.getAsJsonObject(), r.member));
        }
        return ok(out);
    }

    private static JsonObject listed(BackendServer s, BackendServer.Req r, Predicate<JsonObject> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : page(visible(s, p), r)) {
            list.add(video(s, e.getAsJsonObject(), r.member));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    private static JsonObject shareInfo(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject v = s.find("videos", "video_id", r.param("video_id"));
        if (v == null) {
            return fail(400, "视频不存在");
        }
        JsonObject st = s.find("stores", "store_id", v.get("store_id").getAsString());
        String base = "https://m.shop.example/";
        JsonObject d = new JsonObject();
        d.addProperty("store_id", v.get("store_id").getAsString());
        d.addProperty("store_name", st.get("store_name").getAsString());
        d.add("cover", v.get("cover"));
        d.addProperty("nickname", nick(r.member));
        d.add("member_avatar_url", r.member.get("member_avatar"));
        d.addProperty("share_url", base + "video/" + v.get("video_id").getAsString() + "?link_id=" + mid(r.member));
        d.addProperty("store_share_url", base + "store/" + v.get("store_id").getAsString() + "?link_id=" + mid(r.member));
        d.addProperty("share_url_qrcode", base + "qrcode?video_id=" + v.get("video_id").getAsString());
        return ok(d);
    }

    // each share is counted for the video and the member who made it
    private static JsonObject doShare(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject v = s.find("videos", "video_id", r.param("video_id"));
        if (v == null) {
            return fail(400, "视频不存在");
        }
        List<JsonObject> mine = all(s, "video_shares", x -> x.get("member_id").getAsInt() == mid(r.member) && x.get("video_id").getAsInt() == v.get("video_id").getAsInt());
        if (mine.isEmpty()) {
            JsonObject sh = new JsonObject();
            sh.addProperty("member_id", mid(r.member));
            sh.add("video_id", v.get("video_id"));
            sh.addProperty("count", 1);
            s.list("video_shares").add(sh);
        } else {
            mine.get(0).addProperty("count", mine.get(0).get("count").getAsInt() + 1);
        }
        JsonObject d = new JsonObject();
        d.addProperty("share_count", shareCount(s, v));
        return ok(d);
    }

    // is_like 1 likes, 0 undoes the member's like
    private static JsonObject like(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject v = s.find("videos", "video_id", r.param("video_id"));
        if (v == null) {
            return fail(400, "视频不存在");
        }
        String isLike = r.param("is_like");
        if (!"1".equals(isLike) && !"0".equals(isLike)) {
            return fail(400, "参数错误");
        }
        List<JsonObject> mine = all(s, "likes", l -> l.get("member_id").getAsInt() == mid(r.member) && l.get("video_id").getAsInt() == v.get("video_id").getAsInt());
        if ("1".equals(isLike) && mine.isEmpty()) {
            JsonObject l = new JsonObject();
            l.addProperty("member_id", mid(r.member));
            l.add("video_id", v.get("video_id"));
            s.list("likes").add(l);
        } else if ("0".equals(isLike)) {
            mine.forEach(l -> s.list("likes").remove(l));
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_like", isLike);
        d.addProperty("like_count", all(s, "likes", l -> l.get("video_id").getAsInt() == v.get("video_id").getAsInt()).size());
        return ok(d);
    }

    // ---- comments

    private static JsonObject comment(BackendServer s, JsonObject c) {
        JsonObject o = new JsonObject();
        JsonObject m = s.member(c.get("member_id").getAsInt());
        for (String k : new String[]{"comment_id", "parent_comment_id", "member_id", "reply_member_id", "content", "video_id"}) {
            o.addProperty(k, c.get(k).getAsString());
        }
        o.addProperty("nickname", nick(m));
        o.add("user_avator", m.get("member_avatar"));
        o.addProperty("is_delete", "0");
        o.addProperty("like_count", "0");
        o.addProperty("author", "0");
        long t = c.get("create_time").getAsLong();
        o.addProperty("create_time", String.valueOf(t));
        o.addProperty("format_time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(t * 1000)));
        int reply = c.get("reply_member_id").getAsInt();
        if (reply > 0) {
            JsonObject rm = s.member(reply);
            o.addProperty("reply_nickname", nick(rm));
            o.add("reply_user_avator", rm.get("member_avatar"));
        }
        return o;
    }

    // newest first; comment_id is the cursor (the last one shown, 0 for the start)
    private static List<JsonObject> thread(BackendServer s, String videoId, int parent, int cursor) {
        List<JsonObject> rows = all(s, "video_comments", c -> c.get("video_id").getAsString().equals(videoId)
                && c.get("parent_comment_id").getAsInt() == parent && (cursor <= 0 || c.get("comment_id").getAsInt() < cursor));
        rows.sort(Comparator.comparingInt((JsonObject c) -> c.get("comment_id").getAsInt()).reversed());
        return rows;
    }

    // without parent_comment_id: first-level comments with two replies each and the video's total; with it: the next replies
    private static JsonObject comments(BackendServer s, BackendServer.Req r) {
        String videoId = r.param("video_id");
        if (s.find("videos", "video_id", videoId) == null) {
            return fail(400, "视频不存在");
        }
        int size = r.intParam("page_size", 15);
        int parent = r.intParam("parent_comment_id", 0);
        JsonArray list = new JsonArray();
        JsonObject d = new JsonObject();
        for (JsonObject c : thread(s, videoId, parent, r.intParam("comment_id", 0))) {
            if (list.size() == size) {
                break;
            }
            JsonObject o = comment(s, c);
            if (parent == 0) {
                List<JsonObject> replies = thread(s, videoId, c.get("comment_id").getAsInt(), 0);
                JsonObject child = new JsonObject();
                child.addProperty("count", String.valueOf(replies.size()));
                JsonArray cl = new JsonArray();
                replies.stream().limit(2).forEach(x -> cl.add(comment(s, x)));
                child.add("list", cl);
                o.add("child", child);
            }
            list.add(o);
        }
        d.addProperty("count", String.valueOf(all(s, "video_comments", c -> c.get("video_id").getAsString().equals(videoId)).size()));
        d.add("list", list);
        return ok(d);
    }

    private static JsonObject addComment(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject v = s.find("videos", "video_id", r.param("video_id"));
        if (v == null) {
            return fail(400, "视频不存在");
        }
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            return fail(400, "评论内容不能为空");
        }
        int parent = r.intParam("parent_comment_id", 0);
        int reply = r.intParam("reply_member_id", 0);
        if (parent > 0) {
            JsonObject p = s.find("video_comments", "comment_id", String.valueOf(parent));
            if (p == null || p.get("parent_comment_id").getAsInt() != 0 || !p.get("video_id").equals(v.get("video_id"))) {
                return fail(400, "评论不存在");
            }
            if (reply == 0) {
                reply = p.get("member_id").getAsInt();
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", s.nextId("video_comments", "comment_id"));
        c.add("video_id", v.get("video_id"));
        c.addProperty("member_id", mid(r.member));
        c.addProperty("parent_comment_id", parent);
        c.addProperty("reply_member_id", reply);
        c.addProperty("content", content);
        c.addProperty("create_time", now(s));
        s.list("video_comments").add(c);
        return ok(comment(s, c));
    }

    // replies to the member by others, newest first; notice_id is the cursor
    private static JsonObject notices(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        int cursor = r.intParam("notice_id", 0);
        List<JsonObject> rows = all(s, "video_comments", c -> c.get("reply_member_id").getAsInt() == mid(r.member)
                && c.get("member_id").getAsInt() != mid(r.member) && (cursor <= 0 || c.get("comment_id").getAsInt() < cursor));
        rows.sort(Comparator.comparingInt((JsonObject c) -> c.get("comment_id").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : rows.subList(0, Math.min(rows.size(), r.intParam("page_size", 10)))) {
            JsonObject m = s.member(c.get("member_id").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("notice_id", c.get("comment_id").getAsString());
            o.addProperty("member_nickname", nick(m));
            o.add("member_avator", m.get("member_avatar"));
            o.addProperty("reply_member_id", c.get("reply_member_id").getAsString());
            o.add("content", c.get("content"));
            o.addProperty("format_time", comment(s, c).get("format_time").getAsString());
            o.add("video_info", video(s, s.find("videos", "video_id", c.get("video_id").getAsString()), r.member));
            out.add(o);
        }
        return ok(out);
    }

    // ---- watch reward

    private static JsonObject watchSetting(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject d = s.store.getAsJsonObject("watch_setting").deepCopy();
        String today = day(s, now(s));
        d.addProperty("date", today);
        d.addProperty("is_recieve", rewarded(s, r.member, today) ? "1" : "0");
        return ok(d);
    }

    private static boolean rewarded(BackendServer s, JsonObject member, String date) {
        return !all(s, "watch_rewards", w -> w.get("member_id").getAsInt() == mid(member) && w.get("date").getAsString().equals(date)).isEmpty();
    }

    // once a day: the red packet goes to the member's red packets
    private static JsonObject watchReward(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        String date = r.param("date");
        if (!day(s, now(s)).equals(date)) {
            return fail(400, "活动日期不正确");
        }
        if (rewarded(s, r.member, date)) {
            return fail(400, "今天的红包已经领过了");
        }
        JsonObject set = s.store.getAsJsonObject("watch_setting");
        long start = now(s);
        long end = start + set.get("expire_day").getAsLong() * 86400;
        JsonObject p = new JsonObject();
        p.addProperty("rpacket_id", s.nextId("red_packets", "rpacket_id"));
        p.addProperty("member_id", mid(r.member));
        p.add("rpacket_title", set.get("rpacket_title"));
        p.add("rpacket_price", set.get("rpacket_price"));
        p.add("rpacket_limit", set.get("rpacket_limit"));
        p.addProperty("rpacket_start_date", start);
        p.addProperty("rpacket_end_date", end);
        p.addProperty("rpacket_state", 1);
        p.addProperty("activity_coupon_type", "1");
        s.list("red_packets").add(p);
        JsonObject w = new JsonObject();
        w.addProperty("member_id", mid(r.member));
        w.addProperty("date", date);
        w.add("rpacket_id", p.get("rpacket_id"));
        s.list("watch_rewards").add(w);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"rpacket_title", "rpacket_price", "rpacket_limit", "rpacket_desc", "send_name"}) {
            d.add(k, set.get(k));
        }
        d.addProperty("member_id", String.valueOf(mid(r.member)));
        d.addProperty("rpacket_start_date", day(s, start));
        d.addProperty("rpacket_end_date", day(s, end));
        return ok(d);
    }

    // ---- block and report

    private static JsonObject block(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject st = s.find("stores", "store_id", r.param("to_store_id"));
        if (st == null) {
            return fail(400, "作者不存在");
        }
        if (!all(s, "blocks", b -> b.get("member_id").getAsInt() == mid(r.member) && b.get("to_store_id").equals(st.get("store_id"))).isEmpty()) {
            return fail(400, "已经拉黑过该作者");
        }
        JsonObject b = new JsonObject();
        b.addProperty("block_id", s.nextId("blocks", "block_id"));
        b.addProperty("member_id", mid(r.member));
        b.add("to_store_id", st.get("store_id"));
        b.addProperty("create_time", now(s));
        s.list("blocks").add(b);
        return ok(null);
    }

    private static JsonObject unblock(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        List<JsonObject> mine = all(s, "blocks", b -> b.get("member_id").getAsInt() == mid(r.member) && b.get("to_store_id").getAsString().equals(r.param("to_store_id")));
        if (mine.isEmpty()) {
            return fail(400, "该作者不在黑名单中");
        }
        mine.forEach(b -> s.list("blocks").remove(b));
        return ok(null);
    }

    private static JsonObject blockList(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonArray out = new JsonArray();
        for (JsonObject b : all(s, "blocks", x -> x.get("member_id").getAsInt() == mid(r.member))) {
            JsonObject st = s.find("stores", "store_id", b.get("to_store_id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("block_id", b.get("block_id").getAsString());
            o.addProperty("from_member_id", b.get("member_id").getAsString());
            o.addProperty("to_store_id", b.get("to_store_id").getAsString());
            o.addProperty("create_time", b.get("create_time").getAsString());
            JsonObject info = new JsonObject();
            info.addProperty("store_id", st.get("store_id").getAsString());
            info.add("store_name", st.get("store_name"));
            info.add("member_avator", st.get("store_logo_image"));
            o.add("to_info", info);
            out.add(o);
        }
        return ok(out);
    }

    // "less like this": the video leaves the member's feed
    private static JsonObject hideVideo(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject v = s.find("videos", "video_id", r.param("video_id"));
        if (v == null) {
            return fail(400, "视频不存在");
        }
        JsonObject h = new JsonObject();
        h.addProperty("member_id", mid(r.member));
        h.add("video_id", v.get("video_id"));
        s.list("video_hidden").add(h);
        return ok(null);
    }

    // the first-level types of report_data_type, each with its reasons in children
    private static JsonObject reportTypes(BackendServer s, BackendServer.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject t : all(s, "report_types", x -> "0".equals(x.get("pid").getAsString()) && x.get("report_data_type").getAsString().equals(r.param("report_data_type")))) {
            JsonObject o = t.deepCopy();
            JsonArray children = new JsonArray();
            all(s, "report_types", x -> x.get("pid").equals(t.get("report_type_id"))).forEach(x -> children.add(x.deepCopy()));
            o.add("children", children);
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    private static JsonObject report(BackendServer s, BackendServer.Req r) {
        if (r.member == null) {
            return needLogin();
        }
        JsonObject type = s.find("report_types", "report_type_id", r.param("report_type_id"));
        if (type == null || "0".equals(type.get("pid").getAsString())) {
            return fail(400, "请选择举报类型");
        }
        String dataType = type.get("report_data_type").getAsString();
        String id = r.param("report_data_id");
        if ("video".equals(dataType) ? s.find("videos", "video_id", id) == null : s.find("stores", "store_id", id) == null) {
            return fail(400, "举报对象不存在");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("report_id", s.nextId("reports", "report_id"));
        rep.addProperty("member_id", mid(r.member));
        rep.add("report_type_id", type.get("report_type_id"));
        rep.addProperty("report_data_type", dataType);
        rep.addProperty("report_data_id", id);
        rep.addProperty("report_remark", r.param("report_remark"));
        rep.addProperty("report_image", r.param("report_image"));
        rep.addProperty("create_time", now(s));
        s.list("reports").add(rep);
        return ok(null);
    }
}
