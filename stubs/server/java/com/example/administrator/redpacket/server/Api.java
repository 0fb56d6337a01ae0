package com.example.administrator.redpacket.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An area of the backend stand-in: its constructor registers the routes it answers. A handler
 * returns the reply object (sent as JSON), or a MockResponse as it is.
 */
public abstract class Api {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {"code":code,"msg":msg}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    protected final Store db = StubServer.store;

    /** Registers a handler for each of the given paths (as the app writes them). */
    protected void on(Handler h, String... paths) {
        for (String p : paths) StubServer.route(p, h);
    }

    public static Map<String, Object> ok(Object data) {
        return Store.row("code", 0, "msg", "成功", "data", data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return Store.row("code", code, "msg", msg, "data", "");
    }

    public static Map<String, Object> map(Object... kv) {
        return Store.row(kv);
    }

    /** The user whose token the request carries; answers "please log in" when there is none. */
    protected Map<String, Object> me(Req r) {
        Map<String, Object> u = db.user(r.p("token"));
        if (u == null) throw new Fail(1, "请先登录");
        return u;
    }

    protected static String need(Req r, String key, String msg) {
        String v = r.p(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(1, msg);
        return v;
    }

    /** Seconds the stand-in's clock runs ahead of this machine's: 0, unless a test lets days pass. */
    public static long ahead;

    protected static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000 + ahead);
    }

    /** Page page (from 1) of a list, size rows a page. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The page of a list that the request's "page" asks for, 10 rows a page. */
    static <T> List<T> page(List<T> all, Req r) {
        return page(all, r.i("page", 1), 10);
    }
}
