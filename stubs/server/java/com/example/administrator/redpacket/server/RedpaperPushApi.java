package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/redpaper_push: pushing one of my published red packets that still has shares to a segment of
 * my customers, with a title, text and an optional picture; kept in "redpaper_push".
 */
public class RedpaperPushApi extends Api {
    RedpaperPushApi() {
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : db.where("redpaper", "uid", me(r).get("uid"), "state", "1")) {
                List<?> pics = (List<?>) p.get("pics");
                if ("1".equals(RedpaperApi.state(db, p))) out.add(map("rpid", p.get("id"), "title", p.get("title"),
                        "content", p.get("content"), "pic", pics.isEmpty() ? "" : pics.get(0)));
            }
            return ok(out);
        }, "api/redpaper_push/redPaperLists.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> p = db.find("redpaper", "id", r.p("rpid"), "uid", u.get("uid"), "state", "1");
            if (p == null) throw new Fail(1, "请选择商圈活动");
            List<Object> to = new ArrayList<>();
            for (Map<String, Object> c : ClientSmsApi.customers(db, u, r.p("type"), r.p("data_type"))) to.add(c.get("uid"));
            List<Req.Upload> image = r.files.get("image");
            db.insert("redpaper_push", "uid", u.get("uid"), "rpid", p.get("id"), "title", need(r, "title", "请填写标题"),
                    "content", need(r, "content", "请填写内容"), "image", image == null ? "" : MemberApi.upload(db, image.get(0)),
                    "to", to, "dateline", now());
            return map("code", 0, "msg", "推送成功", "data", "");
        }, "api/redpaper_push/red_push.html");
    }
}
