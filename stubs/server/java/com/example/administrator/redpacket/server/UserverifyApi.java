/*
 * Copies real-name or merchant verification fields onto the user row and sets status "1", refusing
 * resubmission while it is "1" or "2"; nothing here advances it.
 */
package com.example.administrator.redpacket.server;

import java.util.Map;

/**
 * v_1_0_1/Userverify: submitting real-name (ID card) or merchant (licence, shop) verification.
 * Both go to review (verify status "1"); the platform's staff decide, so the stand-in leaves them
 * there (a test arranges an approved state in the user row).
 */
public class UserverifyApi extends Api {
    UserverifyApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            if (String.valueOf(u.get("realname_verify")).matches("[12]")) throw new Fail(1, "实名认证已提交");
            u.put("realname", need(r, "username", "请填写姓名"));
            u.put("id_card", need(r, "card_no", "请填写身份证"));
            u.put("card_front", need(r, "card_front", "请拍摄完正反面照片"));
            u.put("card_back", need(r, "card_back", "请拍摄完正反面照片"));
            u.put("realname_verify", "1");
            u.put("real_status", "1");
            return map("code", 0, "msg", "提交成功，请等待审核", "data", "");
        }, "v_1_0_1/Userverify/upcardpic.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (String.valueOf(u.get("business_verify")).matches("[12]")) throw new Fail(1, "商家认证已提交");
            String tx = need(r, "tx_type", "请选择提现方式");
            if ("2".equals(tx) && db.find("bank_cards", "id", r.p("bankid"), "uid", u.get("uid")) == null) throw new Fail(1, "请选择银行卡");
            if (TradeApi.find(TradeApi.trades(db), r.p("trade", "")) == null) throw new Fail(1, "请选择行业类型");
            String[] keys = {"user_name", "unify_code", "shop_front", "licence", "shop_name", "address", "trade"};
            for (String k : keys) u.put(k.startsWith("shop") || k.equals("licence") ? k : "shop_" + k, r.p(k, ""));
            u.put("tx_type", tx);
            u.put("tx_bankid", r.p("bankid", ""));
            u.put("business_verify", "1");
            u.put("real_status", "2");
            return map("code", 0, "msg", "提交成功，请等待审核", "data", "");
        }, "v_1_0_1/Userverify/upshoppic.html");
    }
}
