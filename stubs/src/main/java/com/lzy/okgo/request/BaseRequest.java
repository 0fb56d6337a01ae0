package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** Replacement for OkGo 2.x (not served): self-typed request builder; sends with OkHttp, answers on the main thread. */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected Object tag;
    protected final List<String[]> params = new ArrayList<>();
    protected final List<String[]> urlParams = new ArrayList<>();
    protected final List<Object[]> files = new ArrayList<>();

    BaseRequest(String url) { this.url = url; }

    public R tag(Object tag) { this.tag = tag; return (R) this; }
    /** A value replaces the earlier ones of its key unless isReplace is false; null is not sent. */
    public R params(String key, String value, boolean... isReplace) {
        if (value == null) return (R) this;
        if (isReplace.length == 0 || isReplace[0]) params.removeIf(p -> p[0].equals(key));
        params.add(new String[]{key, value});
        return (R) this;
    }
    public R params(String key, int value, boolean... isReplace) { return params(key, String.valueOf(value), isReplace); }
    public R params(String key, long value, boolean... isReplace) { return params(key, String.valueOf(value), isReplace); }
    public R params(String key, float value, boolean... isReplace) { return params(key, String.valueOf(value), isReplace); }
    public R params(String key, double value, boolean... isReplace) { return params(key, String.valueOf(value), isReplace); }
    public R params(String key, boolean value, boolean... isReplace) { return params(key, String.valueOf(value), isReplace); }
    public R params(String key, File file, boolean... isReplace) {
        if (file == null) return (R) this;
        if (isReplace.length == 0 || isReplace[0]) files.removeIf(f -> f[0].equals(key));
        files.add(new Object[]{key, file});
        return (R) this;
    }
    public R params(Map<String, String> map, boolean... isReplace) {
        for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue(), isReplace);
        return (R) this;
    }
    public R addUrlParams(String key, List<String> values) {
        for (String v : values) urlParams.add(new String[]{key, v});
        return (R) this;
    }
    public R addFileParams(String key, List<File> list) {
        for (File f : list) params(key, f, false);
        return (R) this;
    }

    HttpUrl urlWith(List<String[]> query) {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (String[] p : query) b.addQueryParameter(p[0], p[1]);
        return b.build();
    }

    static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    abstract Request build(AbsCallback<?> callback);

    /**
     * Only convertSuccess, onSuccess, parseError and onError are called here; OkGo also runs
     * onBefore before sending and onAfter once the request ends, and applies its cache modes, none
     * of which this stub does.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        OkGo.getInstance().getOkHttpClient().newCall(build(callback)).enqueue(new Callback() {
            @Override public void onFailure(final Call call, final IOException e) {
                if (!call.isCanceled()) onMain(() -> callback.onError(call, null, e));
            }
            @Override public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    if (!call.isCanceled()) onMain(() -> callback.onError(call, response, new IOException("HTTP " + response.code())));
                    return;
                }
                try {
                    final T t = callback.convertSuccess(response);
                    onMain(() -> { if (!call.isCanceled()) callback.onSuccess(t, call, response); });
                } catch (final Exception e) {
                    onMain(() -> { callback.parseError(call, e); callback.onError(call, response, e); });
                } finally {
                    response.close();
                }
            }
        });
    }
}
