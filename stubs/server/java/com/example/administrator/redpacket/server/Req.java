package com.example.administrator.redpacket.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * One request to the backend stand-in: its route (path only, lower case, "//" collapsed), and the
 * parameters of its query, form or multipart body.
 */
public class Req {
    public final String route;
    public final String method;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    /** Uploaded files by field name: the file name and the bytes. */
    public final Map<String, List<Upload>> files = new HashMap<>();
    public final RecordedRequest raw;

    public static class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    Req(RecordedRequest r) {
        raw = r;
        method = r.getMethod();
        String path = r.getPath() == null ? "/" : r.getPath();
        int q = path.indexOf('?');
        if (q >= 0) {
            form(path.substring(q + 1));
            path = path.substring(0, q);
        }
        route = route(path);
        String type = r.getHeader("Content-Type");
        byte[] body = r.getBody().readByteArray();
        if (type != null && type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The route key of a path: leading slashes dropped, "//" collapsed, lower case. */
    public static String route(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/", "").toLowerCase();
    }

    private void add(String k, String v) {
        params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void form(String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            try {
                add(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (file != null) {
                files.computeIfAbsent(name, x -> new ArrayList<>()).add(new Upload(file, bytes));
            } else {
                add(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The first value of a parameter, or null. */
    public String p(String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String p(String key, String def) {
        String v = p(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String key, int def) {
        try {
            return Integer.parseInt(p(key));
        } catch (Exception e) {
            return def;
        }
    }

    public double d(String key, double def) {
        try {
            return Double.parseDouble(p(key));
        } catch (Exception e) {
            return def;
        }
    }

    public List<String> all(String key) {
        List<String> v = params.get(key);
        return v == null ? new ArrayList<String>() : v;
    }
}
