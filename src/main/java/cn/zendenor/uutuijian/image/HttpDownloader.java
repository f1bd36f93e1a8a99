package cn.zendenor.uutuijian.image;

import a.ab;
import a.w;
import a.z;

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
    w client = null;
    public HttpDownloader(){
        // getExternalCacheDir() returns null when external storage is not available.
        File cacheDir = AppContext.application.getExternalCacheDir();
        client = new w.a_2().a(new a.c_2(cacheDir, 104857600L)).a();
    }
    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        a.d.a_2 cacheBuilder = new a.d.a_2();
        // Policy 0 sets no flags, so the builder keeps its defaults.
        if(networkPolicy != 0){
            // Offline-only takes a single builder call and skips the read and write checks.
            if(NetworkPolicy.isOfflineOnly(networkPolicy)){
                cacheBuilder.c();
            }else{
                if(!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)){
                    cacheBuilder.a();
                }
                if(!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)){
                    cacheBuilder.b();
                }
            }
        }
        z request = new z.a_2().a(cacheBuilder.d())
                .a(uri.toString()).a();
        ab response = client.a(request).a();
        // The response is always reported as not loaded from cache.
        return new Response(response.g().d(),false,response.g().b());
    }

    @Override
    public void shutdown() {

    }
}
