package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Request;

/** Replacement for OkGo 2.x (not served): GET with every parameter in the query. */
public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) { super(url); }

    @Override Request build(AbsCallback<?> callback) {
        List<String[]> q = new ArrayList<>(params);
        q.addAll(urlParams);
        return new Request.Builder().url(urlWith(q)).tag(tag).get().build();
    }
}
