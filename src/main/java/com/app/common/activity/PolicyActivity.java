package com.app.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.common.R;

public class PolicyActivity extends ToolbarAC {

    /**
     * Callers pass any context; PermissionDialog and SettingAC both open this page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PolicyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c_activity_policy;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(R.string.c_private_policy);

        WebView webView =  findViewById(R.id.wv_webview);
        webView.loadUrl("https://public.appvendor.example/doc/priv-v2.html");
        // Returning true after loadUrl keeps every followed link inside this WebView rather than
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
