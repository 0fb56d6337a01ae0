package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Response;

/** Replacement for OkGo 2.x (not served): saves the body as destDir/fileName. */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir, fileName;

    public FileCallback(String destDir, String fileName) { this.destDir = destDir; this.fileName = fileName; }

    @Override public File convertSuccess(Response response) throws Exception {
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // No progress is reported here, unlike OkGo's FileCallback, which calls
            // downloadProgress while writing.
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        }
        return file;
    }
}
