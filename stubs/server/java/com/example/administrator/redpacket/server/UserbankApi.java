/*
 * Lists, deletes and binds the caller's cards in bank_cards. bind strips spaces, needs a
 * 16-to-19-digit number whose prefix matches a bin in data "banks", and refuses a card already
 * bound to the same user.
 */
package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Userbank (and v_1_0_1/Userbank): the user's bank cards in table "bank_cards" (uid, username,
 * card_no, bank_name, bank_pic, bank_bg, cardtype, cateid 1 personal / 2 corporate, mobile); the
 * bank of a card number comes from its first digits (data.json "banks").
 */
public class UserbankApi extends Api {
    UserbankApi() {
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : db.where("bank_cards", "uid", me(r).get("uid"))) out.add(c);
            return ok(out);
        }, "api/Userbank/lists.html");
        on(r -> {
            if (db.delete("bank_cards", "uid", me(r).get("uid"), "id", r.p("id")) == 0) throw new Fail(1, "银行卡不存在");
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "Api/Userbank/delbank.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Pay.checkPayPassword(u, r.p("paypwd"));
            bind(u, need(r, "username", "请填写持卡人"), need(r, "card", "请填写卡号"), "", 1);
            return map("code", 0, "msg", "绑定成功", "data", "");
        }, "Api/Userbank/binding.html");
        on(r -> {
            Map<String, Object> b = bank(db, need(r, "card", "请输入卡号"));
            return ok(map("cardType", b.get("cardType"), "bank", b.get("bank")));
        }, "v_1_0_1/Userbank/identification.html");
        on(r -> {
            bind(me(r), need(r, "username", "请填写持卡人姓名"), need(r, "card", "请输入卡号"), need(r, "mobile", "请输入银行预留手机号"),
                    r.i("cateid", 1));
            return map("code", 0, "msg", "绑定成功", "data", "");
        }, "v_1_0_1/Userbank/binding.html");
    }

    private void bind(Map<String, Object> u, String name, String card, String mobile, int cateid) {
        card = card.replace(" ", "");
        Map<String, Object> b = bank(db, card);
        if (db.find("bank_cards", "uid", u.get("uid"), "card_no", card) != null) throw new Fail(1, "该银行卡已绑定");
        db.insert("bank_cards", "uid", u.get("uid"), "username", name, "card_no", card, "bank_name", b.get("bank"),
                "bank_pic", b.get("pic"), "bank_bg", b.get("bg"), "cardtype", b.get("cardType"), "cateid", cateid, "mobile", mobile);
    }

    /** The bank of a card number (16 to 19 digits), or "unknown card". */
    @SuppressWarnings("unchecked")
    static Map<String, Object> bank(Store db, String card) {
        if (card.matches("\\d{16,19}"))
            for (Map<String, Object> b : (List<Map<String, Object>>) db.data.get("banks"))
                if (card.startsWith(String.valueOf(b.get("bin")))) return b;
        throw new Fail(1, "无法识别该银行卡，请核对卡号");
    }
}
