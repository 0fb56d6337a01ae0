package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** api/Article: the help articles of data.json "help_articles" (titles, then one article). */
public class ArticleApi extends Api {
    ArticleApi() {
        on(r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : articles()) out.add(map("id", a.get("id"), "cname", a.get("cname")));
            return ok(out);
        }, "api/Article/help.html");
        on(r -> {
            for (Map<String, Object> a : articles()) if (String.valueOf(a.get("id")).equals(r.p("id"))) return ok(a);
            throw new Fail(1, "文章不存在");
        }, "api/Article/readHelp.html");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> articles() {
        return (List<Map<String, Object>>) db.data.get("help_articles");
    }
}
