/*
 * A lazy singleton over one preferences file. Every getter and setter fetches the file again
 * through preferences(), the getters supply the defaults, and the setters write with apply. A read
 * right after a set therefore already sees the new value, while the disk write finishes later.
 */
package com.leon.assistance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.leon.assistance.APP;

/**
 * The main screen's settings, kept in the "marquee_settings" preferences of APP.appContext. Size
 * and speed are seek-bar progress values in 1..100.
 */
public class SettingsStore {
    private static final String SCROLL_DIRECTION = "scroll_direction";
    private static final String TEXT_SIZE = "text_size";
    private static final String TEXT_SPEED = "text_speed";
    private static final String TEXT_COLOR = "text_color";
    private static final String BACKGROUND_COLOR = "background_color";
    private static SettingsStore instance;

    private SettingsStore() {
    }

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        // APP.appContext must be set before the first read or write, or this call throws.
        return APP.appContext.getSharedPreferences("marquee_settings", Context.MODE_PRIVATE);
    }

    /**
     * 0 scrolls left, 1 scrolls right.
     */
    public int getScrollDirection() {
        // Defaults to 0 (left); any other value is stored unchecked.
        return preferences().getInt(SCROLL_DIRECTION, 0);
    }

    public void setScrollDirection(int direction) {
        preferences().edit().putInt(SCROLL_DIRECTION, direction).apply();
    }

    public int getTextSize() {
        // The default 50 is the middle of the 1..100 range.
        return preferences().getInt(TEXT_SIZE, 50);
    }

    public void setTextSize(int size) {
        // There is no range check; a value outside 1..100 is stored as given, and the same holds
        // for the speed.
        preferences().edit().putInt(TEXT_SIZE, size).apply();
    }

    public int getTextSpeed() {
        return preferences().getInt(TEXT_SPEED, 20);
    }

    public void setTextSpeed(int speed) {
        preferences().edit().putInt(TEXT_SPEED, speed).apply();
    }

    public int getTextColor() {
        // White text on a black background (below) by default.
        return preferences().getInt(TEXT_COLOR, Color.WHITE);
    }

    public void setTextColor(int color) {
        preferences().edit().putInt(TEXT_COLOR, color).apply();
    }

    public int getBackgroundColor() {
        return preferences().getInt(BACKGROUND_COLOR, Color.BLACK);
    }

    public void setBackgroundColor(int color) {
        preferences().edit().putInt(BACKGROUND_COLOR, color).apply();
    }
}
