/*
 * Static helpers over Android services: application meta-data as text, showing and hiding the soft
 * keyboard, network state, a plain loading dialog, and the app's icon and label. Each method asks
 * the Context or Activity it is given for the system service or package data and keeps no state of
 * its own. getBoolean builds on getString, so it shares the "" fallback for missing entries.
 */
package com.app.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

public class CommonUtil {

    /**
     * An application meta-data value as text, "" when missing. aapt stores a value that looks like
     * a number or a boolean as one, so the value is read as an object and turned back into text.
     */
    public static String getString(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, and a missing key
            // gives null as well; both end as "".
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns stored objects back into text: Integer 42 becomes "42" and
            // Boolean true becomes "true".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean getBoolean(Context context, String key) {
        // Only "true" in any letter case gives true, so a missing key ("") or a misspelt value
        // reads as false.
        return Boolean.parseBoolean(getString(context, key));
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view belongs to the same window, so its token still lets
        // the keyboard be hidden.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // The field gets focus first, because the input method only shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made by the user, so the system may decline to
        // show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service or no active network both give false, as does a network that exists but
        // is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Dialog createLoadingDialog(Activity activity, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        // The title feature must be requested before setContentView, or the window rejects it with
        // an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        // One flag governs both ways out: when cancelable is false, neither the back key nor a
        // touch outside closes the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    public static String getAppName(Context context) {
        // getApplicationLabel returns a CharSequence, so toString drops any styling.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
