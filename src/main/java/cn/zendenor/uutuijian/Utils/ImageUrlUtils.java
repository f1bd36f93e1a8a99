/*
 * Builds absolute image URLs by putting ApiUrls.BASE_URL in front of relative paths.
 */
package cn.zendenor.uutuijian.Utils;

import android.text.TextUtils;

import cn.zendenor.uutuijian.api.ApiUrls;

/**
 * Turns the server's relative image paths (head_icon, head_url) into full URLs. Empty input
 * gives "", an absolute http(s) URL is returned as it is.
 */
public final class ImageUrlUtils {

    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // One leading slash is dropped before joining, so "/Uploads/a.jpg" and "Uploads/a.jpg"
        // both give BASE_URL + "Uploads/a.jpg".
        return ApiUrls.BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }
}
