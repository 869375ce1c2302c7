package com.dallatro.goldpricealert.network;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the price API with HttpURLConnection and hands the answer to its callback.
 */
public class PricePresenter {

    private PriceCallback callback;

    public PricePresenter(PriceCallback callback) {
        this.callback = callback;
    }

    /**
     * GETs the url and hands the body to onResponse, or the failure's message to onError (an HTTP
     * error status fails too). Either is posted to the context's main thread, so it always runs
     * after the caller's own call has returned.
     *
     * @param async the callers pass true: Android allows no network call on the main thread, so
     *              the request runs on a thread of its own
     */
    public void request(final String url, Context context, final RequestType type, boolean async) {
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    final String response = body.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response, type);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
