/*
 * Builds the app's single Retrofit instance and hands out service proxies from it, with the base
 * address picked by the debug flag and responses decoded by ConverterFactory. Retrofit is built
 * lazily on the first createService call from the shared OkHttp builder. The base URL and client
 * settings are fixed at that moment, so later changes to the URL fields or the debug flag do not
 * reach it. encryptParams turns request parameters into the encrypted string sent to the server.
 */
package com.gartelin.toqutech.http;

import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.http.converter.ConverterFactory;
import com.gartelin.toqutech.util.AesUtil;
import com.gartelin.toqutech.util.Logger;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class Api {
    private static Retrofit retrofit;

    public static String baseUrl = "http://backend.example/";
    public static String testBaseUrl = "http://staging.backend.example/";
    public static String audioBaseUrl = "http://files.backend.example/";


    public static <T> T createService(Class<T> service) {
        // Checked again inside the lock so that two threads racing on the first call build only
        // one Retrofit.
        if (retrofit == null) {
            synchronized (Api.class) {
                if (retrofit == null) {
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

                    retrofitBuilder.baseUrl(getBaseUrl());
                    retrofitBuilder.addConverterFactory(new ConverterFactory());

                    retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                    retrofitBuilder.client(OkHttpClientHolder.getClientBuilder().build());
                    retrofit = retrofitBuilder.build();
                }
            }
        }
        // Each call makes a new proxy, but all proxies share the one Retrofit and its client.
        return retrofit.create(service);
    }

    public static String getBaseUrl() {
        String url;
        if (Logger.debugEnabled) {
            url = testBaseUrl;
            Logger.logDebug("BaseUrl", testBaseUrl);
        } else {
            url = baseUrl;
            Logger.logDebug("BaseUrl", baseUrl);
        }

        return url;
    }


    public static String getAudioBaseUrl() {
        Logger.logDebug("BaseUrl", audioBaseUrl);
        return audioBaseUrl;
    }


    public static final String encryptParams(JSONObject params) {
        String baseString = params.toString();

        String encrypted = AesUtil.encrypt("YOUR_AES_KEY_16B", baseString);//加密后的结果

        // In debug builds the plain and encrypted forms are logged together at error level.
        if (Logger.debugEnabled) {
            baseString = params.toString();
            Logger.logError("params:", baseString + "|加密参数：" + encrypted);
        }
        return encrypted;
    }


    public static ApiService getApiInterface() {
        return createService(ApiService.class);
    }



}
