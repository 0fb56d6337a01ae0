/*
 * Downloads an APK on IntentService's worker thread, then opens the system installer on it. start
 * passes the save path and URL as extras. onHandleIntent streams the body to the file and launches
 * the install screen only after a successful, complete download.
 */
package com.example.administrator.redpacket.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.ProviderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads the new APK from url to savePath, then opens the package installer on it. */
public class AppUpdateService extends IntentService {

    public AppUpdateService() {
        super("AppUpdateService");
    }

    public static void start(Context context, String savePath, String url) {
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.putExtra("savePath", savePath);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File file = new File(intent.getStringExtra("savePath"));
        Request request = new Request.Builder().url(intent.getStringExtra("url")).build();
        // execute blocks, which works here because IntentService runs this off the main thread.
        // Try-with-resources closes the response on every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new Exception("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1. Each write uses the count n that
                // was actually read.
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
        } catch (Exception e) {
            LogUtil.e("AppUpdateService", "download failed: " + e);
            // Returning here means no install screen appears after a non-2xx reply or an I/O
            // error.
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, ProviderUtils.getFileProviderName(this), file);
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
