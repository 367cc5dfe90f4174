package com.app.common.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.AppBootstrap;
import com.app.common.PermissionDialog;
import com.app.common.R;
import com.app.common.util.CommonUtil;
import com.app.common.util.LogUtil;
import com.app.common.util.PermissionRequester;
import com.app.common.util.SystemUtil;
import com.app.common.util.WindowUtil;
import com.app.common.view.CountDownProgressBar;
import com.rentetro.wpn.sdk.QAdLoader;
import com.rentetro.wpn.sdk.RenteTro;
import com.rentetro.wpn.sdk.QAdSlot;
import com.rentetro.wpn.sdk.QSplashAd;

public class SplashActivity extends BaseAC {

    private ImageView appIcon;
    private TextView appName;

    private LinearLayout adContainer;
    private CountDownProgressBar progressBar;
    private View rootView;
    private volatile boolean inBackground;
    private volatile boolean adShown;
    private volatile boolean adClicked;
    private PermissionRequester permissionHelper;
    /**
     * Set by the first gotoMain that gets past the background check; later calls return.
     */
    private boolean jumped = false;
    /**
     * Created in proceedToAd, so it stays null until consent and permissions are through; message
     * 2 means it is time to leave.
     */
    private Handler timeoutHandler;

    @Override
    public void finish() {
        super.finish();
        // Zero animations, so no exit transition plays when the splash closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Pending timeouts are dropped so that no gotoMain runs after destroy.
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(2);
            timeoutHandler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to the helper that made the request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // Returning from the background after the ad was shown, for example after a click, goes on
        // to the main screen; before that, the timeout that onStop removed is set again.
        if (adShown) gotoMain("onResumeFromBack");
        else if (timeoutHandler != null) {
            // Resets to 3500 ms, the same wait that loadAd first sets.
            timeoutHandler.removeMessages(2);
            timeoutHandler.sendEmptyMessageDelayed(2, 2500 + 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, gotoMain would return early anyway, so the timeout is cancelled; onResume
        // goes on if adShown, else sets the timeout again.
        inBackground = true;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(2);
        }
    }

    private void proceedToAd() {
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMain("onAdSkip");
            }
        });
        // Created before loadAd, which posts the first timeout straight away.
        timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 2) {
                    gotoMain("onAdTimeOver");
                }
                // Returning false passes the message on to the handler's own handleMessage, which
                // does nothing extra by default.
                return false;
            }
        });

        // If the throw comes after the first timeout is posted, that timeout still leads to
        // gotoMain.
        try {
            loadAd();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {
        // Loading gets 2500 + 1000 = 3500 ms; if neither an error nor a show resets it, the
        // timeout goes on to the main screen.
        timeoutHandler.sendEmptyMessageDelayed(2, 2500 + 1000);
        LogUtil.log("RenteTro.init");
        int[] dimensions = SystemUtil.getScreenSize(this);
        // Requests one ad sized to the whole screen, with the skip control enabled, for the slot
        // id from AppBootstrap.
        QAdSlot slot = new QAdSlot.Builder().setCodeId(AppBootstrap.adId)
                .setWidth(dimensions[0])
                .setHeight(dimensions[1])
                .setAdCount(1)
                .setShowJump(true)
                .build();
        RenteTro.getAdManager().createAdLoader(this).loadSplashAd(slot, new QAdLoader.SplashAdListener() {
            @Override
            public void activateContainer(ViewGroup container, boolean preload) {
            }

            @Override
            public void onError(int code, String message) {
                // A failed load leaves at once rather than waiting for the timeout.
                gotoMain("onLoadFail");
            }

            @Override
            public void onSplashAdLoad(QSplashAd ad) {
                View view = ad.getSplashView();
                // With no view, no interaction listener is attached, so only the running timeout
                // moves on.
                if (null == view) return;
                // The logo area is hidden and the container emptied so the ad fills the screen
                // alone.
                findViewById(R.id.app_logo_area).setVisibility(View.GONE);
                adContainer.removeAllViews();
                adContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ad.setSplashInteractionListener(new QSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Only the first click counts; it cuts the wait to 1000 ms, and onResume
                        // leaves at once if the click took the user away.
                        if (adClicked) return;
                        adClicked = true;
                        timeoutHandler.removeMessages(2);
                        timeoutHandler.sendEmptyMessageDelayed(2, 1000);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Once shown, the ad gets up to 10000 ms before the timeout moves on.
                        adShown = true;
                        timeoutHandler.removeMessages(2);
                        timeoutHandler.sendEmptyMessageDelayed(2, 10000);
                    }

                    @Override
                    public void onAdSkip() {
                        // After a click the skip is ignored, leaving the 1000 ms timeout or
                        // onResume to move on.
                        if (adClicked) return;
                        gotoMain("onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        gotoMain("onAdTimeOver");
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c_activity_splash;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        WindowUtil.setLayoutFullScreen(this, false);
        WindowUtil.setFullScreen(getWindow());
        adContainer = findViewById(R.id.lay_ad);
        appIcon = findViewById(R.id.app_icon);
        appName = findViewById(R.id.app_name);
        progressBar = findViewById(R.id.roundProgressBar);
        rootView = findViewById(R.id.rootView);
        try {
            // The stored value has no "#", so "FFFFFF" becomes "#FFFFFF"; an empty or bad value
            // makes parseColor throw, which is caught so the layout color stays.
            rootView.setBackgroundColor(Color.parseColor("#" + AppBootstrap.bgColor));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            appName.setTextColor(Color.parseColor("#" + AppBootstrap.titleColor));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        appIcon.setImageDrawable(CommonUtil.getAppIcon(this));
        appName.setText(CommonUtil.getAppName(this));

        // Both outcomes call proceedToAd, so the ad flow does not depend on the storage grant.
        permissionHelper = new PermissionRequester(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied(String[] permissions) {
                proceedToAd();
            }

            @Override
            public void onGranted() {
                proceedToAd();
            }
        });

        if (AppBootstrap.showPolicy) {
            PermissionDialog.showIfNeeded(this, new PermissionDialog.PermissionDialogListener() {
                @Override
                public void agreeAction() {
                    permissionHelper.request();
                }

                @Override
                public void disagreeAction() {
                    // Disagreeing ends the process outright.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });

        } else {
            permissionHelper.request();
        }

    }

    private void gotoMain(String msg) {
        LogUtil.log("SplashActivity", "gotoMain msg=" + msg);
        // Checked before jumped is set, so a call made while stopped does not use up the one
        // navigation, and onResume or a later timeout can still leave.
        if (inBackground) {
            LogUtil.log("SplashActivity", "gotoMain isBackground return");
            return;
        }
        if (jumped) return;
        // Set before the lookup, so if the class name is empty or unknown the exception is printed
        // and no further navigation is tried.
        jumped = true;
        try {
            timeoutHandler.removeMessages(2);
            Class clazz = Class.forName(AppBootstrap.mainActivityName);
            Intent intent = new Intent(activity, clazz);
            startActivity(intent);
            finish();
        } catch (Throwable t) {
            t.printStackTrace();
        }


    }
}
