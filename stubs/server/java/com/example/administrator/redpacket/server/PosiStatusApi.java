package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * api/Business_card/posiStatus: the "moving card" switch (user field card_position 1 on / 2 off).
 * Moving the card is a VIP feature: move is "1" only for a VIP, and only then can it be switched.
 */
public class PosiStatusApi extends Api {
    PosiStatusApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            String move = "1".equals(String.valueOf(u.get("is_vip"))) ? "1" : "2";
            if ("1".equals(r.p("dosubmit"))) {
                if (!"1".equals(move)) throw new Fail(1, "开通会员后可使用名片移动");
                u.put("card_position", "1".equals(r.p("open")) ? "1" : "2");
            }
            return ok(map("move", move, "position", MemberInfoApi.str(u.get("card_position"), "2")));
        }, "api/Business_card/posiStatus.html");
    }
}
