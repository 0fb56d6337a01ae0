package com.example.administrator.redpacket.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * api/qun_Chat: group messages (table "qun_chat": qid, uid, type, text, image, voice_file,
 * voiceLength, card_uid, locname, address, longitude, latitude, paper_id, stime), the history
 * page by page (the newest page moves the reader's read mark), sending (refused while muted), read marks (member read_id, table
 * "qun_voice_read": vid, uid), and the socket action "qunChat". Every new message is pushed as
 * "QunChat" to the other members who are online.
 */
public class QunChatApi extends Api {
    QunChatApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            String qid = r.p("qid");
            if (QunApi.member(qid, u.get("uid")) == null) throw new Fail(1, "你不是该群成员");
            long min = (long) Store.num(r.p("min_id", "0"));
            List<Map<String, Object>> rows = db.where("qun_chat", "qid", qid);
            if (min == 0 && !rows.isEmpty()) QunApi.member(qid, u.get("uid")).put("read_id", rows.get(rows.size() - 1).get("id"));
            List<Object> list = new ArrayList<>();
            String minId = r.p("min_id", "0");
            for (int i = rows.size() - 1; i >= 0 && list.size() < 20; i--) {
                Map<String, Object> m = rows.get(i);
                if (min > 0 && Store.num(m.get("id")) >= min) continue;
                list.add(item(db, m, u.get("uid")));
                minId = String.valueOf(m.get("id"));
            }
            return ok(map("min_id", minId, "list", list));
        }, "api/qun_Chat/view.html");
        on(r -> {
            post(db, me(r), r.p("qid"), r.p("type", "text"), need(r, "message", "消息不能为空"), r.p("voiceLength", "0"));
            return map("code", 0, "msg", "发送成功", "data", "");
        }, "api/qun_Chat/send.html");
        on(r -> {
            Map<String, Object> m = QunApi.member(r.p("qid"), me(r).get("uid"));
            List<Map<String, Object>> rows = db.where("qun_chat", "qid", r.p("qid"));
            if (m != null && !rows.isEmpty()) m.put("read_id", rows.get(rows.size() - 1).get("id"));
            return ok("");
        }, "api/qun_Chat/read.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (db.find("qun_voice_read", "vid", r.p("vid"), "uid", u.get("uid")) == null) {
                db.insert("qun_voice_read", "vid", r.p("vid"), "uid", u.get("uid"));
            }
            return ok("");
        }, "api/qun_Chat/voice_read.html");
        SocketHub.on("qunChat", (u, msg) -> {
            JsonObject d = msg.getAsJsonObject("data");
            try {
                post(db, u, d.get("qid").getAsString(), d.get("type").getAsString(), d.get("msg").getAsString(), "0");
            } catch (Fail ignored) {
            }
        });
    }

    /** Stores a message of a member into the group and pushes it to the other members online. */
    static Map<String, Object> post(Store db, Map<String, Object> u, String qid, String type, String message, String voiceLength) {
        speaker(qid, u);
        Map<String, Object> m = Store.row("qid", qid, "uid", u.get("uid"), "type", type, "stime", now());
        if ("text".equals(type)) m.put("text", message);
        else if ("image".equals(type)) m.put("image", MemberApi.upload(db, file("image.png", message)));
        else if ("voice".equals(type)) {
            m.put("voice_file", MemberApi.upload(db, file("voice.amr", message)));
            m.put("voiceLength", voiceLength);
        } else if ("card".equals(type)) m.put("card_uid", message);
        else if ("paper".equals(type)) m.put("paper_id", message);
        else if ("location".equals(type)) {
            String[] p = message.split("\\[location\\]", -1);
            String[] ll = p[p.length - 1].split(",");
            m.put("locname", p[0]);
            m.put("address", p.length > 1 ? p[1] : "");
            m.put("longitude", ll[0]);
            m.put("latitude", ll.length > 1 ? ll[1] : "");
        }
        db.insert("qun_chat", m);
        for (Map<String, Object> o : db.where("qun_members", "qid", qid)) {
            if (String.valueOf(o.get("uid")).equals(String.valueOf(u.get("uid")))) continue;
            Map<String, Object> data = item(db, m, o.get("uid"));
            data.put("qid", qid);
            data.put("timestamp", System.currentTimeMillis() / 1000.0);
            SocketHub.push(o.get("uid"), map("action", "QunChat", "data", data));
        }
        return m;
    }

    /** Refuses one who is not a member of the group or is muted there. */
    static void speaker(String qid, Map<String, Object> u) {
        Map<String, Object> me = QunApi.member(qid, u.get("uid"));
        if (me == null) throw new Fail(1, "你不是该群成员");
        if (Store.num(me.get("forbid_until")) > Long.parseLong(now())) throw new Fail(1, "你已被禁言");
    }

    private static Req.Upload file(String name, String base64) {
        try {
            return new Req.Upload(name, Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new Fail(1, "文件格式错误");
        }
    }

    /** A message as the viewer reads it. */
    static Map<String, Object> item(Store db, Map<String, Object> m, Object viewer) {
        Map<String, Object> u = db.userById(m.get("uid"));
        Map<String, Object> mem = QunApi.member(m.get("qid"), m.get("uid"));
        Map<String, Object> out = map("uid", m.get("uid"), "user_type", u.get("user_type"),
                "nickname", mem == null ? u.get("nickname") : QunApi.name(mem), "avatar", u.get("avatarurl"),
                "type", m.get("type"), "stime", m.get("stime"), "text", m.get("text"), "image", m.get("image"));
        String type = String.valueOf(m.get("type"));
        if ("voice".equals(type)) {
            boolean read = String.valueOf(m.get("uid")).equals(String.valueOf(viewer))
                    || db.find("qun_voice_read", "vid", m.get("id"), "uid", viewer) != null;
            out.put("voice", map("voiceLength", m.get("voiceLength"), "is_read", read ? "1" : "0",
                    "voice_id", m.get("id"), "voice_file", m.get("voice_file")));
        } else if ("card".equals(type)) {
            Map<String, Object> c = db.userById(m.get("card_uid"));
            out.put("card", map("uid", m.get("card_uid"), "username", c == null ? "" : c.get("nickname"),
                    "avatar", c == null ? "" : c.get("avatarurl")));
        } else if ("location".equals(type)) {
            out.put("location", map("locname", m.get("locname"), "address", m.get("address"),
                    "longitude", m.get("longitude"), "latitude", m.get("latitude")));
        } else if ("paper".equals(type)) {
            out.put("paper", PaperQunApi.paper(db, db.find("qun_papers", "id", m.get("paper_id")), viewer));
        }
        return out;
    }
}
