/*
 * Process entry point: it keeps itself in a static context, then initialises SdkBootstrap before
 * AppBootstrap.
 */
package com.leon.assistance;

import android.app.Application;
import android.content.Context;

import lib.core.init.SdkBootstrap;

import com.app.common.AppBootstrap;

public class APP extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        SdkBootstrap.init(this, 1, null);
        AppBootstrap.init(this);
    }
}
