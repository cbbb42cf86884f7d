/*
 * Shows a short network-error toast whenever a connectivity broadcast arrives while neither mobile
 * data nor Wi-Fi is connected.
 */
package com.gartelin.toqutech.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo counts as disconnected. If either network is up nothing happens,
        // so reconnection shows no toast.
        if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
            Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
        }
    }
}
