/*
 * Lets the user pick a location on a map and returns it to the caller as a street name plus
 * latitude and longitude strings. When the user moves the map, a nearby search runs around the new
 * centre, and the nearest hit becomes the marked location that the confirm button returns. Typing
 * in the search box instead runs a paged keyword search within the chosen city. Its hits fill a
 * list, and tapping one returns it directly. Both searches share one PoiSearch and one result
 * callback. The searchCity flag decides which branch of onGetPoiResult handles a result, and page
 * tracks the next city-search page to request.
 */
package com.example.administrator.redpacket.modlues.find;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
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
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.RecyclerLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class NewChooseAddressActivity extends BaseActivity implements OnGetPoiSearchResultListener, View.OnClickListener {
    EditText mEtSearch;
    MapView mMapView;
    RecyclerView mRecyclerView;
    TextView tvLocation;
    TextView tv_city;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    /**
     * Current centre used for nearby searches and for drawing the circle and marker. It starts at
     * the app's stored location, parsed from a string when the activity is constructed, and
     * follows the map target after each pan.
     */
    private double mLatitude = Double.parseDouble(App.mLatitude);
    private double mLongitude = Double.parseDouble(App.mLongitude);
    /**
     * Coordinates returned by the confirm button. Unlike mLatitude, they change only when a nearby
     * search result arrives, so once a result has arrived they stay paired with the name shown in
     * tvLocation.
     */
    private double mLatitude1 = Double.parseDouble(App.mLatitude);
    private double mLongitude1 = Double.parseDouble(App.mLongitude);
    ImageView iv_search_clear;
    private String attress = "";
    private LocationInfoAdapter mAdapter;
    private String city = App.city;
    private String searchText = "";
    private List<LocationInfoBean> mList = new ArrayList<>();
    /**
     * Request code for SelectCityActivity; onActivityResult matches on it to take the chosen city.
     */
    private final static int city_request_code = 1;
    /**
     * Zero-based number of the next city-search page to request. It is reset to 0 for a new query
     * and advanced from each page that arrives.
     */
    int page = 0;
    /**
     * True after a city keyword search is started and false after a nearby search. onGetPoiResult
     * uses it to choose between filling the list and moving the marker.
     */
    boolean searchCity = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_choose_address;
    }

    @Override
    protected void findViews() {
        iv_search_clear = findViewById(R.id.iv_search_clear);
        mEtSearch = findViewById(R.id.et_search);
        mMapView = findViewById(R.id.map_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        tvLocation = findViewById(R.id.tv_location);
        tv_city = findViewById(R.id.tv_city);
        findViewById(R.id.m_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvent() {
        iv_search_clear.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is kept in a field because load-more requests call searchCity later,
                // without access to this editable.
                searchText = editable.toString();
                if (!TextUtils.isEmpty(editable)) {
                    // A changed query restarts at page 0, which makes onGetPoiResult rebuild the
                    // list rather than append to it.
                    page = 0;
                    searchCity();
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Empty input discards the old hits and hides the list.
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_ok:
                Intent intent = new Intent();
                // getText returns a CharSequence, so the receiver gets this extra as a
                // CharSequence rather than a String. Latitude and longitude are sent as decimal
                // strings built by concatenation.
                intent.putExtra("street", tvLocation.getText());
                intent.putExtra("lat", mLatitude1 + "");
                intent.putExtra("lng", mLongitude1 + "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_search_clear:
                mEtSearch.setText("");
                break;
            case R.id.tv_city:
                Intent intent1 = new Intent(this, SelectCityActivity.class);
                intent1.putExtra("city", city);
                // The current city is passed so the picker can show it in its header; the chosen
                // city comes back in onActivityResult.
                startActivityForResult(intent1, city_request_code);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves city unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case city_request_code:
                // Only later city searches use the new city; a query already shown is not rerun.
                city = data.getStringExtra("city");
                tv_city.setText(city);
                break;
        }
    }

    @Override
    protected void init() {
        //获取地图控件引用
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Zoom 17 is set here; the centre is moved separately by the animation at the end of this
        // method.
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(17)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //搜索周边
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The first nearby search and the first marker use the initial App coordinates, before any
        // map movement has been reported.
        searchNearBy();
        showMap();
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

            // Each time the map stops moving, its centre becomes the new search point and a fresh
            // nearby search replaces the selection. The marker is redrawn only when that search
            // returns.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mLatitude = mapStatus.target.latitude;
                mLongitude = mapStatus.target.longitude;
                page = 0;
                searchNearBy();
            }
        });
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(mLatitude, mLongitude));
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    //搜索周边
    private void searchNearBy() {
        searchCity = false;
        PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption();
        // Results are sorted nearest first, so onGetPoiResult can take element 0 as the closest
        // match within the radius of 1000. Only the first page of 10 is requested.
        mPoiNearbySearchOption.keyword("小区");
        mPoiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        mPoiNearbySearchOption.location(new LatLng(mLatitude, mLongitude));
        mPoiNearbySearchOption.radius(1000);
        mPoiNearbySearchOption.pageCapacity(10);
        mPoiSearch.searchNearby(mPoiNearbySearchOption);
    }

    //搜索城市
    public void searchCity() {
        // Until the next nearby search, results go to the list branch of onGetPoiResult.
        searchCity = true;
        PoiCitySearchOption mPoiCitySearchOption = new PoiCitySearchOption();
        mPoiCitySearchOption.keyword(searchText);
        mPoiCitySearchOption.city(city);
        mPoiCitySearchOption.pageCapacity(10);
        // page is 0 for a fresh query, and the next page number when called from the load-more
        // listener.
        mPoiCitySearchOption.pageNum(page);
        mPoiSearch.searchInCity(mPoiCitySearchOption);
    }

    private void showMap() {
        // Clearing first removes the previous circle and marker, so only one position is drawn at
        // a time.
        mBaiduMap.clear();
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        CircleOptions mCircleOptions = new CircleOptions().center(latLng)
                .radius(100)
                .fillColor(ContextCompat.getColor(this, R.color.transparent_orange));
        //在地图上显示圆
        mBaiduMap.addOverlay(mCircleOptions);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_my_position);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
    }

    /**
     * Called when page 0 of a city search arrives. It empties mList and builds a new adapter over
     * it, so hits from an earlier query do not mix with the new ones.
     */
    private void initRecyclerView() {
        mList.clear();
        //设置线性布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        mAdapter = new LocationInfoAdapter(mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Tapping a hit returns its name and coordinates at once, bypassing the map
                // selection and mLatitude1.
                intent.putExtra("street", mList.get(position).getName());
                intent.putExtra("lat", mList.get(position).getLatlng().latitude + "");
                intent.putExtra("lng", mList.get(position).getLatlng().longitude + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mAdapter.loadMoreEnd(false);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // searchCity reads page, which onGetPoiResult has already advanced past the last
                // page received.
                searchCity();
            }
        }, mRecyclerView);
        mAdapter.setLoadMoreView(new RecyclerLoadMoreView());
        //添加分隔线
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, getResources().getColor(R.color.line_color)));
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A missing result or a not-found error shows a toast. For a later city page it also tells
        // the adapter that no more pages exist.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            if (searchCity && page > 0) {
                mAdapter.loadMoreEnd();
            }
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (poiResult != null) {
                List<PoiInfo> poiInfos = poiResult.getAllPoi();
                if (poiInfos != null && poiInfos.size() > 0) {
                    // For city-search hits, page 0 rebuilds the list and later pages append to it.
                    if (searchCity) {
                        if (poiResult.getCurrentPageNum() == 0) {
                            initRecyclerView();
                        }
                        for (int i = 0; i < poiInfos.size(); i++) {
                            PoiInfo mPoiInfo = poiInfos.get(i);
                            LocationInfoBean mBean = new LocationInfoBean();
                            mBean.setName(mPoiInfo.name);
                            mBean.setAddress(mPoiInfo.address);
                            mBean.setLatlng(mPoiInfo.location);
                            mList.add(mBean);
                        }
                        // Example: a full first page of 10 sets page to 1 and keeps load-more on.
                        // A second page of 4 sets page to 2 and ends loading, since fewer hits
                        // than pageCapacity marks the last page.
                        page = poiResult.getCurrentPageNum() + 1;
                        if (poiInfos.size() < 10) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // For a nearby-search hit, the nearest item moves both coordinate pairs
                        // and the marker to itself and becomes the address that confirm returns.
                        PoiInfo mPoiInfo = poiInfos.get(0);
                        mLatitude = mPoiInfo.location.latitude;
                        mLongitude = mPoiInfo.location.longitude;
                        mLatitude1 = mPoiInfo.location.latitude;
                        mLongitude1 = mPoiInfo.location.longitude;
                        attress = mPoiInfo.name;
                        tvLocation.setText(attress);
                        showMap();
                    }
                } else {
                    Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
                    if (searchCity && page > 0) {
                        mAdapter.loadMoreEnd();
                    }
                }
            } else {
                Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            }
        } else if (searchCity && page > 0) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object created in init before the map view is destroyed.
        mPoiSearch.destroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
}
