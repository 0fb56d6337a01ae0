package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/Notify: what is new for me (unread chats, system notices, friend requests), my conversations
 * with unread messages (private ones, and groups with others' messages after my read mark), and my
 * system notices ("notices": uid, content, atime, is_read), which the server writes when something
 * happens to me (a friend request, a red packet sent back...) and pushes to my socket.
 */
public class NotifyApi extends Api {
    NotifyApi() {
        on(r -> {
            Map<String, Object> me = me(r);
            List<Map<String, Object>> unread = db.where("notices", "uid", me.get("uid"), "is_read", "0");
            List<Map<String, Object>> asks = db.where("friend_requests", "fuid", me.get("uid"), "status", "0");
            List<Map<String, Object>> all = db.where("notices", "uid", me.get("uid"));
            boolean pm = !db.where("chat_messages", "chat", "1", "to_uid", me.get("uid"), "is_read", "0").isEmpty()
                    || !groupNews(me.get("uid")).isEmpty();
            return ok(map("newpm", pm || !unread.isEmpty() ? 1 : 0, "system_count", unread.size(),
                    "system_text", all.isEmpty() ? "" : all.get(all.size() - 1).get("content"), "friend_count", asks.size(),
                    "friend_text", asks.isEmpty() ? "" : asks.get(asks.size() - 1).get("greet")));
        }, "api/Notify/check_new.html");
        on(r -> {
            Map<String, Object> me = me(r);
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            for (Map<String, Object> m : db.where("chat_messages", "chat", "1", "to_uid", me.get("uid"), "is_read", "0")) {
                Map<String, Object> u = db.userById(m.get("from_uid"));
                Map<String, Object> row = rows.computeIfAbsent(String.valueOf(m.get("from_uid")), k -> map("chat", "1",
                        "object_uid", k, "object_nickname", u.get("nickname"), "object_avatar", FriendApi.avatar(u),
                        "user_type", u.get("user_type"), "vip", u.get("is_vip"), "qid", "", "qname", "", "qun_avatar", "",
                        "isnew", "1", "newnum", "0"));
                row.put("newnum", String.valueOf(Integer.parseInt((String) row.get("newnum")) + 1));
                row.put("summary", SingleChatApi.summary(m));
                row.put("type", m.get("type"));
                row.put("lastdateline", m.get("stime"));
            }
            for (List<Map<String, Object>> news : groupNews(me.get("uid")).values()) {
                Map<String, Object> last = news.get(news.size() - 1), q = db.find("qun", "qid", last.get("qid"));
                rows.put("qun" + q.get("qid"), map("chat", "2", "object_uid", "", "object_nickname", "", "object_avatar", "",
                        "user_type", "", "vip", "0", "qid", q.get("qid"), "qname", q.get("qname"), "qun_avatar", q.get("headimg"),
                        "isnew", "1", "newnum", String.valueOf(news.size()), "type", last.get("type"), "lastdateline", last.get("stime"),
                        "summary", "text".equals(last.get("type")) ? last.get("text") : SingleChatApi.summary(last)));
            }
            return ok(new ArrayList<>(rows.values()));
        }, "api/Notify/noread.html");
        on(r -> {
            List<Map<String, Object>> mine = new ArrayList<>(db.where("notices", "uid", me(r).get("uid")));
            Collections.reverse(mine);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : page(mine, r.i("page", 1), 10)) out.add(view(n));
            return ok(out);
        }, "Api/Notify/My.html");
        on(r -> {
            Map<String, Object> n = db.find("notices", "id", r.p("id"), "uid", me(r).get("uid"));
            if (n == null) throw new Fail(1, "消息不存在");
            n.put("is_read", "1");
            return ok(view(n));
        }, "Api/Notify/read.html");
    }

    /** Writes a system notice to a user and pushes it to the user's socket (a "notice" frame). */
    public static void notice(Store db, Object uid, String content) {
        Map<String, Object> n = db.insert("notices", "uid", uid, "content", content, "atime", now(), "is_read", "0");
        SocketHub.push(uid, map("action", "notice", "data", map("msg", content, "timestamp", n.get("atime"))));
    }

    /** By group: the messages of other members after my read mark, in each group I am in that has some. */
    private Map<String, List<Map<String, Object>>> groupNews(Object uid) {
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map<String, Object> m : db.where("qun_members", "uid", uid)) {
            if (db.find("qun", "qid", m.get("qid")) == null) continue;
            for (Map<String, Object> c : db.where("qun_chat", "qid", m.get("qid"))) {
                if (Store.num(c.get("id")) > Store.num(m.get("read_id")) && !String.valueOf(uid).equals(String.valueOf(c.get("uid"))))
                    out.computeIfAbsent(String.valueOf(m.get("qid")), k -> new ArrayList<>()).add(c);
            }
        }
        return out;
    }

    private static Map<String, Object> view(Map<String, Object> n) {
        String t = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong((String) n.get("atime")) * 1000));
        return map("id", n.get("id"), "atime", t, "content", n.get("content"));
    }
}
