package com.brirator.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.common.util.CommonUtil;

public class MetaDataUtil {

    public static String getString(Context context, String key) {
        return CommonUtil.getString(context, key);
    }

    /**
     * The resource id that a meta-data entry names with android:resource, 0 if none.
     */
    public static int getResId(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
