package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the Umeng sign-in service: WeChat/QQ are not on the device, so the profile is made from this device's id and the platform. */
public class UMShareAPI {
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** The stand-in signs in the same way whatever the settings. */
    public void setShareConfig(UMShareConfig config) {
    }

    /** Reports onStart, then onComplete (action 2 = get profile) with the profile map, on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String id = deviceId();
        final Map<String, String> m = new HashMap<>();
        m.put("openid", platform.name().toLowerCase() + "_" + id);
        m.put("unionid", "union_" + id);
        m.put("name", (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "QQ用户" : "微信用户") + id.substring(Math.max(0, id.length() - 4)));
        m.put("iconurl", "");
        m.put("gender", "男");
        m.put("city", "深圳");
        m.put("province", "广东");
        m.put("language", "zh_CN");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 2, m);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private String deviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences sp = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        id = sp.getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
