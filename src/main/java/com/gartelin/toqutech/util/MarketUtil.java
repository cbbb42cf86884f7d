package com.gartelin.toqutech.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gartelin.toqutech.app.App;

import java.util.ArrayList;
import java.util.List;

public class MarketUtil {
  /**
   * Checks the installed packages in a fixed priority order and takes the first one found. It
   * returns an empty string when none of the four stores is installed.
   */
  private static String findMarketPackage() {
    PackageManager pm = App.getAppContext().getPackageManager();
    List<PackageInfo> apps = pm.getInstalledPackages(0);
    List<String> packages = new ArrayList<>();
    for (PackageInfo pi : apps) {
      packages.add(pi.packageName);
    }
    String marketPackage = "";
    if (packages.contains("com.oppo.market")) {
      marketPackage = "com.oppo.market";//OPPO市场包名
    } else if (packages.contains("com.bbk.appstore")) {
      marketPackage = "com.bbk.appstore";//应用商店包名
    } else if (packages.contains("com.wandoujia.phoenix2")) {
      marketPackage = "com.wandoujia.phoenix2";//豌豆荚包名
    } else if (packages.contains("cn.goapk.market")) {
      marketPackage = "cn.goapk.market";//安智市场包名
    }
    Log.d("MainMenuActivity:", marketPackage);
    return marketPackage;
  }

  public static void openMarket() {
    try {
      Uri uri = Uri.parse("market://details?id=com.gartelin.toqutech");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      String mp = findMarketPackage();
      if (!TextUtils.isEmpty(mp)) {
        intent.setPackage(mp);
      }
      // Needed because the activity is started from the application context, not from an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      App.getAppContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
