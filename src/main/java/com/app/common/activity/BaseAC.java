package com.app.common.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.app.common.R;
import com.app.common.util.WindowUtil;

public abstract class BaseAC extends Activity {

    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The content is set before the window calls so that findViewById(R.id.top_view) can find
        // the layout's view.
        setContentView(getLayoutId());

        WindowUtil.initStatusBar(activity);
        WindowUtil.setTranslucent(this);
        WindowUtil.setLayoutFullScreen(this, true);
        WindowUtil.setTopView(this, findViewById(R.id.top_view));
        WindowUtil.setStatusBarTransparent(this, true);
        WindowUtil.setStatusBarColor(this, Color.WHITE);
        WindowUtil.setStatusBarStyle(this, true,false);
        // initViews runs last, so subclasses can change the window setup, as SplashActivity does.
        initViews(savedInstanceState);

    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);


}
