/*
 * Sets an Activity window's system-bar behaviour in two ways: WindowManager flags on the window,
 * and system UI visibility bits on its decor view. setSystemUiFlags is the shared helper; it sets
 * or clears only the given bits and keeps all others, so calls can be combined in any order.
 * setStatusBarTransparent combines the window flags with setLayoutFullScreen, and setTopView keeps
 * a top view clear of the bar once content is drawn under it.
 */
package com.app.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar, navigation bar and full-screen settings of an activity's window.
 */
public class WindowUtil {

    /**
     * Lets the window draw the status bar's background, so that its colour can be set.
     */
    public static void initStatusBar(Activity activity) {
        // setStatusBarColor only takes effect with this flag set and FLAG_TRANSLUCENT_STATUS
        // clear.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void setTranslucent(Activity activity) {
        // A translucent status bar lays content under the bar and takes precedence over any colour
        // set with setStatusBarColor.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Lays the content out under the status bar (true) or below it (false).
     */
    public static void setLayoutFullScreen(Activity activity, boolean fullScreen) {
        // LAYOUT_STABLE keeps insets as if the bars were shown, so the layout does not jump when
        // they hide.
        setSystemUiFlags(activity.getWindow(), View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, fullScreen);
    }

    /**
     * Pads the top view by the status bar's height, so that it stays clear of the bar when the
     * content is laid out under it.
     */
    public static void setTopView(Activity activity, View topView) {
        if (topView == null) {
            return;
        }
        // The bar height is looked up by name in the "android" package; when the lookup gives id
        // 0, no padding is added.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        // The height is added to the existing top padding, so two calls on one view add it twice:
        // with a 24 px bar and 8 px padding, the first call gives 32 px and the second 56 px.
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + height,
                topView.getPaddingRight(), topView.getPaddingBottom());
    }

    public static void setStatusBarTransparent(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        if (transparent) {
            // The translucent flag is cleared first, because while it is set the colour below
            // would not show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // This runs in both branches. False only clears the layout bits; the window flags and
        // transparent colour from an earlier true call stay.
        setLayoutFullScreen(activity, transparent);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Dark status bar icons for a light bar (darkIcons), and the same for the navigation bar
     * (darkNavigationIcons).
     */
    public static void setStatusBarStyle(Activity activity, boolean darkIcons, boolean darkNavigationIcons) {
        Window window = activity.getWindow();
        // LIGHT_STATUS_BAR is honoured from API 23, and LIGHT_NAVIGATION_BAR below from API 26.
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, darkIcons);
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, darkNavigationIcons);
    }

    /**
     * Takes a Window rather than an Activity, so it also works on a dialog's window.
     */
    public static void setFullScreen(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flag is the same one setFullScreen sets; the view-level FULLSCREEN bit is
        // added on top of it.
        setSystemUiFlags(activity.getWindow(), View.SYSTEM_UI_FLAG_FULLSCREEN, true);
    }

    public static void keepScreenOn(Activity activity) {
        // The screen stays on only while this window is visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setNavigationTransparent(Window window) {
        // As with the status bar, the navigation bar's colour needs the draw-backgrounds flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    private static void setSystemUiFlags(Window window, int flags, boolean on) {
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        // Example: with visibility 0x2500 (light status bar 0x2000, layout fullscreen 0x400,
        // stable 0x100), clearing flags 0x500 leaves 0x2000, so the light-bar bit survives.
        decor.setSystemUiVisibility(on ? visibility | flags : visibility & ~flags);
    }
}
