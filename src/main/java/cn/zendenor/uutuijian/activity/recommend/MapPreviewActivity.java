/*
 * Shows a work address passed in by intent on a Baidu map: the address text is displayed, the map
 * is zoomed out from its current center, and once the map reports it has loaded, the address is
 * geocoded asynchronously. The geocode listener then replaces any overlays with a single marker at
 * the found location and recenters the map on it, or shows a not-found toast on failure. The
 * address field is shared between initData, which sets it, and the map-loaded callback, which
 * reads it.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.text.TextUtils;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class MapPreviewActivity extends BaseActivity {
    /**
     * Intent extra key that callers must use to pass the address string into this screen.
     */
    public static String ADDRESS_KEY = "address";

    private MapView mapView;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder;

    private TextView addressView;

    private String address;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_preview;
    }

    @Override
    public void initViews() {
        addressView = findViewById(R.id.tv_address);
        mapView = findViewById(R.id.mv_bai);
        showTitle("工作地址");
        baiduMap = mapView.getMap();
        geoCoder = GeoCoder.newInstance();
    }

    @Override
    public void initListeners() {
        // baiduMap and geoCoder are assigned in initViews, which runs before this.
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    @Override
    public void initData() {
        // A null or empty extra leaves the address unset and only shows a toast, so the map keeps
        // its default view.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ADDRESS_KEY))) {
            address = getIntent().getStringExtra(ADDRESS_KEY);
            addressView.setText(address);
            //初始缩放级别为最大级别减6
            LatLng latLng = baiduMap.getMapStatus().target;
            float maxZoom = baiduMap.getMaxZoomLevel();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), maxZoom - 6);
            baiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            ToastUtils.show("地址为空无法定位到指定位置");
        }
    }

    BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            // Geocoding starts only after the map has loaded, so the marker and recentering in
            // geoCoderListener act on a ready map; the city is fixed to a country-wide value and
            // the result arrives later on the listener.
            geoCoder.geocode(new GeoCodeOption().city("中国").address(address));
        }
    };


    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A null result or any error code other than NO_ERROR falls through to the not-found
            // toast.
            if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // Clearing first ensures that repeated results leave only one marker on the map.
                baiduMap.clear();
                baiduMap.addOverlay(new MarkerOptions().position(geoCodeResult.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                // 将地图中心移到查询到的位置
                if (baiduMap.getMapStatus() != null) {
                    // Moves the center without animation, keeping the zoom level set in initData.
                    baiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLng(geoCodeResult.getLocation()));
                } else {
                    ToastUtils.show("抱歉，未找到相对应的位置");
                }
            } else {
                ToastUtils.show("抱歉，未找到相对应的位置");
            }

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        }
    };
}
