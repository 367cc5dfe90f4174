/*
 * Keyboard helpers for touch handling. hideOnTouch uses the raw touch point to decide whether a
 * touch fell outside the focused EditText. hideKeyboard closes the soft keyboard for the window of
 * any view.
 */
package com.leon.assistance.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodHelper {

    /**
     * On a touch down outside the focused text field, hides the keyboard; with clearFocus the
     * field also gives up its focus.
     */
    public static void hideOnTouch(Activity activity, MotionEvent ev, boolean clearFocus) {
        // Only down events count, so each gesture is judged once, at its start.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // When focus is on another kind of view, or on none, the keyboard is left alone.
        if (!(focus instanceof EditText)) {
            return;
        }
        Rect bounds = new Rect();
        // Only the visible part of the field counts, so a touch on a part scrolled out of view
        // counts as outside.
        focus.getGlobalVisibleRect(bounds);
        // The casts drop the fraction of the raw coordinates before the test.
        if (!bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            hideKeyboard(focus);
            if (clearFocus) {
                focus.clearFocus();
            }
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
