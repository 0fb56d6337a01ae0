package com.example.administrator.redpacket.server;

/** Api/Recharge: topping up the wallet, by Alipay or WeChat only (their stand-ins leave it unpaid). */
public class RechargeApi extends Api {
    RechargeApi() {
        on(r -> {
            double amount = r.d("amount", 0);
            if (amount <= 0) throw new Fail(1, "充值金额必须大于0");
            String how = r.p("pay_code", "");
            if (!"alipay".equals(how) && !"weixin".equals(how)) throw new Fail(1, "请选择支付方式");
            return Pay.charge(db, me(r), how, null, amount, "充值", 1, null);
        }, "Api/Recharge/pay.html");
    }
}
