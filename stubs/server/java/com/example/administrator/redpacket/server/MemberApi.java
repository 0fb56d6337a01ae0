package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * api/Member: the logged-in user's profile (baseInfo), restoring a session (resetLogin), the VIP
 * state (worked out from the end of membership, vip_end, and the clock), whether the profile is
 * complete (fill_info) and file uploads.
 */
public class MemberApi extends Api {
    MemberApi() {
        on(r -> ok(profile(vip(me(r)))), "api/Member/baseInfo.html");
        // restoring a saved session checks its token and answers it again
        on(r -> ok(me(r).get("token")), "api/Member/resetLogin.html");
        on(r -> ok(map("is_vip", vip(me(r)).get("is_vip"))), "Api/Member/is_vip.html");
        on(r -> ok(String.valueOf(me(r).get("fill_info"))), "api/Member/fill_info.html");
        on(r -> {
            me(r);
            java.util.List<Req.Upload> f = r.files.get("file");
            if (f == null) throw new Fail(1, "请选择文件");
            return ok(upload(db, f.get(0)));
        }, "api/member/upFile.html");
        cards();
    }

    /** The card-related member endpoints: follows, invitees, earnings, QR codes. */
    private void cards() {
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> f : db.where("follows", "uid", u.get("uid"))) {
                Map<String, Object> o = person(f.get("fuid"));
                o.put("mutual", db.find("follows", "uid", f.get("fuid"), "fuid", u.get("uid")) == null ? "0" : "1");
                l.add(o);
            }
            return ok(page(l, r));
        }, "Api/Member/follow.html");
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> l = new ArrayList<>();
            List<Map<String, Object>> cards = new ArrayList<>(db.table("cards"));
            java.util.Collections.reverse(cards);
            for (Map<String, Object> c : cards) {
                if (!c.get("uid").equals(u.get("uid")) && db.find("follows", "uid", u.get("uid"), "fuid", c.get("uid")) == null && l.size() < 10) {
                    l.add(person(c.get("uid")));
                }
            }
            return ok(l);
        }, "api/Member/recommend.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String fuid = need(r, "fuid", "参数错误");
            if (db.userById(fuid) == null) throw new Fail(1, "用户不存在");
            if (fuid.equals(u.get("uid"))) throw new Fail(1, "不能关注自己");
            boolean had = db.delete("follows", "uid", u.get("uid"), "fuid", fuid) > 0;
            if (!had) db.insert("follows", "uid", u.get("uid"), "fuid", fuid, "ctime", now());
            return map("code", 0, "msg", had ? "已取消关注" : "关注成功", "data", String.valueOf(db.where("follows", "fuid", fuid).size()));
        }, "Api/Member/addFollow.html");
        on(r -> {
            Map<String, Object> u = me(r);
            for (String fuid : need(r, "ids", "暂无可关注的人").split(",")) {
                if (db.userById(fuid) != null && !fuid.equals(u.get("uid")) && db.find("follows", "uid", u.get("uid"), "fuid", fuid) == null) {
                    db.insert("follows", "uid", u.get("uid"), "fuid", fuid, "ctime", now());
                }
            }
            return map("code", 0, "msg", "关注成功", "data", "");
        }, "api/Member/allFollow.html");
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> i : db.where("users", "pid", me(r).get("uid"))) {
                l.add(map("uid", i.get("uid"), "nickname", i.get("nickname"), "avatar", i.get("avatarurl"),
                        "create_time", i.getOrDefault("ctime", ""), "is_vip", i.get("is_vip")));
            }
            return ok(map("total", String.valueOf(l.size()), "list", page(l, r)));
        }, "Api/Member/Invote_users.html");
        on(r -> ok(Store.money(profit(me(r), r.i("cid", 1)))), "v_1_0_1/member/profit.html");
        on(r -> {
            List<Map<String, Object>> l = db.where("correlation_apply", "uid", me(r).get("uid"));
            if (l.isEmpty()) return CardApi.none("暂无申请记录");
            Map<String, Object> a = l.get(l.size() - 1);
            return ok(map("username", a.get("username"), "mobile", a.get("mobile"), "province", a.get("province"), "city", a.get("city"),
                    "town", a.get("town"), "province_text", a.get("province_text"), "city_text", a.get("city_text"), "town_text", a.get("town_text")));
        }, "v_1_0_1/member/correlation_user.html");
        on(r -> {
            Map<String, Object> u = me(r);
            return ok(map("qrcode", qrcode("addFriend", u), "avatar", u.get("avatarurl"), "nickname", u.get("nickname"), "uid", u.get("uid")));
        }, "api/Member/myQrcode.html");
        on(r -> {
            Map<String, Object> u = me(r);
            return ok(map("reg_url", INVITE + "type=addFriend&pid=" + u.get("uid"), "qrcode", qrcode("addFriend", u),
                    "share", map("wx_page", "pages/register/register", "wx_param", "pid=" + u.get("uid"), "wx_username", "gh_cardapp",
                            "title", u.get("nickname") + "邀请您加入", "pic", u.get("avatarurl"))));
        }, "api/Member/share_qrcode.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (!"2".equals(String.valueOf(u.get("business_verify")))) throw new Fail(1, "请先完成商家认证");
            if (!CardApi.vip(u)) throw new Fail(1, "成为会员可享受此功能");
            return ok(map("qrcode", qrcode("Discover", u)));
        }, "v_1_0_1/member/ExtendedCode.html");
    }

    static final String INVITE = "https://mp.redpacket.example/apipage/invite/index.html?";
    /** The avatar of a user who has uploaded none (a served placeholder picture). */
    static final String AVATAR = "https://upload.example/static/avatar/default.png";
    /** The invite link as the app's scanner (the Mine tab's) reads it. */
    static final String SCAN = "https://mp.app.example/apipage/invite/index.html?";
    private static final java.util.Set<String> served = new java.util.HashSet<>();

    /** The image of a QR code holding the user's invite link of that type (served from then on). */
    private static String qrcode(String type, Map<String, Object> u) {
        String path = "qrcode/" + type + "_" + u.get("uid") + ".png";
        if (served.add(path)) StubServer.route(path, r -> ReceiptCodeApi.png(SCAN + "type=" + type + "&pid=" + u.get("uid")
                + ("addFriend".equals(type) ? "&user_type=" + u.get("user_type") : "")));
        return "https://api.redpacket.example/" + path;
    }

    /** Works out is_vip and expire (the days left, a started day counted) from vip_end and the clock. */
    static Map<String, Object> vip(Map<String, Object> u) {
        long left = (long) Store.num(u.get("vip_end")) - Long.parseLong(now());
        u.put("is_vip", left > 0 ? "1" : "0");
        u.put("expire", left > 0 ? (int) ((left + 86399) / 86400) : 0);
        return u;
    }

    /** A person as the follow lists show them, with their card's company and position. */
    private Map<String, Object> person(Object uid) {
        Map<String, Object> o = db.userById(uid), c = db.find("cards", "uid", uid);
        return map("uid", uid, "avatar", o.get("avatarurl"), "nickname", o.get("nickname"), "sign", o.get("sign"),
                "company_cname", c == null ? "" : c.get("company_cname"), "position", c == null ? "" : c.get("position"),
                "user_type", c == null ? "0" : c.get("type"));
    }

    /** Earnings: cid 1 from invitees (money_log type 34), 2 from sharing cards (card_share_log). */
    double profit(Map<String, Object> u, int cid) {
        double sum = 0;
        if (cid == 1) for (Map<String, Object> m : db.where("money_log", "uid", u.get("uid"), "type", 34)) sum += Store.num(m.get("money"));
        else for (Map<String, Object> m : db.where("card_share_log", "uid", u.get("uid"))) sum += Store.num(m.get("money"));
        return sum;
    }

    /** Keeps the uploaded file of a field of the request and answers its URL. */
    public static String upload(Store db, Req r, String field) {
        List<Req.Upload> f = r.files.get(field);
        if (f == null || f.isEmpty()) throw new Fail(1, "请选择文件");
        return upload(db, f.get(0));
    }

    /** A new user with the profile fields the app reads, empty, and the placeholder avatar. */
    public static Map<String, Object> newUser(Store db, String mobile) {
        String uid = db.nextId();
        return db.insert("users", Store.row("id", uid, "uid", uid, "mobile", mobile, "pwd", "", "token", "",
                "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "avatarurl", AVATAR, "sign", "",
                "user_type", "1", "money", "0.00", "pay_pwd", "", "paypwd_status", "0", "is_vip", "0", "expire", 0,
                "hpcard", "0", "fill_info", "0", "real_status", 0));
    }

    /** Keeps an uploaded file ("uploads": url, name, bytes), serves it and answers its URL on the upload host. */
    public static String upload(Store db, Req.Upload f) {
        String name = f.name.replaceAll(".*[/\\\\]", "");
        String path = "files/" + db.nextId() + "_" + name;
        db.insert("uploads", "url", "https://upload.example/" + path, "name", name, "bytes", f.bytes);
        StubServer.route(path, r -> new MockResponse().setBody(new Buffer().write(f.bytes)));
        return "https://upload.example/" + path;
    }

    /** The profile as baseInfo answers it: the user row without its secrets. */
    public static Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> p = new HashMap<>(u);
        p.remove("pwd");
        p.remove("pay_pwd");
        p.remove("token");
        return p;
    }
}
