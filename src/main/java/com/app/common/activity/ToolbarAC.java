/*
 * Base for screens whose layout has a back view and a title view: a click on the back view goes to
 * onBackPressed, and every title change is copied into the title view.
 */
package com.app.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.common.R;

/**
 * A screen with the toolbar of c_toolbar: the title given to setTitle shows in it, and its back
 * control leaves the screen.
 */
public abstract class ToolbarAC extends BaseAC {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain iv_back once super.onCreate returns, because the listener is set
        // with no null check, unlike the title view below.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.tv_title);
        // A layout without tv_title skips the copy, so the title change is not applied to any
        // view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
