package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu location service: reports the position set in the string resources stub_latitude, stub_longitude, stub_province, stub_city, stub_district, stub_street and stub_address (values/stub_location.xml). */
public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation l = new BDLocation();
            l.latitude = Double.parseDouble(text("stub_latitude"));
            l.longitude = Double.parseDouble(text("stub_longitude"));
            if (option.isNeedAddress) {
                l.province = text("stub_province");
                l.city = text("stub_city");
                l.district = text("stub_district");
                l.street = text("stub_street");
                l.addrStr = text("stub_address");
            }
            if (option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
            for (BDLocationListener x : new ArrayList<>(listeners)) x.onReceiveLocation(l);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** The last known fix is reported at once, as a device that has one does; later ones follow every scanSpan. */
    public void start() {
        if (started) return;
        started = true;
        report.run();
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    private String text(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
