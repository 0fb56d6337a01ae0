package com.example.administrator.redpacket.server;

/** Api/Trade: the trades (data.json "trades": id, cname, service, child[] in three levels). */
public class TradeApi extends Api {
    TradeApi() {
        on(r -> ok(db.data.get("trades")), "Api/Trade/Lists.html");
    }
}
