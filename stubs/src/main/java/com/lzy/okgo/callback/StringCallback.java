package com.lzy.okgo.callback;

import okhttp3.Response;

/** Replacement for OkGo 2.x (not served): the body as a String. */
public abstract class StringCallback extends AbsCallback<String> {
    @Override public String convertSuccess(Response response) throws Exception { return response.body().string(); }
}
