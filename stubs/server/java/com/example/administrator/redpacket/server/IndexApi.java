package com.example.administrator.redpacket.server;

/**
 * The app's start: the current version for the update check, the unread-message flag and the
 * "finish your business card" prompt.
 */
public class IndexApi extends Api {
    IndexApi() {
        on(r -> ok(db.data.get("version")), "Api/Index/download.html");
        on(r -> ok(SeckillApi.castMap(db.data.get("options")).get(r.p("type"))), "api/index/getOption.html");
    }
}
