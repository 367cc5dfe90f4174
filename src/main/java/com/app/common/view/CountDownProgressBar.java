/*
 * A plain TextView subclass with only the constructor that layout inflation calls, so it is
 * declared in XML layouts.
 */
package com.app.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The splash screen's skip control: it shows its word, and its click listener skips.
 */
public class CountDownProgressBar extends TextView {

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
