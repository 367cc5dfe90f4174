/*
 * Shows a fullscreen splash screen styled from manifest meta-data, initialises the ad SDK, loads a
 * splash ad and then opens the configured game activity. onCreate reads the settings through
 * loadConfig; on success it registers for the SDK init event, and onReceiveEvent then starts the
 * ad load or skips it on a cloud device. Every exit path (skip, timeout, click, load failure,
 * return from background, missing ad id) goes through goToMain, whose atomic flag lets only the
 * first caller start the target activity. The paused and adShown flags hold back a click or
 * timeout that arrives while the activity is in the background, and leave the jump to onResume.
 */
package com.brirator.wrapper.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirator.support.CloudDeviceUtil;
import com.brirator.support.EventReporter;
import com.brirator.support.MetaDataUtil;
import com.brirator.support.SplashAdLoader;
import com.brirator.wrapper.R;
import com.brirator.wrapper.ad.LySplashAdBuilder;
import com.brirator.wrapper.interfaces.ILyEventListener;
import com.brirator.wrapper.interfaces.ISplashAdCallback;
import com.brirator.wrapper.interfaces.LySdkEvent;
import com.brirator.wrapper.sdk.LySdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class LySplashActivity extends Activity implements ILyEventListener, ISplashAdCallback {
    /**
     * Cleared on a load failure or on a destroy before any ad was shown; this class never sets it
     * back to true.
     */
    public static volatile boolean splashEnabled = true;
    public String adId;
    public Class<?> launchActivityClass;
    public long startTime;
    /**
     * Lets goToMain run once: getAndSet returns false only to the first caller, so two racing
     * callbacks cannot both start the launch activity.
     */
    public AtomicBoolean jumped = new AtomicBoolean(false);
    public volatile boolean adClicked;
    public volatile boolean adShown;
    public volatile boolean paused;
    public volatile boolean finished;

    /**
     * The finished flag makes repeated calls do nothing, and overridePendingTransition(0, 0)
     * removes the closing animation.
     */
    public void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void onAdClick() {
        if (this.adClicked) {
            return;
        }
        this.adClicked = true;
        // Only the first click counts. After one second the jump happens only if the activity is
        // still in front; if the click paused it, onResume makes the jump once the user comes
        // back.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (!LySplashActivity.this.paused) {
                    LySplashActivity.this.goToMain("onAdClick");
                }
            }
        }, 1000);
    }

    public void onAdShow() {
        this.adShown = true;
    }

    public void onAdSkip() {
        goToMain("onAdSkip");
    }

    public void onAdTimeOver() {
        // A timeout while paused is dropped here; onResume then jumps, but only if an ad was
        // shown.
        if (!this.paused) {
            goToMain("onAdTimeOver");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // A failure here only loses immersive mode; it is caught so that the rest of setup
            // still runs.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_lysplash);
        try {
            // A result of 0 means the meta-data key is not set, and the window keeps its default
            // background.
            int resId = MetaDataUtil.getResId(this, "SPLASH_BACKGROUND");
            if (resId != 0) {
                getWindow().setBackgroundDrawableResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int logoId = MetaDataUtil.getResId(this, "SPLASH_LOGO");
            if (logoId != 0) {
                ImageView logo = findViewById(R.id.splashLogo);
                logo.setVisibility(View.VISIBLE);
                logo.setImageResource(logoId);
                TextView name = findViewById(R.id.splashName);
                name.setVisibility(View.VISIBLE);
                // The logo and name view are already visible here; if the app label is a plain
                // string rather than a resource (labelRes 0), getString throws, and the catch
                // leaves the name text unset.
                name.setText(getResources().getString(getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String bgColor = MetaDataUtil.getString(this, "SPLASH_BG_COLOR");
            System.out.println(bgColor);
            // The meta-data holds the colour without '#', e.g. "FF0000" becomes "#FF0000". A
            // missing value gives "#null", and parseColor throws, which also skips the title
            // colour because both share this try.
            findViewById(R.id.mRoot).setBackgroundColor(Color.parseColor("#" + bgColor));
            String titleColor = MetaDataUtil.getString(this, "SPLASH_TITLE_COLOR");
            System.out.println(titleColor);
            ((TextView) findViewById(R.id.splashName)).setTextColor(Color.parseColor("#" + titleColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If only the ad id is missing, the game opens at once; if no launch class could be set,
        // nothing further happens and the splash stays on screen.
        if (loadConfig()) {
            // Passing this as the listener routes the init result to onReceiveEvent, which starts
            // the ad load.
            LySdk.init(this, this);
        } else if (this.launchActivityClass != null) {
            goToMain("noAdId");
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (!this.adShown) {
            splashEnabled = false;
        }
    }

    /**
     * A failed load disables the splash and moves on at once.
     */
    public void onLoadFail(int errCode, String description) {
        splashEnabled = false;
        goToMain("onLoadFail");
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    public void onReceiveEvent(LySdkEvent event, String msg, boolean success, String code) {
        if (event == LySdkEvent.EVENT_INIT_RESULT) {
            // Unregistering makes the init result act only once. startTime is set here, so the
            // go_to_main duration counts from SDK readiness; the success flag is not checked.
            LySdk.unregisterCallback(this);
            this.startTime = System.currentTimeMillis();
            if (CloudDeviceUtil.isCloudDevice(this)) {
                goToMain("cloudDevice");
            } else {
                // The builder gets the splashRoot container and ad id, and this activity gets the
                // ad callbacks (show, click, skip, time over, load fail).
                new SplashAdLoader().load(this, new LySplashAdBuilder(findViewById(R.id.splashRoot), this.adId), this);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LySdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        super.onResume();
        this.paused = false;
        // Coming back after an ad was shown, for example after a click opened another screen, goes
        // straight to the game.
        if (this.adShown) {
            goToMain("onResumeFromBack");
        }
    }

    /**
     * Returns true only when the launch class resolves and the ad id is non-empty. The class is
     * stored before the ad id is checked, so a false result can still allow a jump; a failing
     * Class.forName leaves it null.
     */
    public final boolean loadConfig() {
        try {
            String launchAct = MetaDataUtil.getString(this, "GAME_LAUNCH_ACTIVITY");
            if (TextUtils.isEmpty(launchAct)) {
                Log.e("LySplashActivity", "GAME_LAUNCH_ACTIVITY is not found or empty");
                return false;
            }
            this.launchActivityClass = Class.forName(launchAct);
            this.adId = MetaDataUtil.getString(this, "SPLASH_AD_ID");
            if (!TextUtils.isEmpty(this.adId)) {
                return true;
            }
            Log.e("LySplashActivity", "SPLASH_AD_ID is not found or empty");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void goToMain(String reason) {
        if (!this.jumped.getAndSet(true)) {
            // A startTime of 0 means the SDK init never reported back (e.g. the "noAdId" path), so
            // no duration event is sent.
            if (this.startTime != 0) {
                EventReporter.report("go_to_main", reason, String.valueOf(System.currentTimeMillis() - this.startTime), true);
            }
            startActivity(new Intent(this, this.launchActivityClass));
            finish();
        }
    }
}
