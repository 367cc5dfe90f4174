/*
 * Exercises the shared screens under Robolectric. It checks the order of the feedback form's
 * checks (empty text, then no network, then a progress dialog that closes and finishes the page),
 * that the web policy page loads links in its own WebView, that the settings rows open those two
 * pages, and that the agreement and privacy text pages show their text. Every activity is built
 * with setup() so it reaches the resumed state, and AppDriver advances the main looper and pops
 * the intents each activity started.
 */
package com.app.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.common.R;
import com.leon.assistance.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every screen tested here has a title bar with tv_title; the cast throws if a page lacks it.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void feedbackCountsChecksInOrderThenSubmitsAndCloses() {
        // Opening the page must already show the soft keyboard, which is what the next assertion
        // checks.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("意见反馈", title(feedback));
        assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        EditText input = feedback.findViewById(R.id.et_input);
        // Three spaces give a counter of "3/100", so the counter counts raw characters, while the
        // submit check still rejects whitespace-only text as empty.
        input.setText("   ");
        assertEquals("3/100", ((TextView) feedback.findViewById(R.id.tv_hint)).getText().toString());
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());

        // Real text passes the empty check, so the network check is the one reached next.
        input.setText("很好用");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored after the offline step.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A null active network reads as offline, so submitting must toast and leave the page
        // open.
        shadowOf(cm).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("网络连接失败，请稍候尝试", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(connected);
        feedback.findViewById(R.id.bt_submit).performClick();
        // The progress dialog is open while submitting. Two seconds of looper time run the delayed
        // step that closes it, shows the success toast and finishes the page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppDriver.idle(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // A fresh instance is needed because the first one is already finishing.
        FeedBackActivity left = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        left.findViewById(R.id.iv_back).performClick();
        assertTrue(left.isFinishing());
    }

    @Test
    public void policyPageLoadsPolicyAndKeepsLinksInside() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals("隐私政策", title(policy));
        WebView web = policy.findViewById(R.id.wv_webview);
        assertEquals("https://public.appvendor.example/doc/priv-v2.html", shadowOf(web).getLastLoadedUrl());
        // A true result means the client handles the link itself, and the shadow records it as the
        // last load, so the terms link opens in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://public.appvendor.example/doc/terms.html"));
        assertEquals("https://public.appvendor.example/doc/terms.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsRowsOpenPolicyAndFeedback() {
        SettingAC settings = Robolectric.buildActivity(SettingAC.class).setup().get();
        assertEquals("设置", title(settings));
        // nextScreenName pops the started intent, so each call sees only the intent from the click
        // just before it.
        settings.findViewById(R.id.layout_1).performClick();
        assertEquals(PolicyActivity.class.getName(), AppDriver.nextScreenName(settings));
        settings.findViewById(R.id.layout_2).performClick();
        assertEquals(FeedBackActivity.class.getName(), AppDriver.nextScreenName(settings));
    }

    @Test
    public void agreementAndPolicyPagesShowTheirTextWithAppName() throws Exception {
        SettingAC from = Robolectric.buildActivity(SettingAC.class).setup().get();
        for (boolean userProtocol : new boolean[]{false, true}) {
            // Each pass starts the page from the settings screen, and follow pops and builds only
            // that pass's intent.
            com.leon.assistance.permission.PolicyActivity.launch(from, userProtocol);
            android.app.Activity page = AppDriver.follow(from);
            String content = ((TextView) page.findViewById(R.id.content_txt)).getText().toString();
            assertEquals(userProtocol ? "用户协议" : "隐私政策", title(page));
            // The body text starts with the app name followed by the same word as the title.
            assertTrue(content.startsWith("弹幕助手" + (userProtocol ? "用户协议" : "隐私政策")));
            page.findViewById(R.id.iv_back).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
