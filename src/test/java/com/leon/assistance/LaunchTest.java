/*
 * Follows the first launch from the manifest's launch intent through every screen a new user
 * passes: the consent dialog, the permission prompt, the splash wait, the permission explanation
 * page and the main screen with its scrolling text.
 */
package com.leon.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.common.activity.SplashActivity;
import com.leon.assistance.permission.PermissionExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start (README): Android creates the Application and the launcher activity from the
 * manifest; the first run is followed to the main screen as a user answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof APP);
        // The launch intent names the launcher activity, so AppDriver.start can build it by class
        // name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = AppDriver.start(launch);
        assertEquals(SplashActivity.class, splash.getClass());
        System.out.println("started " + splash.getLocalClassName());

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting consent leads to the permission request answered below.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        AppDriver.answerPermissions(splash, true);
        // Six seconds of looper time let the splash finish its wait and start the next screen.
        AppDriver.idle(6000);

        Activity explain = AppDriver.follow(splash);
        assertEquals(PermissionExplainActivity.class, explain.getClass());
        System.out.println("then " + explain.getLocalClassName());
        // The next button starts the main screen, which follow then builds.
        explain.findViewById(R.id.next_button).performClick();

        Activity main = AppDriver.follow(explain);
        assertEquals(MainActivity.class, main.getClass());
        // The main screen asks for permissions again, and it builds its views only after the
        // answer.
        AppDriver.answerPermissions(main, true);
        MarqueeTextView marquee = main.findViewById(R.id.marquee_view);
        assertTrue(marquee.isShown());
        System.out.println("then " + main.getLocalClassName() + ": the text scrolls");
    }
}
