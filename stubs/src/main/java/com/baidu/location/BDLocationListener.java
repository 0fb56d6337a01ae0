package com.baidu.location;

/** Stand-in for the Baidu location service: receives the fixes on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
