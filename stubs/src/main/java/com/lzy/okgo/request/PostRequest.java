/*
 * Builds an OkHttp POST: multipart with upload progress when files are added or multipart is
 * forced, else a form body.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

/** Replacement for OkGo 2.x (not served): POST, form-encoded, or multipart with files or isMultipart(true). */
public class PostRequest extends BaseRequest<PostRequest> {
    private boolean multipart;

    public PostRequest(String url) { super(url); }

    public PostRequest isMultipart(boolean multipart) { this.multipart = multipart; return this; }

    @Override Request build(final AbsCallback<?> callback) {
        RequestBody body;
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) b.addFormDataPart(p[0], p[1]);
            for (Object[] f : files) {
                File file = (File) f[1];
                b.addFormDataPart((String) f[0], file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = progress(b.build(), callback);
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (String[] p : params) b.add(p[0], p[1]);
            body = b.build();
        }
        return new Request.Builder().url(urlWith(urlParams)).tag(tag).post(body).build();
    }

    /** Reports the bytes written so far to callback.upProgress on the main thread. */
    private static RequestBody progress(final RequestBody body, final AbsCallback<?> callback) {
        return new RequestBody() {
            @Override public MediaType contentType() { return body.contentType(); }
            @Override public long contentLength() throws IOException { return body.contentLength(); }
            @Override public void writeTo(BufferedSink sink) throws IOException {
                // The whole body is copied into memory before sending, so progress counts bytes
                // moved out of that copy, unlike OkGo, which counts them as they pass into the
                // sink.
                Buffer buf = new Buffer();
                body.writeTo(buf);
                final long total = buf.size();
                long done = 0, n;
                while ((n = buf.read(sink.buffer(), 8192)) != -1) {
                    sink.emit();
                    final long d = done += n;
                    onMain(() -> callback.upProgress(d, total, total == 0 ? 1f : d * 1f / total, 0));
                }
            }
        };
    }
}
