/*
 * Meta-data reads for the support package; both methods go through CommonUtil.getString and share
 * its "" for missing keys.
 */
package com.brirator.support;

import android.content.Context;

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
            // getString renders the stored Integer in decimal, so "12345" parses back to 12345. A
            // missing key ("") throws NumberFormatException and gives 0.
            return Integer.parseInt(CommonUtil.getString(context, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
