/*
 * Stand-in for UpdateApp's UpdateService (me.shenfan.updateapp): Builder.create(url).build(context)
 * downloads the apk at the url with OkHttp, on a background thread, into the app's external files
 * dir (its cache dir when there is none). It does not open the installer. The last download
 * started is kept (getLastUrl/getLastFile) so that it can be observed.
 */
package me.shenfan.updateapp;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class UpdateService {
    private static final String TAG = "UpdateService";

    private static volatile String lastUrl;
    private static volatile File lastFile;

    /** The url of the last download started, or null. */
    public static String getLastUrl() {
        return lastUrl;
    }

    /** The file of the last download started once it is fully written; null before or on failure. */
    public static File getLastFile() {
        return lastFile;
    }

    private static void download(String url, File file) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                    sink.writeAll(response.body().source());
                } finally {
                    sink.close();
                }
            } finally {
                response.close();
            }
            if (url.equals(lastUrl)) {
                lastFile = file;
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "update download failed: " + url, e);
        }
    }

    public static class Builder {
        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        public Builder build(Context context) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getCacheDir();
            }
            final File file = new File(dir, "update.apk");
            lastUrl = url;
            lastFile = null;
            // The download runs on a plain thread with no progress notification; the library runs
            // it in an Android Service that shows one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, file);
                }
            }, TAG).start();
            return this;
        }
    }
}
