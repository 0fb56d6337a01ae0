package com.example.administrator.redpacket.server;

import java.util.HashMap;
import java.util.Map;

/**
 * api/Member: the logged-in user's profile (baseInfo), restoring a session (resetLogin) and the
 * VIP state.
 */
public class MemberApi extends Api {
    MemberApi() {
        on(r -> ok(profile(me(r))), "api/Member/baseInfo.html");
        on(r -> ok(UserApi.login(me(r))), "api/Member/resetLogin.html");
        on(r -> ok(map("is_vip", me(r).get("is_vip"))), "Api/Member/is_vip.html");
        on(r -> ok(map("balance", me(r).get("money"))), "Api/Member/MyWallet.html");
        on(r -> ok(upload(r)), "api/member/upImage.html", "api/member/upFile.html");
    }

    /** A new user with the profile fields the app reads, empty. */
    public static Map<String, Object> newUser(Store db, String mobile) {
        String uid = db.nextId();
        return db.insert("users", Store.row("id", uid, "uid", uid, "mobile", mobile, "pwd", "", "token", "",
                "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "avatarurl", "", "sign", "",
                "user_type", "1", "money", "0.00", "pay_pwd", "", "paypwd_status", "0", "is_vip", "0", "expire", 0,
                "hpcard", "0", "fill_info", "0", "real_status", 0));
    }

    /** Keeps an uploaded file (table "uploads") and answers its URL on the placeholder upload host. */
    String upload(Req r) {
        me(r);
        Req.Upload f = r.files.containsKey("file") ? r.files.get("file").get(0) : null;
        if (f == null) throw new Fail(1, "请选择文件");
        Map<String, Object> row = db.insert("uploads", "name", f.name, "type", r.p("type", ""), "bytes", f.bytes);
        return "https://upload.example/uploads/" + row.get("id") + "_" + f.name;
    }

    /** The profile as baseInfo answers it: the user row without its secrets. */
    public static Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> p = new HashMap<>(u);
        p.remove("pwd");
        p.remove("pay_pwd");
        p.remove("token");
        return p;
    }
}
