package com.example.administrator.redpacket.server;

/**
 * The app's start: the current version for the update check, the unread-message flag and the
 * "finish your business card" prompt.
 */
public class IndexApi extends Api {
    IndexApi() {
        on(r -> ok(db.data.get("version")), "Api/Index/download.html");
    }
}
