/*
 * Picasso downloader that fetches image URIs through an OkHttp client with a disk cache in the
 * external cache directory. It turns Picasso's per-request network policy into OkHttp
 * cache-control directives.
 */
package cn.zendenor.uutuijian.image;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.net.Uri;

import cn.zendenor.uutuijian.dispatch.AppContext;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;

/**
 * 重写picasso的下载器
 */
public class HttpDownloader implements Downloader {
    OkHttpClient client = null;
    public HttpDownloader(){
        File cacheDir = AppContext.application.getExternalCacheDir();
        // The cache is capped at 104857600 bytes.
        client = new OkHttpClient.Builder().cache(new Cache(cacheDir, 104857600L)).build();
    }
    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        okhttp3.CacheControl.Builder cacheBuilder = new okhttp3.CacheControl.Builder();
        // A policy of 0 keeps the default cache-control, so the cache is read and written
        // normally. Offline-only allows the cache alone; otherwise each disabled read or write
        // becomes noCache or noStore.
        if(networkPolicy != 0){
            if(NetworkPolicy.isOfflineOnly(networkPolicy)){
                cacheBuilder.onlyIfCached();
            }else{
                if(!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)){
                    cacheBuilder.noCache();
                }
                if(!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)){
                    cacheBuilder.noStore();
                }
            }
        }
        Request request = new Request.Builder().cacheControl(cacheBuilder.build())
                .url(uri.toString()).build();
        okhttp3.Response response = client.newCall(request).execute();
        // An error status is no image: its body is closed and the error reported to Picasso.
        if (response.code() >= 300) {
            response.body().close();
            throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        // The body stream is handed over unread and left open for Picasso to consume; false marks
        // it as not loaded from cache.
        return new Response(response.body().byteStream(),false,response.body().contentLength());
    }

    @Override
    public void shutdown() {

    }
}
