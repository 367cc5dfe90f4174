/*
 * Shows either the privacy policy or the user agreement. launch puts the matching localized title
 * into the intent. onCreate compares that title with the same string resources to choose the body
 * text, and fills the app name into that text.
 */
package com.leon.assistance.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.leon.assistance.R;
import com.app.common.util.WindowUtil;

/**
 * @文件描述：协议页面
 */
public class PolicyActivity extends Activity {

    TextView titleView;
    TextView contentView;

    /**
     * isUserProtocol false gives the privacy policy title, and true gives the user agreement
     * title.
     */
    public static void launch(Context context, boolean isUserProtocol){
        String title=context.getString(R.string.right_tips_private_policy);
        if (isUserProtocol){
            title=context.getString(R.string.right_tips_user_protocol);
        }

        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setStatusBarTransparent(this, true);
        WindowUtil.setStatusBarStyle(this, true, true);
        setContentView(R.layout.ts_activity_policy);

        WindowUtil.setTopView(this, findViewById(R.id.top_view));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String title = getIntent().getStringExtra("title");

        titleView = findViewById(R.id.tv_title);
        // The concatenation shows "null" if no title extra was passed instead of failing.
        titleView.setText("" + title);

        contentView = findViewById(R.id.content_txt);

        // Spaces are removed from the label, e.g. "My App" becomes "MyApp", before it is put into
        // the policy text.
        String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString().replaceAll(" ", "");
        // A title that matches neither string leaves the content view with its layout text.
        if (getString(R.string.right_tips_private_policy).equals(title)) {
            contentView.setText(String.format(getString(R.string.policy_txt), appName));
        } else if (getString(R.string.right_tips_user_protocol).equals(title)) {
            contentView.setText(String.format(getString(R.string.user_txt), appName));
        }
    }
}
