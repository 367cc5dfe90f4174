package com.app.common.activity;

import android.os.Bundle;
import android.view.View;

import com.app.common.R;

public class SettingAC extends ToolbarAC implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.c_ac_setting;
    }

    /**
     * layout_1 opens the policy page and layout_2 opens feedback; clicks on any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_1){
            PolicyActivity.start(activity);
        }else if(v.getId() ==R.id.layout_2){
            FeedBackActivity.start(activity);
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(R.string.c_setting);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
    }
}
