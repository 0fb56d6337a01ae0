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
 * with unread messages, and my system notices ("notices": uid, content, atime, is_read), which the
 * server writes when something happens to me (a friend request, a red packet sent back...).
 */
public class NotifyApi extends Api {
    NotifyApi() {
        on(r -> {
            Map<String, Object> me = me(r);
            List<Map<String, Object>> unread = db.where("notices", "uid", me.get("uid"), "is_read", "0");
            List<Map<String, Object>> asks = db.where("friend_requests", "fuid", me.get("uid"), "status", "0");
            List<Map<String, Object>> all = db.where("notices", "uid", me.get("uid"));
            boolean pm = !db.where("chat_messages", "chat", "1", "to_uid", me.get("uid"), "is_read", "0").isEmpty();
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

    /** Writes a system notice to a user. */
    public static void notice(Store db, Object uid, String content) {
        db.insert("notices", "uid", uid, "content", content, "atime", now(), "is_read", "0");
    }

    private static Map<String, Object> view(Map<String, Object> n) {
        String t = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong((String) n.get("atime")) * 1000));
        return map("id", n.get("id"), "atime", t, "content", n.get("content"));
    }
}
