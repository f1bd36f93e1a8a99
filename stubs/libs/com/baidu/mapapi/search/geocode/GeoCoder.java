package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi), which asks a remote service. With
 * no map data here, an address geocodes to a point computed from its text (the same text always gives
 * the same point inside China's latitude and longitude range), and every geocoded address is
 * remembered. Reverse geocoding a point answers with the nearest remembered address, split into
 * province, city and district by their suffixes, and lists the remembered addresses near it as
 * places; a point with nothing remembered near it gets its coordinates as its address. Answers come
 * later, on the main thread, as with the real SDK. Blank input finds nothing.
 */
public class GeoCoder {

    /** How far (in degrees) a remembered address may be to name a point: about 1 km. */
    private static final double ADDRESS_RADIUS = 0.01;
    /** How far (in degrees) a remembered address may be to count as a place near a point. */
    private static final double POI_RADIUS = 0.05;
    private static final int MAX_POIS = 10;
    private static final Pattern PROVINCE = Pattern.compile("^(.+?(?:省|自治区|特别行政区))");
    private static final Pattern CITY = Pattern.compile("^(.+?(?:市|自治州|地区|盟))");
    private static final Pattern DISTRICT = Pattern.compile("^(.+?(?:区|县|旗))");

    /** Every address geocoded so far, by its text, shared by all geocoders like the real service. */
    private static final Map<String, LatLng> KNOWN = new LinkedHashMap<String, LatLng>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        // option.city is never read, so the point depends on the address text alone, while the
        // SDK's service uses the city to narrow the search.
        final String address = option == null || option.address == null ? "" : option.address.trim();
        final GeoCodeResult result;
        if (address.isEmpty()) {
            result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, address, null);
        } else {
            LatLng point = pointOf(address);
            synchronized (KNOWN) {
                KNOWN.put(address, point);
            }
            result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, point);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option == null ? null : option.location;
        final ReverseGeoCodeResult result = point == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null, null)
                : reverse(point);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult reverse(final LatLng point) {
        List<Map.Entry<String, LatLng>> near = new ArrayList<Map.Entry<String, LatLng>>();
        synchronized (KNOWN) {
            for (Map.Entry<String, LatLng> entry : KNOWN.entrySet()) {
                if (distance(point, entry.getValue()) <= POI_RADIUS) {
                    near.add(entry);
                }
            }
        }
        Collections.sort(near, new Comparator<Map.Entry<String, LatLng>>() {
            @Override
            public int compare(Map.Entry<String, LatLng> a, Map.Entry<String, LatLng> b) {
                return Double.compare(distance(point, a.getValue()), distance(point, b.getValue()));
            }
        });

        String address;
        // The service names a point from its own map data; here the nearest remembered address
        // names it only within 0.01 degrees, so a point 0.02 degrees from every remembered address
        // is named by its own coordinates, yet still lists as places those remembered within 0.05.
        if (!near.isEmpty() && distance(point, near.get(0).getValue()) <= ADDRESS_RADIUS) {
            address = near.get(0).getKey();
        } else {
            address = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
        }
        // The SDK fills these parts from its map data; here they come from suffixes, e.g.
        // 北京市海淀区中关村 gives 北京市 as both province and city and 海淀区 as district.
        String[] parts = split(address);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = parts[0];
        detail.city = parts[1];
        detail.district = parts[2];

        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        if (near.isEmpty()) {
            pois.add(poi(address, point));
        }
        for (int i = 0; i < near.size() && i < MAX_POIS; i++) {
            pois.add(poi(near.get(i).getKey(), near.get(i).getValue()));
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, address, detail, pois);
    }

    /** A place named by the part of its address after the region; address + name is the full text. */
    private static PoiInfo poi(String text, LatLng location) {
        String rest = split(text)[3];
        PoiInfo info = new PoiInfo();
        info.name = rest.isEmpty() ? text : rest;
        info.address = rest.isEmpty() ? "" : text.substring(0, text.length() - rest.length());
        info.location = location;
        return info;
    }

    /** province, city, district and the rest of an address text; a missing part is "". */
    private static String[] split(String text) {
        String province = "";
        String city = "";
        String district = "";
        String rest = text;
        Matcher m = PROVINCE.matcher(rest);
        if (m.find()) {
            province = m.group(1);
            rest = rest.substring(m.end());
        }
        m = CITY.matcher(rest);
        if (m.find()) {
            city = m.group(1);
            rest = rest.substring(m.end());
            // A city with no province before it (北京市, 上海市...) is its own province.
            if (province.isEmpty()) {
                province = city;
            }
        }
        m = DISTRICT.matcher(rest);
        if (m.find()) {
            district = m.group(1);
            rest = rest.substring(m.end());
        }
        return new String[]{province, city, district, rest};
    }

    /** A point inside latitude 18..53 and longitude 73..135, computed from the address text. */
    private static LatLng pointOf(String address) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(address.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        double lat = 18.0 + 35.0 * unit(digest, 0);
        double lng = 73.0 + 62.0 * unit(digest, 4);
        return new LatLng(Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6);
    }

    private static double unit(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value / 4294967296.0;
    }

    private static double distance(LatLng a, LatLng b) {
        return Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
    }
}
