package com.example.administrator.redpacket.server;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * api/User and api/sms: SMS codes, register, log in by password, SMS code, WeChat/QQ or device,
 * and binding a phone to a WeChat/QQ/device login. Every login issues a new token, so a socket
 * still open elsewhere with the old one is told to quit at its next heartbeat.
 */
public class UserApi extends Api {
    private final Random random = new Random();

    UserApi() {
        on(r -> {
            String mobile = need(r, "mobile", "电话号码不能为空");
            String code = String.format("%06d", random.nextInt(1000000));
            db.smsCodes.put(mobile, code);
            // The code is only printed to the server's standard output and no SMS is sent,
            // although the reply says it was sent.
            System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
            return map("code", 0, "msg", "验证码已发送", "data", "");
        }, "api/sms/getCode.html");
        on(r -> {
            String mobile = need(r, "mobile", "请输入手机号");
            checkCode(mobile, r.p("code"));
            if (db.userByMobile(mobile) != null) throw new Fail(1, "该手机号已注册");
            Map<String, Object> u = MemberApi.newUser(db, mobile);
            u.put("pwd", need(r, "newpwd", "请输入密码"));
            return map("code", 0, "msg", "注册成功", "data", login(u));
        }, "api/User/Register.html");
        on(r -> {
            Map<String, Object> u = db.userByMobile(need(r, "mobile", "请输入手机号"));
            if (u == null || !String.valueOf(u.get("pwd")).equals(r.p("pwd"))) throw new Fail(1, "账号或密码错误");
            return map("code", 0, "msg", "登录成功", "data", login(u));
        }, "api/User/mobileLogin.html");
        on(r -> {
            String mobile = need(r, "mobile", "请输入手机号");
            checkCode(mobile, r.p("code"));
            Map<String, Object> u = db.userByMobile(mobile);
            if (u == null) u = MemberApi.newUser(db, mobile);
            return map("code", 0, "msg", "登录成功", "data", login(u));
        }, "api/User/smsLogin.html");
        on(r -> {
            Map<String, Object> b = db.find("bindings", "type", r.p("type"), "openid", r.p("openid"));
            if (b == null) return fail(1, "请绑定手机号");
            MemberInfoApi.device(db, db.userById(b.get("uid")), r);
            return map("code", 0, "msg", "登录成功", "data", login(db.userById(b.get("uid"))));
        }, "api/User/thirdParty.html");
        on(r -> {
            Map<String, Object> b = db.find("bindings", "openid", r.p("openId"));
            if (b != null) {
                Map<String, Object> u = db.userById(b.get("uid"));
                u.put("nickname", r.p("nickName", String.valueOf(u.get("nickname"))));
                u.put("avatarurl", r.p("avatarurl", String.valueOf(u.get("avatarurl"))));
            }
            return ok("");
        }, "api/User/WxUserinfo.html");
        on(r -> {
            String mobile = need(r, "mobile", "请输入手机号");
            checkCode(mobile, r.p("code"));
            String openid = need(r, "openid", "缺少第三方账号");
            Map<String, Object> u = db.userByMobile(mobile);
            if (u == null) u = MemberApi.newUser(db, mobile);
            db.delete("bindings", "type", r.p("type"), "openid", openid);
            db.insert("bindings", "type", r.p("type"), "openid", openid, "unionid", r.p("unionid"), "uid", u.get("uid"));
            MemberInfoApi.device(db, u, r);
            return map("code", 0, "msg", "绑定成功", "data", login(u));
        }, "api/User/userBind.html");
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(db.smsCodes.get(mobile))) throw new Fail(1, "验证码错误");
        db.smsCodes.remove(mobile);
    }

    /** A new token for the user: the old one is no longer valid. */
    public static String login(Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("token", token);
        return token;
    }
}
