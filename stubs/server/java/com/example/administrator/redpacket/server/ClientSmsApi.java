package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/Client_sms: paid greeting SMS from a merchant to its customers ("client_user": sh_uid, uid,
 * type, data_type), with festivals, templates and the price per message from data.json. A sent
 * batch is kept in "client_sms" and each message printed on the server's log.
 */
public class ClientSmsApi extends Api {
    ClientSmsApi() {
        on(r -> ok(db.data.get("sms_holidays")), "api/Client_sms/holiday.html");
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Object t : (List<?>) db.data.get("sms_templates")) {
                if (String.valueOf(((Map<?, ?>) t).get("holiday")).equals(r.p("holiday"))) out.add(t);
            }
            return ok(out);
        }, "api/Client_sms/templete.html");
        on(r -> ok(customers(db, me(r), r.p("type"), r.p("data_type")).size()), "api/Client_sms/getTypeNums.html");
        on(r -> ok(db.data.get("sms_price")), "api/Client_sms/sms_price.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String content = need(r, "content", "短信内容不能为空");
            List<Map<String, Object>> to = customers(db, u, r.p("type"), r.p("data_type"));
            double price = to.size() * Store.num(db.data.get("sms_price"));
            return Pay.charge(db, u, r.p("pay_code", ""), r.p("paypwd"), price, "短信推送", 8, sn -> {
                List<Object> mobiles = new ArrayList<>();
                for (Map<String, Object> c : to) {
                    Object mobile = db.userById(c.get("uid")).get("mobile");
                    mobiles.add(mobile);
                    System.out.println("[stub-server] SMS to " + mobile + ": " + content);
                }
                db.insert("client_sms", "uid", u.get("uid"), "smstpl_id", r.p("smstpl_id"), "content", content, "mobiles", mobiles,
                        "money", Store.money(price), "order_sn", sn, "dateline", now());
            });
        }, "api/Client_sms/send.html");
    }

    /** The merchant's customers of a type and data type ("0" or empty = all). */
    static List<Map<String, Object>> customers(Store db, Map<String, Object> u, String type, String dataType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : db.where("client_user", "sh_uid", u.get("uid"))) {
            if (all(type) || type.equals(String.valueOf(c.get("type")))) {
                if (all(dataType) || dataType.equals(String.valueOf(c.get("data_type")))) out.add(c);
            }
        }
        return out;
    }

    private static boolean all(String key) {
        return key == null || key.isEmpty() || "0".equals(key);
    }
}
