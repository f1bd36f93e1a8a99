/*
 * Lets the user pick a work address on a Baidu map and returns it to the caller as an activity
 * result. At start the map is centred in one of two ways: an address passed in the intent is
 * forward-geocoded once the map has loaded, or, when fine-location permission is granted, the map
 * follows the first fix of the shared location client. Whenever a map move ends in search mode,
 * the centre is reverse-geocoded and up to ten nearby POIs fill the list, with the first one
 * selected. Tapping a row switches to reverse mode, which only refreshes the province, city and
 * district. The title bar's right text returns the selected row's address, region and coordinates.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.zendenor.uutuijian.MyApplication;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.LogUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.AddressAdapter;
import cn.zendenor.uutuijian.bean.BaiduBean;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends BaseActivity {

    /**
     * Intent extra key read in initData; a non-empty value is geocoded instead of using the device
     * location.
     */
    public static String addressExtraKey = "address";
    /**
     * Result extra key carrying the selected row's address followed by its name.
     */
    public static String backAddressExtraKey = "backAddress";
    private MapView mapView;
    private ListView addressListView;
    private ImageView markerShadow;
    private ImageView marker;
    private ObjectAnimator markerAnimator;
    private EditText addressEditText;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    public static int requestCode = 1;
    /**
     * Set false by the first accepted location fix, so every later fix is ignored.
     */
    boolean firstLocation = true;
    /**
     * Holds the intent address until onMapLoaded geocodes it; the flag below is cleared there, so
     * the search runs once.
     */
    private String pendingAddress;
    private boolean pendingAddressSearch = false;
    /**
     * Raw POI list of the latest search-mode reverse geocode; only its first ten entries reach
     * beanList.
     */
    private List<PoiInfo> poiList;
    private AddressAdapter addressAdapter;
    private BaiduMap baiduMap;
    /**
     * Rows shown by the adapter; isSelect 2 marks the selected row and 1 the others, and the done
     * action returns the row marked 2.
     */
    private List<BaiduBean> beanList;
    /**
     * Empty by default, so a result sent before any reverse geocode succeeds carries empty region
     * strings.
     */
    private String province = "", city = "", district = "";
    // In search mode a reverse geocode refreshes the POI list; in reverse mode it only updates the region fields
    private int modeSearch = 1;
    private int modeReverse = 2;
    private int mode = modeSearch;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bdmap;
    }

    @Override
    public void initViews() {
        // Custom map styles are switched off before the map is used and again in onDestroy.
        MapView.setMapCustomEnable(false);
        mapView = (MapView) findViewById(R.id.mv_bai);
        addressListView = (ListView) findViewById(R.id.tv_address_list);
        markerShadow = (ImageView) findViewById(R.id.iv_marker_shadow);
        marker = (ImageView) findViewById(R.id.iv_marker);
        addressEditText = (EditText) findViewById(R.id.et_address);
        showTitle("工作地址");
        baiduMap = mapView.getMap();

        // One GeoCoder serves both forward and reverse geocoding; both kinds of result come back
        // to geoCoderListener, registered in initListeners.
        geoCoder = GeoCoder.newInstance();
        poiSearch = PoiSearch.newInstance();

        LatLng centerLatLng = mapView.getMap().getMapStatus().target;
        float zoom = baiduMap.getMaxZoomLevel();
        // Zooms six levels below the map's maximum around the current centre; a maximum of 21, for
        // example, gives zoom 15.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(centerLatLng.latitude, centerLatLng.longitude), zoom-6.0f);
        baiduMap.animateMapStatus(mapStatusUpdate);

        // Lifts the pin 10 pixels over 100 ms; a move start plays it and a move finish reverses
        // it, so the pin drops back onto the new centre.
        markerAnimator = ObjectAnimator.ofFloat(marker, "translationY", 0.0f, -10.0f);
        markerAnimator.setDuration(100);

        setRightText("完成");
    }

    @Override
    public void initData() {

        // With a preset address the location client is not registered at all, and the geocode is
        // deferred to onMapLoaded.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(addressExtraKey))) {
            pendingAddress = getIntent().getStringExtra(addressExtraKey);
            pendingAddressSearch = true;
        } else {
            // Without the permission no fix arrives and the map stays where initViews put it;
            // onMapLoaded then reverse-geocodes that centre.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                baiduMap.setMyLocationEnabled(true);

                MyApplication.locationClient.registerLocationListener(locationListener);
                // The client is shared through MyApplication and may already be running.
                if (!MyApplication.locationClient.isStarted()) {
                    MyApplication.locationClient.start();
                }
            }

        }


        // The list starts empty and is filled by the first search-mode reverse geocode.
        beanList = new ArrayList<BaiduBean>();
        addressAdapter = new AddressAdapter(this);
        addressListView.setAdapter(addressAdapter);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void initListeners() {
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        addressEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, so the search runs on the Enter key; returning
                // false leaves the event to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (addressEditText.getText() != null && !TextUtils.isEmpty(addressEditText.getText().toString())) {

                        // Keeps a pending location fix from recentring the map away from the
                        // searched address.
                        MyApplication.locationClient.unRegisterLocationListener(locationListener);

                        geocodeAddress(addressEditText.getText().toString());
                    } else {
                        ToastUtils.show(getResources().getString(R.string.pl_input_search_address));
                    }
                }
                return false;
            }
        });

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's rows come from beanList via setAddresses, so the same position
                // indexes both.
                BaiduBean bean = (BaiduBean) parent.getAdapter().getItem(position);

                // Marks only the tapped row selected (2) and every other row unselected (1).
                for (int i = 0; i < beanList.size(); i++) {
                    if (position == i) {
                        beanList.get(i).setIsSelect(2);
                    } else {
                        beanList.get(i).setIsSelect(1);
                    }
                }
                // Removes earlier overlays so only the tapped POI's marker remains.
                baiduMap.clear();

                baiduMap.addOverlay(new MarkerOptions()
                        .position(bean.getmLatLng())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_shadow)));


                if (baiduMap.getMapStatus() != null) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(bean.getmLatLng());
                    baiduMap.setMapStatus(mapStatusUpdate);
                } else {
                    ToastUtils.show(getResources().getString(R.string.sorry_no_fit_address_recommend_drag));
                }

                // Reverse mode makes the coming reverse geocode update only province, city and
                // district and keep the current rows; while it holds, the move-finish handler
                // starts no geocode of its own.
                if (beanList.get(position).getmLatLng() != null) {
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(beanList.get(position).getmLatLng()));
                    mode = modeReverse;
                    getLoadingDialog();
                }

                addressAdapter.notifyDataSetChanged();


            }
        });

        setRightClick(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                // Only a row marked 2 is returned; with an empty list or no selected row the tap
                // does nothing.
                if (beanList.size() > 0) {
                    for (int position = 0; position < beanList.size(); position++) {
                        if (beanList.get(position).getIsSelect() == 2) {

                            // Joined without a separator: address "12 Main St" and name "Library"
                            // give "12 Main StLibrary".
                            String address = beanList.get(position).getAddress() + beanList.get(position).getName();

                            Intent intent = new Intent();
                            intent.putExtra(backAddressExtraKey, address);

                            // Region fields come from the latest reverse geocode, which after a
                            // row tap is the one for that row.
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            intent.putExtra("district", district);

                            // Coordinates are sent as strings, empty when the row has no location.
                            if (beanList.get(position).getmLatLng() != null) {
                                intent.putExtra("latitude", String.valueOf(beanList.get(position).getmLatLng().latitude));
                                intent.putExtra("longitude", String.valueOf(beanList.get(position).getmLatLng().longitude));
                            } else {
                                intent.putExtra("latitude", "");
                                intent.putExtra("longitude", "");
                            }
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });

    }

    BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {

            // A preset address is geocoded once; otherwise the initial centre is reverse-geocoded
            // in search mode to fill the list.
            if (pendingAddressSearch) {
                geocodeAddress(pendingAddress);
                pendingAddressSearch = false;
            } else {
                LatLng centerLatLng = baiduMap.getMapStatus().target;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
            }
        }
    };

    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Locks on the listener itself so only one fix can claim firstLocation.
            synchronized (this) {
                if (location == null || mapView == null)
                    return;

                if (firstLocation) {
                    firstLocation = false;
                } else {
                    return;
                }
            }
            // Stops the shared client after one accepted fix; the map then centres on it at zoom
            // 16 with a fixed direction of 100.
            MyApplication.locationClient.stop();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.0f);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }

    };

    /**
     * Starting a drag removes the location listener, so a pending fix cannot recentre the map
     * after the user moves it. When the drag finishes, the new centre is reverse-geocoded to
     * refresh the list, except for the move of a row tap, whose own reverse geocode answers it.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

            // Lifts the pin while the map moves.
            markerAnimator.start();

            MyApplication.locationClient.unRegisterLocationListener(locationListener);
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // In reverse mode the centre is not geocoded, because the row tap's own reverse
            // geocode is pending.
            LatLng centerLatLng = mapStatus.target;
            if (mode == modeSearch) {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
            }
            markerAnimator.reverse();
        }
    };

    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // On success the map is centred on the found location, which is then reverse-geocoded
            // so that in search mode the list shows POIs around it. On failure the current centre
            // is reverse-geocoded instead, so the list still refreshes.
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                LogUtils.d("mapdebug", geoCodeResult.error.toString());
                baiduMap.clear();
                baiduMap.addOverlay(new MarkerOptions()
                        .position(geoCodeResult.getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_shadow)));


                if (baiduMap.getMapStatus() != null) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation());
                    baiduMap.setMapStatus(mapStatusUpdate);

                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(geoCodeResult.getLocation()));

                } else {
                    ToastUtils.show(getResources().getString(R.string.sorry_no_fit_address_recommend_drag));
                }

            } else {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(baiduMap.getMapStatus().target));
            }
        }


        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            // A null or failed result falls through to the long toast at the bottom.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (reverseGeoCodeResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    ToastUtils.show(getResources().getString(R.string.sorry_no_fit_address_recommend));
                }
                LogUtils.d("mapdebug", reverseGeoCodeResult.error.toString());


                // Reverse mode: only non-null region parts overwrite the stored ones, then the
                // loading dialog is dismissed and search mode restored.
                if (mode == modeReverse) {
                    if (reverseGeoCodeResult.getAddressDetail() != null) {
                        if (reverseGeoCodeResult.getAddressDetail().province != null) {
                            province = reverseGeoCodeResult.getAddressDetail().province;
                        }
                        if (reverseGeoCodeResult.getAddressDetail().city != null) {
                            city = reverseGeoCodeResult.getAddressDetail().city;
                        }
                        if (reverseGeoCodeResult.getAddressDetail().district != null) {
                            district = reverseGeoCodeResult.getAddressDetail().district;
                        }
                        LogUtils.d("mapdebug", "province:" + province + ", city:" + city + ", district:" + district);
                    } else {
                        LogUtils.d("mapdebug", "addressDetail 是空的");
                    }

                    dismissProgressDialog();
                    mode = modeSearch;

                } else if (mode == modeSearch) {

                    // Search mode: rebuilds the rows from the POIs and overwrites all three region
                    // fields directly from the address detail.
                    baiduMap.clear();

                    poiList = reverseGeoCodeResult.getPoiList();

                    if (poiList != null) {
                        LogUtils.d("mapdebug", "poiList:" + poiList.size());


                        // Caps the list at ten rows: 25 POIs give 10 rows, 3 POIs give 3.
                        int listSize = poiList.size() > 10 ? 10 : poiList.size();
                        beanList.clear();
                        for (int i = 0; i < listSize; i++) {
                            BaiduBean bean = new BaiduBean();
                            bean.setAddress(poiList.get(i).address);
                            bean.setName(poiList.get(i).name);
                            bean.setmLatLng(poiList.get(i).location);
                            // The first POI is preselected so the done action has a row to return
                            // without a tap.
                            if (i == 0) {
                                bean.setIsSelect(2);
                            } else {
                                bean.setIsSelect(1);
                            }
                            beanList.add(bean);
                        }

                        addressAdapter.setAddresses(beanList);

                        province = reverseGeoCodeResult.getAddressDetail().province;
                        city = reverseGeoCodeResult.getAddressDetail().city;
                        district = reverseGeoCodeResult.getAddressDetail().district;

                        // Recentres on the result location; if the map has no status, the rows are
                        // emptied again and a toast is shown.
                        if (baiduMap.getMapStatus() != null) {
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation());
                            baiduMap.setMapStatus(mapStatusUpdate);

                        } else {
                            beanList.clear();
                            addressAdapter.notifyDataSetChanged();
                            ToastUtils.show(getResources().getString(R.string.sorry_no_fit_address_recommend));

                        }

                    } else {
                        // With no POI list the rows are cleared and the user is told nothing
                        // suitable was found.
                        beanList.clear();
                        addressAdapter.notifyDataSetChanged();
                        ToastUtils.show(getResources().getString(R.string.sorry_no_fit_address_recommend));
                    }


                }


            } else {
                Toast.makeText(BaiduMapActivity.this, getResources().getString(R.string.sorry_no_result), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Sends the address with a fixed city option; the answer arrives in onGetGeoCodeResult.
     */
    private void geocodeAddress(String address) {
        geoCoder.geocode(new GeoCodeOption().city("中国").address(address));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView is paused and resumed along with the activity.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared location client, cancels the pin animation and turns custom map styles
        // off again as the screen closes.
        MyApplication.locationClient.stop();
        mapView.onDestroy();
        markerAnimator.cancel();
        MapView.setMapCustomEnable(false);
    }
}
