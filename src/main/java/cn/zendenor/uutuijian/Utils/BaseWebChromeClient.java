package cn.zendenor.uutuijian.Utils;

import android.webkit.WebChromeClient;

/**
 * Common WebChromeClient base for the app's web screens. Screens override onJsAlert and leave
 * other alerts to the default behaviour.
 */
public class BaseWebChromeClient extends WebChromeClient {
}
