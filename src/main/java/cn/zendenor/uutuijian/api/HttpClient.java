/*
 * Builds form or multipart requests, enqueues them on one OkHttpClient, and routes every result
 * through deliver. deliver posts to the main thread, removes the call from tags and, unless the
 * call was cancelled, runs ApiCallback.dispatch with the status, message, body and mode. The tags
 * map is the only shared state: send adds to it on the caller's thread, deliver removes from it on
 * the main thread, and cancelRequests and reset sweep it, all under its own lock. The mode chosen
 * by each public entry point decides how dispatch judges a 2xx body.
 */
package cn.zendenor.uutuijian.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests with OkHttp and delivers each result to its ApiCallback on the main thread.
 * Every call is kept under its tag until delivered, so cancelRequests(tag) stops all of them;
 * a cancelled call delivers nothing. Null parameter values are left out of the request.
 */
public class HttpClient {
    private static HttpClient instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Maps each pending call to its tag; cancelRequests compares tags by identity.
     */
    private final Map<Call, Object> tags = new HashMap<>();

    /**
     * Created lazily under the class lock, so all callers share one client and one tags map.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public Call post(String url, Map<String, String> params, Object tag, ApiCallback<?> callback) {
        return post(url, params, tag, callback, ApiCallback.ENVELOPE);
    }

    Call post(String url, Map<String, String> params, Object tag, ApiCallback<?> callback, int mode) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return send(new Request.Builder().url(url).post(form.build()).build(), callback, tag, mode);
    }

    public Call upload(String url, Map<String, String> params, List<ImageItem> files, ApiCallback<?> callback, Object tag) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (ImageItem item : files) {
            File file = new File(item.getFilePath());
            // A null file name falls back to the file's own name, so a path ending in a.jpg is
            // sent as a.jpg.
            String fileName = item.getFileName() != null ? item.getFileName() : file.getName();
            body.addFormDataPart(item.getFieldName(), fileName,
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return send(new Request.Builder().url(url).post(body.build()).build(), callback, tag, ApiCallback.ENVELOPE);
    }

    /** Saves the GET body of url to destFilePath in the background; once it is all written, the callback gets the path. */
    public void download(String url, final String destFilePath, final ApiCallback<?> callback) {
        // This call is never put in tags, so cancelRequests and reset do not stop it.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        OutputStream out = new FileOutputStream(destFilePath);
                        try {
                            // The whole body is read into memory before it is written.
                            out.write(response.body().bytes());
                        } finally {
                            out.close();
                        }
                        // Uses PLAIN mode with the path as body, so the path reaches onSuccess as
                        // the body text.
                        deliver(c, callback, response.code(), "", destFilePath, ApiCallback.PLAIN);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /** For third-party URLs: no error_code envelope, a 2xx body goes to onSuccess as a String. */
    public void enqueue(Request request, ApiCallback<?> callback, Object tag) {
        send(request, callback, tag, ApiCallback.PLAIN);
    }

    /** Call on the main thread; no callback of these calls runs afterwards. */
    public void cancelRequests(Object tag) {
        synchronized (tags) {
            Iterator<Map.Entry<Call, Object>> it = tags.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Call, Object> entry = it.next();
                // Compares by identity, not equals: only the exact tag object passed to post
                // matches.
                if (entry.getValue() == tag) {
                    entry.getKey().cancel();
                    it.remove();
                }
            }
        }
    }

    /** Cancels every pending call (after logout). */
    public void reset() {
        synchronized (tags) {
            for (Call call : tags.keySet()) {
                call.cancel();
            }
            tags.clear();
        }
    }

    private Call send(Request request, final ApiCallback<?> callback, Object tag, final int mode) {
        final Call call = client.newCall(request);
        synchronized (tags) {
            // Registered before enqueue, so a cancel issued right after this method returns
            // already finds the call.
            tags.put(call, tag);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, callback, -1, "网络请求失败", null, mode);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    String body = response.body().string();
                    // A non-2xx reply passes null as body, which dispatch turns into
                    // onFailure(status, message); the body that was read is then discarded.
                    deliver(call, callback, response.code(), "服务器错误(" + response.code() + ")",
                            response.isSuccessful() ? body : null, mode);
                } catch (IOException e) {
                    // A failed body read is reported like a transport failure, with code -1.
                    onFailure(c, e);
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    private void deliver(final Call call, final ApiCallback<?> callback, final int status, final String message,
                         final String body, final int mode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (tags) {
                    // Removed on every delivery, cancelled or not, so completed entries do not
                    // accumulate in tags.
                    tags.remove(call);
                }
                // Checking isCanceled here on the main thread stops delivery for a call cancelled
                // after its response arrived but before this runnable ran.
                if (callback != null && !call.isCanceled()) {
                    callback.dispatch(status, message, body, mode);
                }
            }
        });
    }
}
