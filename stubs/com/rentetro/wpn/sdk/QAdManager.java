package com.rentetro.wpn.sdk;

import android.app.Activity;

/**
 * Stand-in for the ad network's ad manager: it hands out loaders bound to an activity.
 */
public class QAdManager {

    public QAdLoader createAdLoader(Activity activity) {
        return new QAdLoader(activity);
    }
}
