package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Api/Friend: my friends (table "friends": uid, fuid), grouped by the first letter of their
 * nickname ("#" for any other first character).
 */
public class FriendApi extends Api {
    FriendApi() {
        on(r -> {
            Map<String, Object> u = me(r);
            Map<String, Object> out = new TreeMap<>();
            for (Map<String, Object> f : db.where("friends", "uid", u.get("uid"))) {
                Map<String, Object> fu = db.userById(f.get("fuid"));
                if (fu == null) continue;
                String n = String.valueOf(fu.get("nickname"));
                char c = n.isEmpty() ? '#' : Character.toUpperCase(n.charAt(0));
                String py = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
                @SuppressWarnings("unchecked")
                List<Object> l = (List<Object>) out.computeIfAbsent(py, k -> new ArrayList<>());
                l.add(map("uid", fu.get("uid"), "nickname", n, "sign", fu.get("sign"), "py", py,
                        "avatar", fu.get("avatarurl"), "user_type", fu.get("user_type")));
            }
            return ok(out);
        }, "Api/Friend/my.html");
    }
}
