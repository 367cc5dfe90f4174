package com.rentetro.wpn.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network's SDK entry point. It keeps the configuration it was started with
 * and the OAID it was handed; its ad manager serves plain placeholder ads (see QAdLoader).
 */
public class RenteTro {
    private static final QAdManager adManager = new QAdManager();
    private static QAdConfig config;
    private static String oaid;

    public static void init(Context context, QAdConfig adConfig) {
        config = adConfig;
        Log.i("RenteTro", "init appId=" + adConfig.appId + ", channel=" + adConfig.channel);
    }

    public static void updateOaid(String newOaid) {
        oaid = newOaid;
        Log.i("RenteTro", "updateOaid " + oaid);
    }

    public static QAdManager getAdManager() {
        return adManager;
    }

    static boolean isInitialized() {
        return config != null;
    }
}
