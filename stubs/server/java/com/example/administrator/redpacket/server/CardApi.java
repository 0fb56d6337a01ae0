package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * v_1_0_1/Business_Card: a user's business card (table "cards", one row per uid with the fields
 * the card views read), as the flash-sale detail shows its merchant.
 */
public class CardApi extends Api {
    CardApi() {
        on(r -> {
            me(r);
            Map<String, Object> card = db.find("cards", "uid", r.p("uid"));
            if (card == null) return map("code", "1", "msg", "用户尚未认证", "data", null);
            return map("code", "0", "msg", "成功", "data", card);
        }, "v_1_0_1/Business_Card/showcard.html");
    }

    @Override
    protected void on(Handler h, String... paths) {
        super.on(SeckillApi.nullOnFail(h), paths);
    }
}
