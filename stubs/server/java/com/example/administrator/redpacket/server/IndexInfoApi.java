package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * api/Index for the Mine tab: profile options, option lists, the platform's contacts, the customer
 * service account, and the photo uploads of the ID card, the business licence and
 * the bank card. Reading the text on those photos is a recognition service the stand-in lacks: it
 * keeps the photo and recognises nothing, so the user types the details.
 */
public class IndexInfoApi extends Api {
    IndexInfoApi() {
        on(r -> ok(db.data.get("member_options")), "Api/index/member_options.html");
        on(r -> {
            Object list = ((Map<?, ?>) db.data.get("options")).get(r.p("type", ""));
            if (list == null) throw new Fail(1, "参数错误");
            return ok(list);
        }, "api/index/getOption.html");
        on(r -> ok(map("base", db.data.get("base_config"))), "Api/Index/baseConfig.html");
        on(r -> {
            me(r);
            Map<?, ?> cs = (Map<?, ?>) db.data.get("custom_service");
            Map<String, Object> s = db.userByMobile(String.valueOf(cs.get("mobile")));
            if (s == null) {
                s = MemberApi.newUser(db, String.valueOf(cs.get("mobile")));
                s.put("nickname", cs.get("nickname"));
            }
            return ok(map("uid", s.get("uid"), "nickname", s.get("nickname"), "avatar", s.get("avatarurl")));
        }, "api/Index/Custom.html");
        on(r -> ok(map("username", "", "cardno", "", "pic", MemberInfoApi.upload(db, db.user(r.p("token")), MemberInfoApi.first(r, "file")))),
                "api/Index/IdCard.html");
        on(r -> ok(map("pic", MemberInfoApi.upload(db, db.user(r.p("token")), MemberInfoApi.first(r, "file")), "user_name", "",
                "unify_code", "", "address", "", "shop_name", "")), "api/Index/license.html");
        on(r -> {
            MemberInfoApi.first(r, "pic");
            throw new Fail(1, "未能识别银行卡，请手动输入卡号");
        }, "v_1_0_1/index/bankCard.html");
    }
}
