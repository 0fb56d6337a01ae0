package com.example.administrator.redpacket.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's in-memory store: named tables of rows (users, friends, messages, groups,
 * red packets, posts, cards, coupons, orders...), plus the reference data of stubs/server/data.json
 * (regions, trades, banks, prices, categories) that the app cannot create.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private int seq = 1000;
    /** Reference data, by its top-level key in data.json. */
    public final Map<String, Object> data;
    /** The last SMS code sent to each mobile number. */
    public final Map<String, String> smsCodes = new HashMap<>();

    Store() {
        Map<String, Object> d;
        try {
            d = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                    StandardCharsets.UTF_8), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data.json: " + e);
        }
        data = d;
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row; it gets a new "id" unless it has one. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) row.put("id", nextId());
        table(table).add(row);
        return row;
    }

    public synchronized Map<String, Object> insert(String table, Object... kv) {
        return insert(table, row(kv));
    }

    /** The rows whose fields equal the given values (compared as text). */
    public synchronized List<Map<String, Object>> where(String table, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) {
            boolean match = true;
            for (int i = 0; i + 1 < kv.length && match; i += 2) {
                match = String.valueOf(kv[i + 1]).equals(String.valueOf(r.get(String.valueOf(kv[i]))));
            }
            if (match) out.add(r);
        }
        return out;
    }

    public synchronized Map<String, Object> find(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized int delete(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        table(table).removeAll(l);
        return l.size();
    }

    public Map<String, Object> user(String token) {
        return token == null || token.isEmpty() ? null : find("users", "token", token);
    }

    public Map<String, Object> userById(Object uid) {
        return find("users", "uid", uid);
    }

    public Map<String, Object> userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    public static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }
}
