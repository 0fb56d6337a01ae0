package com.example.administrator.redpacket.server;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Api/Friend: my friends by initial letter (and searching them), friend requests, people nearby;
 * and finding any user (Api/index/personal_search). Friends are rows of "friends" (uid, fuid), one
 * per direction; a request is a row of "friend_requests" (uid, fuid, greet, status 0 pending /
 * 1 accepted), and a request to someone who asked me first makes us friends.
 */
public class FriendApi extends Api {
    /** The letter groups in the order the app reads them. */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUWVXYZ";
    private static final String PY = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final int[] GB = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
            0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    FriendApi() {
        on(r -> {
            Map<String, Object> me = me(r);
            List<Map<String, Object>> all = friends(me);
            if ("GET".equals(r.method)) return ok(groups(all, true));
            String kw = r.p("keywords", "");
            List<Map<String, Object>> hit = new ArrayList<>();
            for (Map<String, Object> f : all) if (String.valueOf(f.get("nickname")).contains(kw)) hit.add(f);
            return ok(groups(page(hit, r.i("page", 1), 15), false));
        }, "Api/Friend/my.html");
        on(r -> {
            Map<String, Object> me = me(r);
            Map<String, Object> to = db.userById(need(r, "fuid", "请选择好友"));
            if (to == null) throw new Fail(1, "用户不存在");
            Object uid = me.get("uid"), fuid = to.get("uid");
            if (String.valueOf(uid).equals(String.valueOf(fuid))) throw new Fail(1, "不能添加自己为好友");
            if (db.find("friends", "uid", uid, "fuid", fuid) != null) throw new Fail(1, "你们已经是好友了");
            Map<String, Object> asked = db.find("friend_requests", "uid", fuid, "fuid", uid, "status", "0");
            if (asked != null) {
                asked.put("status", "1");
                db.insert("friends", "uid", uid, "fuid", fuid, "dateline", now());
                db.insert("friends", "uid", fuid, "fuid", uid, "dateline", now());
                NotifyApi.notice(db, fuid, me.get("nickname") + "已通过你的好友请求，你们已成为好友");
                return map("code", 0, "msg", "你们已成为好友", "data", "");
            }
            db.delete("friend_requests", "uid", uid, "fuid", fuid, "status", "0");
            db.insert("friend_requests", "uid", uid, "fuid", fuid, "greet", r.p("greet", ""), "status", "0", "dateline", now());
            NotifyApi.notice(db, fuid, me.get("nickname") + "请求添加你为好友：" + r.p("greet", ""));
            return map("code", 0, "msg", "好友请求已发送", "data", "");
        }, "Api/Friend/Request.html");
        on(r -> {
            Map<String, Object> me = me(r);
            me.put("lat", r.p("lat", "0"));
            me.put("lng", r.p("lng", "0"));
            double lat = r.d("lat", 0), lng = r.d("lng", 0);
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> u : db.table("users")) {
                if (u == me || !u.containsKey("lat")) continue;
                long m = Math.round(RegionApi.meters(lat, lng, Store.num(u.get("lat")), Store.num(u.get("lng"))));
                near.add(map("uid", u.get("uid"), "user_type", u.get("user_type"), "nickname", u.get("nickname"),
                        "avatar", avatar(u), "gender", str(u.get("gender"), "0"), "juli", String.valueOf(m),
                        "town", str(u.get("town"), ""), "sign", str(u.get("sign"), "")));
            }
            near.sort(Comparator.comparingLong(x -> Long.parseLong((String) x.get("juli"))));
            return ok(page(near, r.i("page", 1), 10));
        }, "Api/Friend/near.html");
        on(r -> {
            String kw = need(r, "keyword", "请输入关键字");
            List<Map<String, Object>> hit = new ArrayList<>();
            for (Map<String, Object> u : db.table("users")) {
                if (String.valueOf(u.get("nickname")).contains(kw) || kw.equals(u.get("mobile"))) {
                    hit.add(map("uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", avatar(u),
                            "age", str(u.get("age"), ""), "sign", str(u.get("sign"), ""), "user_type", u.get("user_type")));
                }
            }
            return ok(page(hit, r.i("page", 1), 10));
        }, "Api/index/personal_search.html");
    }

    /** My friends as the list rows the app reads, sorted by letter and name. */
    private List<Map<String, Object>> friends(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : db.where("friends", "uid", me.get("uid"))) {
            Map<String, Object> u = db.userById(f.get("fuid"));
            if (u == null) continue;
            String nick = String.valueOf(u.get("nickname"));
            out.add(map("uid", u.get("uid"), "nickname", nick, "sign", str(u.get("sign"), ""), "py", py(nick),
                    "avatar", avatar(u), "user_type", u.get("user_type")));
        }
        out.sort(Comparator.comparing((Map<String, Object> x) -> {
            int i = LETTERS.indexOf((String) x.get("py"));
            return i < 0 ? 99 : i;
        }).thenComparing(x -> (String) x.get("nickname")));
        return out;
    }

    /** Rows by letter: {"A":[...], ..., "#":[...]}; "#" only when asked. */
    private static Map<String, Object> groups(List<Map<String, Object>> rows, boolean other) {
        Map<String, Object> g = new LinkedHashMap<>();
        for (Map<String, Object> x : rows) {
            String py = (String) x.get("py");
            if (!other && "#".equals(py)) continue;
            @SuppressWarnings("unchecked")
            List<Object> l = (List<Object>) g.computeIfAbsent(py, k -> new ArrayList<>());
            l.add(x);
        }
        return g;
    }

    /** The initial letter of a name: a Latin letter as it is, a common Chinese character by its pinyin, else "#". */
    static String py(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = Character.toUpperCase(name.charAt(0));
        if (c >= 'A' && c <= 'Z') return String.valueOf(c);
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length < 2) return "#";
        int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
        for (int i = 0; i < PY.length(); i++) if (code >= GB[i] && code < GB[i + 1]) return String.valueOf(PY.charAt(i));
        return "#";
    }

    static String avatar(Map<String, Object> u) {
        return u == null ? "" : str(u.get("avatarurl"), "");
    }

    static String str(Object v, String def) {
        return v == null || String.valueOf(v).isEmpty() ? def : String.valueOf(v);
    }
}
