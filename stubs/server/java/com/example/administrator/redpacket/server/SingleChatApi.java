package com.example.administrator.redpacket.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * api/Single_Chat: private chat. A message is a row of "chat_messages" (chat "1" private / "2"
 * group, from_uid, to_uid or qid, type text/image/voice/card/location/paper/redpush, message,
 * the fields of its type, stime, is_read by the receiver, voice_read). Sending stores it and
 * pushes it to the receiver's open socket as a "SingleChat" frame; the socket's own "send" action
 * does the same. Images and voices sent as Base64 are kept in "chat_files" and served back.
 */
public class SingleChatApi extends Api {
    private static final String HOST = "https://mp.redpacket.example/";

    SingleChatApi() {
        on(r -> {
            Map<String, Object> me = me(r);
            Map<String, Object> other = db.userById(r.p("uid"));
            if (other == null) throw new Fail(1, "用户不存在");
            int min = r.i("min_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> all = db.table("chat_messages");
            for (int i = all.size() - 1; i >= 0 && list.size() < 10; i--) {
                Map<String, Object> m = all.get(i);
                if (between(m, me.get("uid"), other.get("uid")) && (min == 0 || Integer.parseInt((String) m.get("id")) < min)) {
                    list.add(item(db, m));
                }
            }
            read(db, other.get("uid"), me.get("uid"));
            String minId = list.isEmpty() ? String.valueOf(min) : (String) list.get(list.size() - 1).get("id");
            return ok(map("min_id", minId, "user_type", other.get("user_type"), "list", list));
        }, "api/Single_Chat/view.html");
        on(r -> {
            Map<String, Object> me = me(r);
            if (db.userById(r.p("uid")) == null) throw new Fail(1, "用户不存在");
            String type = r.p("type", "text");
            String message = need(r, "message", "消息不能为空");
            Map<String, Object> m = Store.row("type", type, "message", message);
            if ("image".equals(type)) {
                m.put("image", file(message, ".jpg"));
            } else if ("voice".equals(type)) {
                m.put("voice_file", file(message, ".mp3"));
                m.put("voice_length", r.p("voiceLength", "0"));
            } else if (!"text".equals(type) && !"card".equals(type) && !"location".equals(type)) {
                throw new Fail(1, "不支持的消息类型");
            }
            return ok(map("id", deliver(db, me, r.p("uid"), m).get("id")));
        }, "api/Single_Chat/send.html");
        on(r -> {
            read(db, r.p("uid"), me(r).get("uid"));
            return ok("");
        }, "api/Single_Chat/read.html");
        on(r -> {
            Map<String, Object> m = db.find("chat_messages", "id", r.p("vid"), "to_uid", me(r).get("uid"));
            if (m != null) m.put("voice_read", "1");
            return ok("");
        }, "api/Single_Chat/voice_read.html");
        SocketHub.on("send", (u, msg) -> {
            JsonObject d = msg.getAsJsonObject("data");
            String to = d.has("touid") ? d.get("touid").getAsString() : "";
            if (db.userById(to) == null || !d.has("msg")) return;
            deliver(db, u, to, Store.row("type", d.has("type") ? d.get("type").getAsString() : "text",
                    "message", d.get("msg").getAsString()));
        });
    }

    /**
     * Stores a private message from a user to another and pushes it to the receiver's socket. m has
     * type and message (and the fields of its type: image, voice_file/voice_length,
     * title/content/rpid/pic for redpush, paper_id); card and location are read from message.
     */
    public static Map<String, Object> deliver(Store db, Map<String, Object> from, Object toUid, Map<String, Object> m) {
        String msg = String.valueOf(m.get("message"));
        if ("card".equals(m.get("type"))) m.put("card_uid", msg);
        if ("location".equals(m.get("type"))) {
            String[] p = msg.split("\\[location\\]", -1);
            String[] ll = p.length > 3 ? p[3].split(",") : new String[0];
            m.put("locname", p[0]);
            m.put("address", p.length > 1 ? p[1] : "");
            m.put("longitude", ll.length > 0 ? ll[0] : "");
            m.put("latitude", ll.length > 1 ? ll[1] : "");
        }
        m.put("chat", "1");
        m.put("from_uid", from.get("uid"));
        m.put("to_uid", String.valueOf(toUid));
        m.put("stime", now());
        m.put("is_read", "0");
        m.put("voice_read", "0");
        db.insert("chat_messages", m);
        Map<String, Object> data = item(db, m);
        data.put("uid", m.get("from_uid"));
        data.put("to_uid", m.get("to_uid"));
        data.put("timestamp", System.currentTimeMillis() / 1000.0);
        SocketHub.push(toUid, map("action", "SingleChat", "data", data));
        return m;
    }

    /** A message as view.html lists it (and the SingleChat frame carries it). */
    static Map<String, Object> item(Store db, Map<String, Object> m) {
        String type = (String) m.get("type");
        Map<String, Object> it = map("id", m.get("id"), "from_uid", m.get("from_uid"), "type", type, "stime", m.get("stime"),
                "message", m.get("message"), "text", "text".equals(type) ? m.get("message") : "", "image", m.get("image"));
        if ("voice".equals(type)) {
            it.put("voice", map("voiceLength", m.get("voice_length"), "is_read", m.get("voice_read"), "voice_id", m.get("id"),
                    "voice_file", m.get("voice_file")));
        } else if ("redpush".equals(type)) {
            it.put("redpush", map("title", m.get("title"), "content", m.get("content"), "rpid", m.get("rpid"), "pic", m.get("pic")));
        } else if ("card".equals(type)) {
            Map<String, Object> u = db.userById(m.get("card_uid"));
            it.put("card", map("uid", m.get("card_uid"), "username", u == null ? "" : u.get("nickname"), "avatar", FriendApi.avatar(u)));
        } else if ("location".equals(type)) {
            it.put("location", map("locname", m.get("locname"), "address", m.get("address"), "longitude", m.get("longitude"),
                    "latitude", m.get("latitude")));
        } else if ("paper".equals(type)) {
            it.put("paper", PaperChatApi.info(db, PaperChatApi.paper(db, m.get("paper_id"))));
        }
        return it;
    }

    /** The line a conversation list shows for a message. */
    static String summary(Map<String, Object> m) {
        switch (String.valueOf(m.get("type"))) {
            case "text": return String.valueOf(m.get("message"));
            case "image": return "[图片]";
            case "voice": return "[语音]";
            case "card": return "[名片]";
            case "location": return "[位置]";
            case "redpush": return "[红包]" + m.get("title");
            default: return "[红包]";
        }
    }

    private static boolean between(Map<String, Object> m, Object a, Object b) {
        String f = String.valueOf(m.get("from_uid")), t = String.valueOf(m.get("to_uid"));
        return "1".equals(m.get("chat")) && (f.equals(String.valueOf(a)) && t.equals(String.valueOf(b))
                || f.equals(String.valueOf(b)) && t.equals(String.valueOf(a)));
    }

    /** Marks what one user sent another as read by the receiver. */
    private static void read(Store db, Object from, Object to) {
        for (Map<String, Object> m : db.where("chat_messages", "chat", "1", "from_uid", from, "to_uid", to)) m.put("is_read", "1");
    }

    /** Keeps an uploaded Base64 file and serves it; answers its URL. */
    private String file(String base64, String ext) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Fail(1, "文件格式错误");
        }
        String path = "upload/chat/" + db.nextId() + ext;
        db.insert("chat_files", "path", path, "bytes", bytes);
        on(r -> new MockResponse().setBody(new Buffer().write(bytes)), path);
        return HOST + path;
    }
}
