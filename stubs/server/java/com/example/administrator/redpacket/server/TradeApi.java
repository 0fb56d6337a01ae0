package com.example.administrator.redpacket.server;

/** v_1_0_1/Trade: the industry tree of data.json "trades" (id, cname, service, child). */
public class TradeApi extends Api {
    TradeApi() {
        on(r -> ok(db.data.get("trades")), "v_1_0_1/Trade/lists.html");
    }
}
