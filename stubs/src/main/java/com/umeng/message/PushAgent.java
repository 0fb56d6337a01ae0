package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** Stand-in for the Umeng push service: no pushes arrive; registration answers a device token kept for this install. */
public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
    }

    /** Answers the stable token on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String t = sp.getString("device_token", "");
        if (t.isEmpty()) {
            t = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", t).apply();
        }
        final String token = t;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }
}
