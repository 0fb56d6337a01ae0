package com.example.administrator.redpacket.server;

import java.util.HashMap;
import java.util.Map;

/**
 * api/Member: the logged-in user's profile (baseInfo, profile with realname_verify), restoring a
 * session (resetLogin), the VIP state, whether the profile is complete (fill_info), the wallet
 * balance (MyWallet) and uploads.
 */
public class MemberApi extends Api {
    MemberApi() {
        on(r -> ok(profile(me(r))), "api/Member/baseInfo.html");
        // restoring a saved session checks its token and answers it again
        on(r -> ok(me(r).get("token")), "api/Member/resetLogin.html");
        on(r -> ok(map("is_vip", me(r).get("is_vip"))), "Api/Member/is_vip.html");
        on(r -> {
            Map<String, Object> p = profile(me(r));
            p.putIfAbsent("realname_verify", "0");
            return ok(p);
        }, "Api/Member/profile.html");
        on(r -> ok(map("balance", me(r).get("money"))), "Api/Member/MyWallet.html");
        on(r -> ok(String.valueOf(me(r).get("fill_info"))), "api/Member/fill_info.html");
        on(r -> {
            me(r);
            java.util.List<Req.Upload> f = r.files.get("file");
            if (f == null) throw new Fail(1, "请选择文件");
            return ok(upload(db, f.get(0)));
        }, "api/member/upImage.html", "api/member/upFile.html");
    }

    /** A new user with the profile fields the app reads, empty. */
    public static Map<String, Object> newUser(Store db, String mobile) {
        String uid = db.nextId();
        return db.insert("users", Store.row("id", uid, "uid", uid, "mobile", mobile, "pwd", "", "token", "",
                "nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "avatarurl", "", "sign", "",
                "user_type", "1", "money", "0.00", "pay_pwd", "", "paypwd_status", "0", "is_vip", "0", "expire", 0,
                "hpcard", "0", "fill_info", "0", "real_status", 0));
    }

    /** Keeps an uploaded file ("uploads": url, name, bytes) and answers its URL on the upload host. */
    public static String upload(Store db, Req.Upload f) {
        String name = f.name.replaceAll(".*[/\\\\]", "");
        String url = "https://upload.example/files/" + db.nextId() + "_" + name;
        db.insert("uploads", "url", url, "name", name, "bytes", f.bytes);
        return url;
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
