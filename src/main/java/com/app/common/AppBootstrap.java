package com.app.common;

import android.app.Application;
import android.content.Context;

import com.app.common.util.CommonUtil;
import com.app.common.util.LogUtil;

public class AppBootstrap {
    public static Context appContext;
    public static String adId="";
    public static String titleColor="";
    public static String bgColor="";
    public static boolean showPolicy = true;
    public static String mainActivityName = "";
    public static void init(Context app) {
        if (null == app) {
            throw new NullPointerException("application is null");
        }
        // A context that is not an Application is rejected, which is what lets the cast passed to
        // SdkInitializer below hold.
        if (!(app instanceof Application)) {
            throw new NullPointerException("context is not Application");
        }
        // Only the first call with a valid context stores values and initializes the SDK; later
        // calls return here.
        if (appContext != null) {
            return;
        }
        appContext = app;
        CommonUtil.getString(app, "POLICY_REPLACE_TXT_1");
        CommonUtil.getString(appContext, "POLICY_REPLACE_TXT_2");
        CommonUtil.getString(appContext, "POLICY_REPLACE_TXT_3");
        CommonUtil.getString(appContext, "POLICY_REPLACE_TXT_4");
        CommonUtil.getString(appContext, "POLICY_INFO_1");
        CommonUtil.getString(appContext, "POLICY_INFO_2");
        adId = CommonUtil.getString(appContext, "SPLASH_AD_ID");
        mainActivityName = CommonUtil.getString(appContext, "MAIN_ACTIVITY");
        titleColor = CommonUtil.getString(appContext, "SPLASH_TITLE_COLOR");
        bgColor = CommonUtil.getString(appContext, "SPLASH_BG_COLOR");
        CommonUtil.getString(appContext, "BANNER_AD_ID");
        showPolicy = CommonUtil.getBoolean(appContext, "SHOW_POLICY");
        LogUtil.log("LibCommon","SPLASH_TITLE_COLOR="+titleColor);
        LogUtil.log("LibCommon","SPLASH_BG_COLOR="+bgColor);
        LogUtil.log("LibCommon","SHOW_POLICY="+showPolicy);

        SdkInitializer.init((Application) appContext);
    }
}
