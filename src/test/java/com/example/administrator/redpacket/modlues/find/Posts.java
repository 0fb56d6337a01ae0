package com.example.administrator.redpacket.modlues.find;

import com.example.administrator.redpacket.server.Store;
import com.example.administrator.redpacket.server.StubServer;

import java.util.ArrayList;
import java.util.Map;

/** Arranges the stand-in's store for the Find tests: a paid red-packet post of an author. */
final class Posts {
    private Posts() {
    }

    static Map<String, Object> publish(Map<String, Object> author, String title, int nums, String amount) {
        synchronized (StubServer.store) {
            return StubServer.store.insert("redpaper", Store.row("uid", author.get("uid"), "title", title,
                    "content", "<p>" + title + "的内容</p>", "pics", new ArrayList<String>(), "video_path", "", "link_url", "",
                    "amount", amount, "nums", nums, "balance", amount, "receive_nums", 0, "scope", 3, "nearby", "0",
                    "address", "福中三路", "lng", "114.0640", "lat", "22.5490", "gender", "0", "marry", "0", "age", "0",
                    "revenue", "0", "trade", "", "coupon", "", "cateid", "1", "status", "1", "atime", String.valueOf(System.currentTimeMillis() / 1000)));
        }
    }
}
