/*
 * Wraps one shared OkHttpClient for asynchronous form POSTs. POST turns params into a form body
 * and headers into request headers, enqueues the call, and hands the result back on the main
 * looper. This means a listener can touch the UI and needs no locking.
 */
package com.misarel.hei.android.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {

    /**
     * One client for every call, so all requests share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Sends params as a form POST without blocking; the listener is called on the main thread.
     * A header without a value is left out.
     */
    public static void POST(Context context, String url, Parameter headers, Parameter params, final ResponseListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, so {name=null} posts name=.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        // Bound to the main looper whatever thread calls POST, so both callbacks below post to the
        // main thread, whichever thread OkHttp runs them on.
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A transport failure has no body, only the exception.
                main.post(() -> listener.onResponse(null, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread before posting, and it is kept even for
                // non-2xx replies. A 500 reply therefore gives the listener the server's text
                // together with IOException("HTTP 500").
                final String text = response.body().string();
                final Exception error = response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                main.post(() -> listener.onResponse(text, error));
            }
        });
    }
}
