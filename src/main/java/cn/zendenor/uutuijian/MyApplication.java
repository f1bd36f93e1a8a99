/*
 * Builds the process-wide state once, in onCreate, before any activity runs. The static instance
 * and the AppContext fields come first because the image loader, the map SDK setup and later
 * helpers read them. Picasso, Baidu and JPush are then initialised in a fixed order.
 */
package cn.zendenor.uutuijian;

import android.app.Application;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;
import cn.zendenor.uutuijian.dispatch.AppContext;
import cn.zendenor.uutuijian.image.ImageLoader;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

/**
 * Sets up the app's shared state before the first screen: the global context, the Picasso
 * singleton with the app's downloader, the Baidu map SDK and location client, and JPush.
 */
public class MyApplication extends Application {
    /**
     * Never null once the application is created; BaiduMapActivity stops it in every onDestroy.
     */
    public static LocationClient locationClient;
    /**
     * Assigned in onCreate, so getInstance returns null only if it is called before the
     * application is created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set first: the image loader, the receivers and the utilities read them.
        AppContext.application = this;
        AppContext.context = getApplicationContext();
        // Installs the Picasso singleton, which must happen before any Picasso.with().
        ImageLoader.getInstance(this);
        // The map SDK must be initialised before a MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        // Built on the application context, so one client can serve every screen for the life of
        // the process.
        locationClient = new LocationClient(getApplicationContext());
        JPushInterface.init(this);
    }

    /**
     * Called by BaseFragment and BaseSwipeFragment from onDestroy. Nothing is held per fragment.
     */
    public void onFragmentDestroyed(Fragment fragment) {
    }
}
