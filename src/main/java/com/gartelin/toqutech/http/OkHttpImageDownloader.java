/*
 * Lets Universal Image Loader fetch network images through OkHttp, so image requests get the same
 * cache, timeouts and interceptors as API calls from the shared builder.
 */
package com.gartelin.toqutech.http;

import android.content.Context;

import com.gartelin.toqutech.util.Logger;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpImageDownloader extends BaseImageDownloader {


    public OkHttpImageDownloader(Context context) {
        super(context);
    }

    /**
     * Retrieves {@link InputStream} of image by URI (image is located in the network).
     *
     * @param imageUri Image URI
     * @param extra    Auxiliary object which was passed to {@link DisplayImageOptions.Builder#extraForDownloader(Object)
     *                 DisplayImageOptions.extraForDownloader(Object)}; can be null
     * @return {@link InputStream} of image
     * @throws IOException if some I/O error occurs
     */
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Request okHttpRequest = new Request.Builder().url(imageUri).build();
        Logger.logDebug("OkHttpImageDownloader", imageUri);
        // Builds a new client from the shared builder and runs the call synchronously. The calling
        // thread blocks until the response headers arrive or a timeout fires.
        Response response = OkHttpClientHolder.getClientBuilder().build().newCall(okHttpRequest).execute();
        // an error status (not found, server error) answers no image
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Image request failed with response code " + response.code());
        }
        ResponseBody responseBody = response.body();
        InputStream stream = responseBody.byteStream();
        // contentLength is -1 when the server sends no length, and that value is passed on
        // unchanged.
        int contentLength = (int) responseBody.contentLength();

        // The caller owns the returned stream, and closing it releases the OkHttp response.
        return new ContentLengthInputStream(stream, contentLength);
    }


}
