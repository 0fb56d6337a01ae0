package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Correlation and associated: binding the QR-code stickers of data.json "qr_stickers" (code,
 * cateid 1 promo / 2 payment) to myself or to a user I invited (users.pid = my uid); table
 * "qr_bindings" (uid, code, cateid). Also applying for a payment-code display stand ("correlation_apply").
 */
public class CorrelationApi extends Api {
    CorrelationApi() {
        on(r -> ok(codes(me(r).get("uid"), r.p("cateid"))), "v_1_0_1/associated/userCateCode.html");
        on(r -> bind(me(r), r.p("code")), "v_1_0_1/associated/bindUserCode.html");
        on(r -> cancel(me(r), r.p("id")), "v_1_0_1/associated/cancel.html");
        on(r -> {
            Map<String, Object> u = db.userById(r.p("uid"));
            if (u == null || !me(r).get("uid").equals(u.get("pid"))) return CardApi.none("该用户不是您邀请的好友");
            return ok(codes(u.get("uid"), r.p("cateid")));
        }, "v_1_0_1/Correlation/userCateCode.html");
        on(r -> bind(invitee(r), r.p("code")), "v_1_0_1/Correlation/bindUserCode.html", "Api/Correlation/bindUserCode.html");
        on(r -> cancel(invitee(r), r.p("id")), "v_1_0_1/Correlation/cancel.html");
        on(r -> {
            List<Map<String, Object>> l = db.where("qr_bindings", "uid", invitee(r).get("uid"));
            return ok(l.isEmpty() ? "" : l.get(0).get("code"));
        }, "api/Correlation/userCode.html");
        on(r -> {
            Map<String, Object> u = invitee(r);
            if (db.delete("qr_bindings", "uid", u.get("uid")) == 0) throw new Fail(1, "该用户未绑定二维码");
            return map("code", 0, "msg", "解绑成功", "data", "");
        }, "api/Correlation/cancel.html");
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> a = map("uid", u.get("uid"), "ctime", now());
            String[][] req = {{"province", "请选择省份!"}, {"city", "请选择城市!"}, {"town", "请选择县区!"}, {"mobile", "请填写手机号码!"},
                    {"address", "请填写正确的地址!"}, {"username", "请填写收件人!"}};
            for (String[] f : req) a.put(f[0], need(r, f[0], f[1]));
            for (String f : new String[]{"province", "city", "town"}) a.put(f + "_text", RegionApi.name(db, a.get(f)));
            db.insert("correlation_apply", a);
            return map("code", 0, "msg", "申请成功，请等待审核", "data", "");
        }, "v_1_0_1/Correlation/apply.html");
    }

    private List<Object> codes(Object uid, String cateid) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> b : db.where("qr_bindings", "uid", uid)) {
            if (cateid == null || cateid.equals(b.get("cateid"))) l.add(map("id", (int) Store.num(b.get("id")), "code", b.get("code")));
        }
        return l;
    }

    private Object bind(Map<String, Object> u, String code) {
        if (code == null || code.trim().isEmpty()) throw new Fail(1, "二维码编号不能为空哦~");
        Map<String, Object> sticker = null;
        for (Map<String, Object> s : (List<Map<String, Object>>) db.data.get("qr_stickers")) if (code.equals(s.get("code"))) sticker = s;
        if (sticker == null) throw new Fail(1, "二维码不存在");
        if (db.find("qr_bindings", "code", code) != null) throw new Fail(1, "该二维码已被绑定");
        db.insert("qr_bindings", "uid", u.get("uid"), "code", code, "cateid", String.valueOf((int) Store.num(sticker.get("cateid"))));
        return map("code", 0, "msg", "绑定成功", "data", "");
    }

    private Object cancel(Map<String, Object> u, String id) {
        if (db.delete("qr_bindings", "uid", u.get("uid"), "id", id) == 0) throw new Fail(1, "二维码不存在");
        return map("code", 0, "msg", "解绑成功", "data", "");
    }

    /** The user of "uid", who must be one I invited. */
    private Map<String, Object> invitee(Req r) {
        Map<String, Object> me = me(r), u = db.userById(r.p("uid"));
        if (u == null || !me.get("uid").equals(u.get("pid"))) throw new Fail(1, "该用户不是您邀请的好友");
        return u;
    }
}
