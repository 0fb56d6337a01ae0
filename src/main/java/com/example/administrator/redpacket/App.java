/*
 * Holds app-wide state that screens read as static fields. onCreate reads the server and WeChat
 * settings from resources, fixes this install's device id, registers for push and starts one
 * location fix. Push registration fills ym_token later. The fix callback stores the coordinates
 * and address, then calls loadRegion, which asks the server for the region ids and overwrites the
 * province, city and district names. Until those callbacks run, the fields keep their defaults, so
 * readers may see "0" coordinates and ids.
 */
package com.example.administrator.redpacket;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The application: the shared location and region of the user, the push token, this install's id,
 * the WeChat app id and the message server address (read from the app_config resources).
 */
public class App extends Application {
    /**
     * Kept as text. The default "0" still parses as a number, so a screen opened before the fix
     * reads 0.0, 0.0.
     */
    public static String mLatitude = "0";
    public static String mLongitude = "0";
    public static String province_id = "0";
    public static String city_id = "0";
    public static String town_id = "0";
    public static String province = "";
    public static String city = "";
    public static String district = "";
    public static String street = "";
    public static String mAddress = "";
    /** The default distance filter of the card lists: empty = no range sent. */
    public static String requestDistanceID = "";
    public static String wechat_id;
    /**
     * Stays empty if push registration fails, since onFailure leaves it unchanged.
     */
    public static String ym_token = "";
    public static String deviceToken;
    public static String server_host;
    public static String server_port;

    public static String getMainColor() {
        return "#f56858";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        server_host = getString(R.string.server_host);
        server_port = getString(R.string.server_port);
        wechat_id = getString(R.string.wechat_id);
        // Set here at start-up, so any later call to getDeviceToken returns this cached value.
        deviceToken = getDeviceToken();
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                ym_token = token;
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        startLocation();
    }

    /** ANDROID_ID, or else a UUID made once and kept in the prefs. */
    public String getDeviceToken() {
        // Cached through the static field, so the lookup below runs at most once per process.
        if (deviceToken != null) return deviceToken;
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only an empty ANDROID_ID falls back to the prefs. A present ANDROID_ID is returned
        // without being stored.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
            id = sp.getString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                // A random UUID with its dashes removed gives 32 hex characters, saved so the same
                // id comes back after a restart.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** One location fix: stores the position and address, then asks the server for the region ids. */
    public void startLocation() {
        final LocationClient client = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopped first so this listener handles one fix. A null fix leaves every field at
                // its previous value.
                client.stop();
                if (location == null) return;
                mLatitude = String.valueOf(location.getLatitude());
                mLongitude = String.valueOf(location.getLongitude());
                province = location.getProvince();
                city = location.getCity();
                district = location.getDistrict();
                street = location.getStreet();
                mAddress = location.getAddrStr();
                // Runs after the coordinates are stored, because the request sends mLatitude and
                // mLongitude.
                loadRegion();
            }
        });
        client.start();
    }

    private void loadRegion() {
        OkGo.get("https://api.redpacket.example/Api/Index/getCurrentTownid.html")
                .params("token", NewUserInfo.getInstance().getToken())
                .params("lat", mLatitude)
                .params("lng", mLongitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // The body goes through StringUtil.decode before parsing. A missing
                            // key throws midway, so fields assigned before it keep their new
                            // values while the rest stay as they were.
                            JSONObject data = new JSONObject(StringUtil.decode(s)).getJSONObject("data");
                            province_id = data.getString("province_id");
                            city_id = data.getString("city_id");
                            town_id = data.getString("town_id");
                            // Replaces the names from the location fix with the server's. street
                            // and mAddress keep the fix's values.
                            province = data.getString("province");
                            city = data.getString("city");
                            district = data.getString("district");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
