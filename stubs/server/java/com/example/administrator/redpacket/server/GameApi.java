package com.example.administrator.redpacket.server;

import okhttp3.mockwebserver.MockResponse;

/** api/Game: the group mini-game's page, opened in a WebView with the player's token. */
public class GameApi extends Api {
    GameApi() {
        on(r -> new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h3>小游戏</h3><p>" + me(r).get("nickname") + "</p></body></html>"), "api/Game/index.html");
    }
}
