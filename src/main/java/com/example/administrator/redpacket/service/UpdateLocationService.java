package com.example.administrator.redpacket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.administrator.redpacket.App;

/** Takes a new location fix for the app (App.startLocation) each time it is started. */
public class UpdateLocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((App) getApplication()).startLocation();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
