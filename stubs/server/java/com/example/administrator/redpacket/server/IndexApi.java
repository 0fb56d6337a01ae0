package com.example.administrator.redpacket.server;

/**
 * The app's start: the current version for the update check, the unread-message flag and the
 * "finish your business card" prompt.
 */
public class IndexApi extends Api {
    IndexApi() {
        on(r -> ok(db.data.get("version")), "Api/Index/download.html");
        on(r -> ok(((java.util.Map<?, ?>) db.data.get("options")).get(r.p("type", ""))), "api/index/getOption.html");
        on(r -> {
            // A web page's title and icon: the stand-in can't fetch the page, so it names the site by its host.
            java.net.URI u = java.net.URI.create(need(r, "url", "请输入链接"));
            return ok(map("title", u.getHost(), "logo", u.getScheme() + "://" + u.getHost() + "/favicon.ico"));
        }, "api/index/getWebTileAndLogo.html");
    }
}
