package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Feedback: feedback with up to 4 photos (table "feedbacks": uid, content, images) and whether
 * a help article solved the problem (table "help_votes": uid, article, state 1/0).
 */
public class FeedbackApi extends Api {
    FeedbackApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            String content = need(r, "content", "反馈意见不能为空");
            List<Req.Upload> files = r.files.get("image[]");
            if (files != null && files.size() > 4) throw new Fail(1, "图片已达上限");
            List<String> images = new ArrayList<>();
            if (files != null) for (Req.Upload f : files) images.add(MemberInfoApi.upload(db, u, f));
            db.insert("feedbacks", "uid", u.get("uid"), "content", content, "images", images, "dateline", now());
            return map("code", 0, "msg", "提交成功，感谢您的反馈", "data", "");
        }, "api/Feedback/submit.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String id = need(r, "id", "参数错误");
            db.delete("help_votes", "uid", u.get("uid"), "article", id);
            db.insert("help_votes", "uid", u.get("uid"), "article", id, "state", r.p("state", "0"));
            return map("code", 0, "msg", "感谢您的反馈", "data", "");
        }, "api/Feedback/solve.html");
    }
}
