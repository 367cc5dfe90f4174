/*
 * Thin reads of app and display facts: meta-data comes through CommonUtil.getString, with the same
 * "" fallback, and the screen size comes from the activity's display metrics.
 */
package com.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class SystemUtil {

    public static String getMetaData(Context context, String key) {
        return CommonUtil.getString(context, key);
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        // The metrics follow the current configuration, so width and height swap when the
        // orientation changes.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
