package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/qun: groups. Table "qun" (qid, qname, uid = owner, headimg, validate 1 需验证 / 2 拒绝加入 /
 * 3 允许加入, cateid, province_id, city_id, town_id, address) and "qun_members" (qid, uid, role
 * 1 member / 2 manager / 3 owner, nickname in the group, forbid_until in epoch seconds, read_id).
 * Only someone of a higher role may remove, mute or unmute a member; only the owner appoints
 * managers and dissolves the group; managers and the owner edit its profile; members invite
 * their friends (table "friends": uid, fuid).
 */
public class QunApi extends Api {
    QunApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : db.where("qun_members", "uid", u.get("uid"))) {
                Map<String, Object> q = db.find("qun", "qid", m.get("qid"));
                if (q != null) out.add(map("qid", q.get("qid"), "qname", q.get("qname"), "headimg", q.get("headimg")));
            }
            return ok(out);
        }, "api/qun/myLists.html");
        on(r -> ok(db.data.get("qun_cates")), "api/qun/Catelist.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String qname = need(r, "qname", "群名称必填");
            String cateid = need(r, "cateid", "群分类必填");
            String qid = db.nextId();
            db.insert("qun", "qid", qid, "qname", qname, "uid", u.get("uid"), "headimg", "", "validate", validate(r),
                    "cateid", cateid, "province_id", r.p("province_id", ""), "city_id", r.p("city_id", ""),
                    "town_id", r.p("town_id", ""), "address", r.p("address", ""), "dateline", now());
            join(qid, u.get("uid"), 3);
            return map("code", 0, "msg", "创建成功", "data", map("qid", qid));
        }, "api/qun/create.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> q = qun(r);
            Map<String, Object> m = member(q.get("qid"), u.get("uid"));
            Map<String, Object> owner = db.userById(q.get("uid"));
            return ok(map("qid", q.get("qid"), "qname", q.get("qname"), "role", role(m),
                    "username", m == null ? "" : name(m), "headimg", q.get("headimg"),
                    "nickname", owner.get("nickname"), "avatar", owner.get("avatarurl"),
                    "province", RegionApi.name(db, q.get("province_id")), "city", RegionApi.name(db, q.get("city_id")),
                    "town", RegionApi.name(db, q.get("town_id")), "province_id", q.get("province_id"),
                    "city_id", q.get("city_id"), "town_id", q.get("town_id"), "cateid", q.get("cateid"),
                    "validate", q.get("validate")));
        }, "api/qun/qunInfo.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> q = qun(r);
            List<Map<String, Object>> all = new ArrayList<>();
            for (int role = 3; role >= 1; role--) {
                if (r.p("roleid") != null && !String.valueOf(role).equals(r.p("roleid"))) continue;
                all.addAll(db.where("qun_members", "qid", q.get("qid"), "role", role));
            }
            int page = r.i("page", 0), from = page > 0 ? (page - 1) * 10 : 0;
            int to = page > 0 ? Math.min(all.size(), from + 10) : all.size();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : all.subList(Math.min(from, to), to)) {
                Map<String, Object> mu = db.userById(m.get("uid"));
                long left = Math.max(0, (long) Store.num(m.get("forbid_until")) - Long.parseLong(now()));
                list.add(map("uid", m.get("uid"), "nickname", name(m), "headimg", mu.get("avatarurl"), "role",
                        String.valueOf(m.get("role")), "forbid", String.valueOf(left), "user_type", mu.get("user_type")));
            }
            return ok(map("role", role(member(q.get("qid"), u.get("uid"))), "nums", String.valueOf(all.size()), "list", list));
        }, "api/qun/members.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> q = qun(r);
            if (member(q.get("qid"), u.get("uid")) == null) throw new Fail(1, "你不是该群成员");
            List<String> uids = ids(need(r, "uids", "请选择要添加的好友"));
            for (String f : uids) {
                if (db.find("friends", "uid", u.get("uid"), "fuid", f) == null) throw new Fail(1, "只能邀请好友入群");
            }
            for (String f : uids) {
                if (member(q.get("qid"), f) == null) join(q.get("qid"), f, 1);
            }
            return map("code", 0, "msg", "邀请成功", "data", "");
        }, "api/qun/invite.html");
        on(r -> {
            Map<String, Object> q = qun(r);
            above(r, q, need(r, "qun_uid", "请选择要删除的好友"));
            for (String f : ids(r.p("qun_uid"))) db.delete("qun_members", "qid", q.get("qid"), "uid", f);
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/qun/delQunMember.html");
        on(r -> {
            Map<String, Object> m = mine(r, qun(r), 1);
            m.put("nickname", r.p("nickname", ""));
            return map("code", 0, "msg", "修改成功", "data", "");
        }, "api/qun/EditNickname.html");
        on(r -> {
            Map<String, Object> q = qun(r);
            mine(r, q, 2);
            q.put("qname", need(r, "qname", "群名称必填"));
            q.put("validate", validate(r));
            for (String k : new String[]{"province_id", "city_id", "town_id", "cateid"}) q.put(k, r.p(k, ""));
            if (r.files.containsKey("image")) q.put("headimg", MemberApi.upload(db, r.files.get("image").get(0)));
            return map("code", 0, "msg", "修改成功", "data", "");
        }, "api/qun/EditQun.html");
        on(r -> {
            Map<String, Object> q = qun(r);
            mine(r, q, 3);
            Map<String, Object> t = member(q.get("qid"), need(r, "qun_uid", "请选择成员"));
            if (t == null || Store.num(t.get("role")) >= 3) throw new Fail(1, "你没有权限操作");
            t.put("role", "2".equals(r.p("role")) ? 2 : 1);
            return map("code", 0, "msg", "设置成功", "data", "");
        }, "api/qun/setRole.html");
        on(r -> {
            Map<String, Object> q = qun(r);
            boolean one = "POST".equals(r.method);
            try {
                above(r, q, need(r, "o_uid", "请选择成员"));
            } catch (Fail f) {
                if (one) return map("error", f.code, "errmsg", f.getMessage());
                throw f;
            }
            boolean add = "add".equals(r.p("opter"));
            long until = add ? Long.parseLong(now()) + (long) r.d("o_time", 0) : 0;
            for (String f : ids(r.p("o_uid"))) member(q.get("qid"), f).put("forbid_until", until);
            String msg = add ? "禁言成功" : "解除禁言成功";
            return one ? map("error", 0, "errmsg", msg) : map("code", 0, "msg", msg, "data", "");
        }, "api/qun/forbid.html");
        on(r -> {
            Map<String, Object> q = qun(r);
            Map<String, Object> m = mine(r, q, 1);
            if (Store.num(m.get("role")) >= 3) throw new Fail(1, "群主不能退出，请解散该群");
            db.table("qun_members").remove(m);
            return map("code", 0, "msg", "退出成功", "data", "");
        }, "api/qun/logout.html");
        on(r -> {
            Map<String, Object> q = qun(r);
            mine(r, q, 3);
            db.delete("qun_members", "qid", q.get("qid"));
            db.table("qun").remove(q);
            return map("code", 0, "msg", "解散成功", "data", "");
        }, "api/qun/delQun.html");
    }

    private Map<String, Object> qun(Req r) {
        Map<String, Object> q = db.find("qun", "qid", r.p("qid"));
        if (q == null) throw new Fail(1, "群不存在");
        return q;
    }

    static Map<String, Object> member(Object qid, Object uid) {
        return StubServer.store.find("qun_members", "qid", qid, "uid", uid);
    }

    /** My member row, if my role is at least min; else "no right". */
    private Map<String, Object> mine(Req r, Map<String, Object> q, int min) {
        Map<String, Object> m = member(q.get("qid"), me(r).get("uid"));
        if (m == null || Store.num(m.get("role")) < min) throw new Fail(1, "你没有权限操作");
        return m;
    }

    /** Checks that every listed member ranks below me. */
    private void above(Req r, Map<String, Object> q, String uids) {
        Map<String, Object> m = mine(r, q, 2);
        for (String f : ids(uids)) {
            Map<String, Object> t = member(q.get("qid"), f);
            if (t == null || Store.num(t.get("role")) >= Store.num(m.get("role"))) throw new Fail(1, "你没有权限操作");
        }
    }

    private void join(Object qid, Object uid, int role) {
        db.insert("qun_members", "qid", qid, "uid", uid, "role", role, "nickname", "", "forbid_until", 0, "read_id", "0");
    }

    private static String validate(Req r) {
        int v = r.i("validate", 1);
        return String.valueOf(v < 1 || v > 3 ? 1 : v);
    }

    static String role(Map<String, Object> m) {
        return m == null ? "0" : String.valueOf(m.get("role"));
    }

    /** A member's name in the group: the nickname set there, else the user's own. */
    static String name(Map<String, Object> m) {
        String n = String.valueOf(m.get("nickname"));
        return n.isEmpty() ? String.valueOf(StubServer.store.userById(m.get("uid")).get("nickname")) : n;
    }

    static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }
}
