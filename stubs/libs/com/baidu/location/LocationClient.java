package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which reads the device's
 * position. Here the device's position is what a test sets with setDeviceLocation. A started client
 * reports that position to its listeners on the main thread: once when it starts (if a position is
 * set) and again whenever the position changes.
 */
public class LocationClient {

    private static final List<LocationClient> STARTED = new ArrayList<LocationClient>();
    private static BDLocation deviceLocation;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Test hook: sets where the device is, and reports it to every started client. */
    public static void setDeviceLocation(BDLocation location) {
        List<LocationClient> clients;
        synchronized (STARTED) {
            deviceLocation = location;
            clients = new ArrayList<LocationClient>(STARTED);
        }
        for (LocationClient client : clients) {
            client.report(location);
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        BDLocation location;
        synchronized (STARTED) {
            if (started) {
                return;
            }
            started = true;
            STARTED.add(this);
            location = deviceLocation;
        }
        report(location);
    }

    public void stop() {
        synchronized (STARTED) {
            started = false;
            STARTED.remove(this);
        }
    }

    private void report(final BDLocation location) {
        // With no position set, nothing is reported; the Baidu client still reports a BDLocation,
        // whose location type gives the error.
        if (location == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : copy) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
