/*
 * Shows one place received as intent extras. init puts the name and address into text views,
 * parses the latitude and longitude strings, centres the Baidu map on that point at zoom 17 and
 * adds a marker there. The share button passes the same extras on to MyFriendActivity. The MapView
 * is bound in findViews and then gets the activity's resume, pause and destroy calls, because a
 * Baidu map view must receive them to run and to release its resources.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.StatusBarCompat;

/**
 * Shows a place (extras "name", "attress", "latitude", "longitude", as text) on the map, and
 * forwards it to a friend or group (MyFriendActivity in "send" mode).
 */
public class RouteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in findViews; init and the three lifecycle methods all dereference it, so it must be
     * bound before any of them runs.
     */
    MapView mMapView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_route;
    }

    @Override
    protected void findViews() {
        mMapView = findViewById(R.id.map_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Both views use this activity as their listener, and onClick tells them apart by view id.
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra("attress"));
        BaiduMap baiduMap = mMapView.getMap();
        // getStringExtra returns null for a missing extra, which makes Double.parseDouble throw
        // NullPointerException, and text that is not a number throws NumberFormatException. Either
        // one skips both map steps below, so the map keeps its default view and shows no marker.
        try {
            LatLng latLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")), Double.parseDouble(getIntent().getStringExtra("longitude")));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(17).build()));
            baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_position)));
        } catch (Exception e) {
            // a place without coordinates is shown by its name and address only
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_share:
                Intent intent = new Intent(this, MyFriendActivity.class);
                // The coordinates are forwarded as the original strings, even when they failed to
                // parse in init.
                intent.putExtra("send", true);
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("attress", getIntent().getStringExtra("attress"));
                intent.putExtra("latitude", getIntent().getStringExtra("latitude"));
                intent.putExtra("longitude", getIntent().getStringExtra("longitude"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
