/*
 * Application subclass that builds process-wide state in onCreate: it stores itself and its
 * context in statics, then sets up the database helper, Universal Image Loader, AnyPref and a
 * custom typeface from assets. getInstance and getAppContext return null until onCreate has run.
 * The HttpDns service is created only on the first call that asks for it. User data and login
 * state come from FileUserStore, and the ad switch held in adTurn is read by isAdsEnabled, which
 * AdManager checks before each load.
 */
package com.gartelin.toqutech.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.data.SongTable;
import com.gartelin.toqutech.db.DatabaseHelper;
import com.gartelin.toqutech.http.OkHttpImageDownloader;
import com.gartelin.toqutech.model.Users;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Arrays;

import net.nashlegend.anypref.AnyPref;

public class App extends Application {
    private static Context appContext;
    private static App instance;
    private DatabaseHelper dbHelper;
    private HttpDnsService httpDnsService;
    private Typeface typeface;
    private String adTurn;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        instance = this;
        // Created after the statics are set, so code run from the helpers below can already reach
        // getInstance and getAppContext.
        dbHelper = new DatabaseHelper(appContext);

        initImageLoader(appContext);
        AnyPref.init(appContext);
        // Loaded once here and shared through getTypeface rather than read from assets on each
        // use.
        typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/custom.ttf");
    }

    public Typeface getTypeface() {
        return typeface;
    }


    /**
     * Built on the first call and then reused; later calls return the same service without
     * touching the pre-resolve list again.
     */
    public HttpDnsService getHttpDnsService() {
        if (httpDnsService == null) {
            httpDnsService = HttpDns.getService(appContext, "YOUR_ACCOUNT_ID");
            // The pre-resolve list is built from whatever SongTable.getApiHost returns.
            httpDnsService.setPreResolveHosts(new ArrayList<String>(Arrays.asList(SongTable.getApiHost())));
        }
        return httpDnsService;
    }

    public Users getUser() {
        return FileUserStore.getInstance().loadUser();
    }

    public boolean isLoggedIn() {
        return !FileUserStore.getInstance().isUserAbsent();
    }

    /**
     * LIFO order handles the newest request first; the disk cache holds 50 * 1024 * 1024 =
     * 52,428,800 bytes under MD5 file names, memory keeps one size per image, and downloads go
     * through OkHttpImageDownloader.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .defaultDisplayImageOptions(buildDisplayOptions())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(new OkHttpImageDownloader(context))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The same icon is shown while loading and after a failure, and results are cached both in
     * memory and on disk.
     */
    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }


    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public void onTerminate() {
        // Closes the database helper opened in onCreate before the framework callback runs.
        dbHelper.close();
        super.onTerminate();
    }


    /**
     * AdManager reads this switch at every load call, so a change takes effect on the next load
     * rather than on ads already shown.
     */
    public void setAdTurn(String adTurn) {
        this.adTurn = adTurn;
    }

    // ads are shown only when the switch value is "ON"
    public boolean isAdsEnabled() {
        // Null or empty gives false without calling equals. The match is case-sensitive, and ads
        // stay off until setAdTurn is called.
        return !TextUtils.isEmpty(adTurn) && adTurn.equals("ON");
    }
}
