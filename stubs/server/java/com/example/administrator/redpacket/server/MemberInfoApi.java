/*
 * Registers handlers for the member paths; most of them fetch the caller's user map with me(r),
 * check their inputs, change that map or Store rows in place, and then answer a result or throw
 * Fail(1, message). Actions that need an SMS code call checkCode before they change anything.
 * checkCode removes the stored code when it matches, so each code works only once. A withdrawal
 * checks, in this order, the amount, the method, the pay password and the balance. For the method,
 * type 1 needs a bank card the caller owns and type 2 needs a bound openid. Only after all these
 * checks does it debit the balance and insert a withdraws row with status 0. That row's fee is
 * amount times withdraw_fee over 100: an amount of 100 with a withdraw_fee of 2 gives a fee of 2.
 * vipCenter reports status "0" when vip_end is 0, "1" while vip_end (in seconds) is still later
 * than now, and "2" once it has passed.
 */
package com.example.administrator.redpacket.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * api/Member (and v_1_0_1/member) for the Mine tab: profile and its options, passwords and pay
 * password, phone number, login devices, avatar and image uploads, the wallet (balance from
 * users.money, money_log), withdrawal and the VIP centre; plus api/User/forgetPwd.
 */
public class MemberInfoApi extends Api {
    MemberInfoApi() {
        on(r -> ok(profileOf(me(r))), "Api/Member/profile.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String[][] keys = {{"gender", "sex"}, {"qq", "qq"}, {"sign", "sign"}, {"revenue", "revenue"}, {"marry", "marry"},
                    {"birthday", "birthday"}, {"nickname", "nickname"}, {"trade", "trade"}};
            for (String[] k : keys) if (r.p(k[0]) != null) u.put(k[1], r.p(k[0]));
            // the profile counts as filled once what the form requires (nickname, trade) is saved
            if (!empty(u.get("nickname")) && !empty(u.get("trade")) && !"0".equals(u.get("trade"))) u.put("fill_info", "1");
            return map("code", 0, "msg", "保存成功", "data", "");
        }, "Api/Member/editProfile.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (!String.valueOf(u.get("pwd")).equals(r.p("oldpwd"))) throw new Fail(1, "原密码错误");
            u.put("pwd", newPassword(r.p("pwd"), r.p("repwd")));
            return map("code", 0, "msg", "密码修改成功", "data", "");
        }, "api/Member/setPwd.html");
        on(r -> {
            String mobile = need(r, "mobile", "请输入手机号");
            Map<String, Object> u = db.userByMobile(mobile);
            if (u == null) throw new Fail(1, "该手机号未注册");
            checkCode(mobile, r.p("code"));
            u.put("pwd", need(r, "newpwd", "请输入新密码"));
            return map("code", 0, "msg", "密码重置成功", "data", "");
        }, "api/User/forgetPwd.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if ("1".equals(u.get("paypwd_status")) && !String.valueOf(u.get("pay_pwd")).equals(r.p("oldpwd")))
                throw new Fail(1, "原支付密码错误");
            setPayPwd(u, newPassword(r.p("pwd"), r.p("repwd")));
            return map("code", 0, "msg", "支付密码设置成功", "data", "");
        }, "api/Member/Setpaypwd.html");
        on(r -> {
            Map<String, Object> u = me(r);
            checkCode(String.valueOf(u.get("mobile")), r.p("code"));
            String pwd = need(r, "paypwd", "请输入支付密码");
            if (!pwd.matches("\\d{6}")) throw new Fail(1, "支付密码为6位数字");
            setPayPwd(u, pwd);
            return map("code", 0, "msg", "支付密码修改成功", "data", "");
        }, "v_1_0_1/member/changPayPwd.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String mobile = need(r, "new_mobile", "请输入手机号");
            if (!String.valueOf(u.get("mobile")).equals(r.p("old_mobile"))) throw new Fail(1, "原手机号不正确");
            checkCode(mobile, r.p("code"));
            if (db.userByMobile(mobile) != null) throw new Fail(1, "该手机号已注册");
            u.put("mobile", mobile);
            return map("code", 0, "msg", "手机号更换成功", "data", "");
        }, "api/Member/replaceMobile.html");
        on(r -> {
            me(r).put("token", "");
            return map("code", 0, "msg", "退出成功", "data", "");
        }, "Api/Member/Logout.html");
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : db.where("devices", "uid", me(r).get("uid")))
                out.add(map("id", d.get("id"), "model", d.get("model"), "cname", d.get("cname"), "bindtime", date(d.get("dateline"))));
            return ok(out);
        }, "api/Member/devices.html");
        on(r -> {
            if (db.delete("devices", "uid", me(r).get("uid"), "id", r.p("id")) == 0) throw new Fail(1, "记录不存在");
            return map("code", 0, "msg", "删除成功", "data", "");
        }, "api/Member/device_del.html");
        on(r -> {
            Map<String, Object> u = me(r);
            String url = upload(db, u, first(r, "pic"));
            u.put("avatarurl", url);
            return map("code", 0, "msg", "头像修改成功", "data", url);
        }, "Api/Member/upAvatar.html");
        on(r -> ok(upload(db, me(r), first(r, "file"))), "api/member/upImage.html");
        on(r -> {
            Object uid = me(r).get("uid");
            return ok(map("Collect", db.where("collects", "uid", uid).size(), "follow", db.where("follows", "uid", uid).size(),
                    "coupon", db.where("user_coupons", "uid", uid, "is_used", 0).size(), "view", db.where("footmarks", "uid", uid).size()));
        }, "api/Member/personData.html");
        on(r -> {
            Map<String, Object> u = me(r);
            return ok(map("balance", u.get("money"), "revice", Store.money(sum(u, 5)), "commission", Store.money(sum(u, 9) + sum(u, 11))));
        }, "Api/Member/MyWallet.html");
        on(r -> ok(empty(me(r).get("collect_openid")) ? "0" : "1"), "Api/Member/hasCollectOpenid.html");
        on(r -> {
            me(r).put("collect_openid", need(r, "openid", "微信授权失败"));
            return map("code", 0, "msg", "微信绑定成功", "data", "");
        }, "api/Member/AddCollectOpenid.html");
        on(r -> ok(db.data.get("withdraw_fee")), "api/member/Casefee.html");
        on(r -> {
            Map<String, Object> u = me(r);
            double amount = r.d("amount", 0);
            if (amount <= 0) throw new Fail(1, "请输入正确的提现金额");
            String type = r.p("type", "");
            if ("1".equals(type)) {
                if (db.find("bank_cards", "id", r.p("bankid"), "uid", u.get("uid")) == null) throw new Fail(1, "请选择银行卡");
            } else if ("2".equals(type)) {
                if (empty(u.get("collect_openid"))) throw new Fail(1, "请先绑定微信");
            } else throw new Fail(1, "请选择提现方式");
            Pay.checkPayPassword(u, r.p("paypwd"));
            if (Store.num(u.get("money")) < amount) throw new Fail(1, "余额不足");
            String sn = String.valueOf(System.currentTimeMillis()) + db.nextId();
            Pay.move(db, u, -amount, "提现", 2, sn);
            db.insert("withdraws", "uid", u.get("uid"), "amount", Store.money(amount), "type", type, "bankid", r.p("bankid", ""),
                    "fee", Store.money(amount * Store.num(db.data.get("withdraw_fee")) / 100), "status", "0", "order_sn", sn, "dateline", now());
            return map("code", 0, "msg", "提现申请已提交", "data", "");
        }, "api/Member/newwithdraw.html");
        on(r -> {
            Map<String, Object> u = me(r);
            if (!"2".equals(String.valueOf(u.get("business_verify")))) throw new Fail(1, "请先完成商家认证");
            String tx = need(r, "tx_type", "请选择提现方式");
            if ("2".equals(tx) && db.find("bank_cards", "id", r.p("bankid"), "uid", u.get("uid")) == null) throw new Fail(1, "请选择银行卡");
            u.put("tx_type", tx);
            u.put("tx_bankid", r.p("bankid", ""));
            return map("code", 0, "msg", "提现方式修改成功", "data", "");
        }, "v_1_0_1/member/changeTxWay.html");
        on(r -> {
            Map<String, Object> u = me(r);
            @SuppressWarnings("unchecked") Map<String, Object> price = (Map<String, Object>) db.data.get("vip_center");
            long end = (long) Store.num(u.get("vip_end"));
            String status = end == 0 ? "0" : end * 1000 > System.currentTimeMillis() ? "1" : "2";
            return ok(map("avatar", u.get("avatarurl"), "nickname", u.get("nickname"), "price", price.get("price"),
                    "promote", price.get("promote"), "status", status, "endtime", end == 0 ? "" : date(end)));
        }, "Api/Member/vipCenter.html");
    }

    /** The profile as Api/Member/profile.html answers it, with the texts of its option keys. */
    Map<String, Object> profileOf(Map<String, Object> u) {
        @SuppressWarnings("unchecked") Map<String, List<Map<String, Object>>> opts = (Map<String, List<Map<String, Object>>>) db.data.get("member_options");
        String trade = str(u.get("trade"));
        List<String> names = new ArrayList<>();
        for (String id : trade.split(",")) {
            Map<String, Object> t = TradeApi.find(TradeApi.trades(db), id);
            if (t != null) names.add(String.valueOf(t.get("cname")));
        }
        return map("uid", u.get("uid"), "realname", str(u.get("realname")), "nickname", u.get("nickname"), "sex", str(u.get("sex"), "0"),
                "qq", str(u.get("qq")), "sign", str(u.get("sign")), "birthday", str(u.get("birthday")),
                "marry", str(u.get("marry")), "marry_text", option(opts.get("marry"), u.get("marry")),
                "revenue", str(u.get("revenue")), "revenue_text", option(opts.get("revenue"), u.get("revenue")),
                "trade", trade, "trade_text", String.join(",", names), "real_status", str(u.get("real_status"), "0"),
                "realname_verify", str(u.get("realname_verify"), "0"), "business_verify", str(u.get("business_verify"), "0"));
    }

    private static String option(List<Map<String, Object>> list, Object key) {
        for (Map<String, Object> o : list) if (String.valueOf(o.get("key")).equals(String.valueOf(key))) return String.valueOf(o.get("value"));
        return "";
    }

    /** What a user took in from money_log entries of a type (e.g. 5 = red packets received). */
    private double sum(Map<String, Object> u, int type) {
        double s = 0;
        for (Map<String, Object> l : db.where("money_log", "uid", u.get("uid"), "type", type)) s += Math.max(0, Store.num(l.get("money")));
        return s;
    }

    private static void setPayPwd(Map<String, Object> u, String pwd) {
        u.put("pay_pwd", pwd);
        u.put("paypwd_status", "1");
    }

    private static String newPassword(String pwd, String repwd) {
        if (pwd == null || pwd.isEmpty()) throw new Fail(1, "请输入新密码");
        if (!pwd.equals(repwd)) throw new Fail(1, "两次密码不一致");
        return pwd;
    }

    /** Checks the last SMS code sent to the mobile number, which is then used up. */
    void checkCode(String mobile, String code) {
        if (code == null || !code.equals(db.smsCodes.get(mobile))) throw new Fail(1, "验证码错误");
        db.smsCodes.remove(mobile);
    }

    /** Records the device a user logs in from (model and name sent with the login). */
    public static void device(Store db, Map<String, Object> u, Req r) {
        if (r.p("model") == null && r.p("cname") == null) return;
        db.delete("devices", "uid", u.get("uid"), "model", r.p("model", ""), "cname", r.p("cname", ""));
        db.insert("devices", "uid", u.get("uid"), "model", r.p("model", ""), "cname", r.p("cname", ""), "dateline", now());
    }

    static Req.Upload first(Req r, String field) {
        List<Req.Upload> l = r.files.get(field);
        if (l == null || l.isEmpty()) throw new Fail(1, "请选择图片");
        return l.get(0);
    }

    /** Keeps an uploaded file of the user (see MemberApi.upload) and answers its URL. */
    public static String upload(Store db, Map<String, Object> u, Req.Upload f) {
        return MemberApi.upload(db, f);
    }

    static boolean empty(Object v) {
        return v == null || String.valueOf(v).isEmpty();
    }

    static String str(Object v) {
        return str(v, "");
    }

    static String str(Object v, String def) {
        return empty(v) ? def : String.valueOf(v);
    }

    /** A time in seconds (number or text) as the app shows it. */
    static String date(Object seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) Store.num(seconds) * 1000));
    }
}
