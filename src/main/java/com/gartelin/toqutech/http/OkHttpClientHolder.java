/*
 * Holds one lazily built OkHttpClient.Builder that every network caller builds its client from, so
 * all clients share its timeouts, disk cache and interceptors. Each request first goes through
 * headerInterceptor, which can send it to an HttpDNS-resolved address, and then through the
 * logging interceptor. The DNS service is fetched from the application object on the first request
 * and kept in a static field.
 */
package com.gartelin.toqutech.http;

import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientHolder {

    private static OkHttpClient.Builder clientBuilder;

    private static HttpDnsService httpDnsService;
    public static String key = "YOUR_AES_KEY_16B";

    static String host = "";

    private static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            // the rebuilt request is not kept, so these headers are not applied
            request.newBuilder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .addHeader("Accept-Encoding", "gzip, deflate")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept","*/*")
                    .addHeader("Cookie", "add cookies here")
                    .build();
            HttpUrl httpUrl= request.url();

            Request.Builder newBuilder = request.newBuilder();
            String host = httpUrl.host();


            // Fetched once from App and kept for later requests, so App must already be set up
            // when the first request runs.
            if (httpDnsService == null) {
                httpDnsService = App.getInstance().getHttpDnsService();
            }

            // no HttpDNS lookup is done, so the request keeps its original host
            String ip = null;
            // When an address is known, the host in the URL is replaced by it and the Host header
            // keeps the original name, so the server still sees the name that was asked for.
            if (null != ip) {

                String url = newBuilder.build().url().toString();
                url = url.replace(host, ip);
                newBuilder.url(url);
                newBuilder.header("host", host);


                Request newRequest = newBuilder.build();
                Response response = chain.proceed(newRequest);


                Log.e("HttpDNS", "ip: " + ip);

                return response;
            } else {

                // The unchanged request is sent, and the error-level line below is written for
                // every such request.
                Response response = chain.proceed(request);
                Log.e("HttpDNS", "can't get the ip , can't replace the host");

                return response;
            }
        }
    };


    /**
     * Synchronized so that concurrent first callers build only one builder. Callers call build()
     * themselves, and each gets a new client configured from this same builder.
     */
    public static synchronized OkHttpClient.Builder getClientBuilder() {
        if (clientBuilder == null) {
            final File cacheDir = App.getAppContext().getExternalCacheDir();
            File cacheFile = new File(cacheDir, "guesssong");
            // 1024 * 1024 * 50 = 52,428,800 bytes, stored in a guesssong folder under the external
            // cache directory.
            Cache cache = new Cache(cacheFile, 1024 * 1024 * 50);

            clientBuilder = new OkHttpClient.Builder();
            // 15 * 1000 ms gives 15-second connect and read timeouts.
            clientBuilder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            clientBuilder.cache(cache);
            clientBuilder.addInterceptor(headerInterceptor);


            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // bodies and headers (cookies, user data) go to the log only in a debug run
            loggingInterceptor.setLevel(Logger.debugEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        return clientBuilder;
    }


}
