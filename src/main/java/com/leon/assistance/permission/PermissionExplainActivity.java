/*
 * Shows a permission explanation screen once. The "show_explain" flag in the "commondata"
 * preferences starts as true; either button opens MainActivity and stores false, so later launches
 * go straight to MainActivity.
 */
package com.leon.assistance.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.leon.assistance.MainActivity;
import com.leon.assistance.R;
import com.app.common.util.WindowUtil;

/**
 * @文件描述： 权限说明页面
 */
public class PermissionExplainActivity extends Activity implements View.OnClickListener {
    private Button skipButton, nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 系统状态栏
        WindowUtil.setStatusBarTransparent(this, true);
        WindowUtil.setStatusBarStyle(this, true, true);
        WindowUtil.setStatusBarColor(this, getResources().getColor(android.R.color.transparent));

        SharedPreferences preferences = getSharedPreferences("commondata", Context.MODE_PRIVATE);
        boolean isFirst = preferences.getBoolean("show_explain", true);
        // With no return after finish, initViews still runs and sets the layout before the
        // activity closes.
        if (!isFirst){
            Intent intent = new Intent(PermissionExplainActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_permission_explain);

        skipButton = findViewById(R.id.skip_button);
        nextButton = findViewById(R.id.next_button);

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.skip_button || id == R.id.next_button) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            SharedPreferences preferences = getSharedPreferences("commondata", Context.MODE_PRIVATE);
            // commit writes the flag before the activity finishes, so a quick restart already sees
            // false.
            preferences.edit().putBoolean("show_explain", false).commit();
            finish();
        }
    }
}
