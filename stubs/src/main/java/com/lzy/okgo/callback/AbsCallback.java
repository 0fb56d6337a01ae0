package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Replacement for OkGo 2.x (not served): turns the response into T off the main thread; hooks run on the main thread. */
public abstract class AbsCallback<T> {
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {}

    public void parseError(Call call, Exception e) {}

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {}
}
