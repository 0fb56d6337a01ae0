package com.example.administrator.redpacket.server;

import java.util.Map;

/** api/Discovery: a user's public profile (avatar, nickname, signature). */
public class DiscoveryApi extends Api {
    DiscoveryApi() {
        on(r -> {
            Map<String, Object> u = db.userById(r.p("uid"));
            if (u == null) throw new Fail(1, "用户不存在");
            return ok(map("uid", u.get("uid"), "avatar", u.get("avatarurl"), "nickname", u.get("nickname"), "sign", u.get("sign")));
        }, "api/Discovery/userinfo.html");
    }
}
