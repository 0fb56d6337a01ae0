/*
 * Shows a Baidu map centred on the fix App stored, with a list whose first row is always my
 * position. After it come up to 20 places found within 1000 m of the map centre. Each time the
 * user stops moving the map, a new nearby search runs and its results replace every row after the
 * first. Tapping a row unchecks all others, checks it and moves the marker. The send button
 * returns the first checked row.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.chat.adapter.LocationInfoAdapter;
import com.example.administrator.redpacket.modlues.chat.bean.LocationInfoBean;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place: my position first, then the places around the map centre. Returns "name",
 * "attress", "latitude" and "longitude" (text) with RESULT_OK. Extra type "0" = pick only
 * ("确定"), otherwise the place is sent into a chat ("发送").
 */
public class LocationActivity extends BaseActivity implements OnGetPoiSearchResultListener, View.OnClickListener {
    MapView mMapView;
    BaiduMap mBaiduMap;
    PoiSearch mPoiSearch;
    RecyclerView mRecyclerView;
    LocationInfoAdapter mAdapter;
    /**
     * Backs the adapter directly. Rows are added and removed here, and then the adapter is
     * notified.
     */
    List<LocationInfoBean> mList = new ArrayList<>();
    /**
     * The same object stays at index 0 for the screen's life, so its checked flag can be tested
     * after each search.
     */
    LocationInfoBean myPosition = new LocationInfoBean();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void findViews() {
        mMapView = findViewById(R.id.map_view);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
        // Only the label changes; the result sent back is the same in both modes.
        if ("0".equals(getIntent().getStringExtra("type"))) {
            ((TextView) findViewById(R.id.tv_send)).setText("确定");
        }
        // App keeps the coordinates as text. With no fix yet they are "0", which parses to 0.0,
        // 0.0.
        LatLng latLng = new LatLng(Double.parseDouble(App.mLatitude), Double.parseDouble(App.mLongitude));
        // With no address yet, a fixed label is used as the row name.
        myPosition.setName(TextUtils.isEmpty(App.mAddress) ? "我的位置" : App.mAddress);
        myPosition.setAddress("");
        myPosition.setLatlng(latLng);
        // Starts as the checked row, so send works even if the user taps nothing.
        myPosition.setChecked(true);
        mList.add(myPosition);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter = new LocationInfoAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag first so only the tapped row stays checked.
                for (LocationInfoBean bean : mList) {
                    bean.setChecked(false);
                }
                mList.get(position).setChecked(true);
                mAdapter.notifyDataSetChanged();
                // Moves the marker only. The map camera stays put, so no new search is triggered.
                showPlace(mList.get(position).getLatlng());
            }
        });
        mBaiduMap = mMapView.getMap();
        // Zoom 17 around my position; the first search below uses the same point.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(17).build()));
        showPlace(latLng);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        searchNearBy(latLng);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs after every drag or zoom ends, searching around the new centre.
                searchNearBy(mapStatus.target);
            }
        });
    }

    @Override
    protected void loadData() {
    }

    private void showPlace(LatLng latLng) {
        // Clearing first keeps a single marker on the map.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_position)));
    }

    private void searchNearBy(LatLng latLng) {
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        // Results are sorted nearest first within 1000 m, 20 per request, and only one page is
        // asked for.
        option.keyword("小区");
        option.sortType(PoiSortType.distance_from_near_to_far);
        option.location(latLng);
        option.radius(1000);
        option.pageCapacity(20);
        mPoiSearch.searchNearby(option);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A failed or empty search leaves the current list as it is.
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR || poiResult.getAllPoi() == null) {
            return;
        }
        // my position stays first; the places around the new centre replace the old ones
        mList.subList(1, mList.size()).clear();
        for (PoiInfo info : poiResult.getAllPoi()) {
            LocationInfoBean bean = new LocationInfoBean();
            bean.setName(info.name);
            bean.setAddress(info.address);
            bean.setLatlng(info.location);
            mList.add(bean);
        }
        // If the checked place was among the rows just removed, nothing is checked any more, so
        // the check and the marker go back to my position.
        if (!myPosition.isChecked()) {
            myPosition.setChecked(true);
            showPlace(myPosition.getLatlng());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // Returns the first checked row. If none is checked, the screen stays open.
                for (LocationInfoBean bean : mList) {
                    if (bean.isChecked()) {
                        Intent intent = new Intent();
                        intent.putExtra("name", bean.getName());
                        // Rows without an address, such as my position, send their name in its
                        // place.
                        intent.putExtra("attress", TextUtils.isEmpty(bean.getAddress()) ? bean.getName() : bean.getAddress());
                        // Coordinates go back as text by concatenation, for example 30.5 becomes
                        // "30.5".
                        intent.putExtra("latitude", bean.getLatlng().latitude + "");
                        intent.putExtra("longitude", bean.getLatlng().longitude + "");
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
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
        // The search and the map view are released here, completing the lifecycle forwarding in
        // onResume and onPause that the map view relies on.
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }
}
