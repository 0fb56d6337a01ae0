package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * api/card: a merchant's name for the cashier, and the merchant of a QR sticker code (table
 * "user_codes": code, uid, cateid; codes are bound on the promo/payment code screens).
 */
public class ShopCardApi extends Api {
    ShopCardApi() {
        on(r -> {
            Map<String, Object> sh = db.userById(r.p("uid"));
            if (sh == null) throw new Fail(1, "商户不存在");
            return ok(MemberInfoApi.str(sh.get("shop_name"), String.valueOf(sh.get("nickname"))));
        }, "api/card/getCardTruename.html");
        on(r -> {
            Map<String, Object> c = db.find("user_codes", "code", need(r, "mcode", "二维码无效"));
            if (c == null) throw new Fail(1, "二维码未绑定");
            return ok(map("uid", c.get("uid")));
        }, "api/card/getShInfo.html");
    }
}
