/*
 * Robolectric tests of the start-up path, from process start through the consent dialog and splash
 * ad to the permission explanation screen. They drive activities with Robolectric controllers and
 * let time pass and answer permissions through AppDriver. Tests that change AppBootstrap's static
 * fields restore them in finally blocks, so later tests see the configured values. restartProcess
 * and splashShowingAd build the two common starting points: a fresh process, and a splash that is
 * past consent and permissions and shows its ad.
 */
package com.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.common.activity.PolicyActivity;
import com.app.common.activity.SplashActivity;
import com.app.common.device.id.DeviceIdManager;
import com.leon.assistance.APP;
import com.leon.assistance.AppDriver;
import com.leon.assistance.MainActivity;
import com.leon.assistance.permission.PermissionExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * restartProcess casts this to APP, so the test application must be an APP.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process: the app's static state is gone and Android creates the Application again. */
    private void restartProcess() throws Exception {
        // Clearing appContext and, by reflection, the DeviceIdManager singleton makes the next
        // onCreate rebuild both, as in a new process.
        AppBootstrap.appContext = null;
        Field instance = DeviceIdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((APP) app).onCreate();
    }

    private static String started(Activity activity) {
        // The tests read null as "no new screen started".
        return AppDriver.nextScreenName(activity);
    }

    /** A splash after consent was given, its permissions denied, with the ad on screen. */
    private ActivityController<SplashActivity> splashShowingAd() {
        // Stands for consent already given, so the splash skips its dialog.
        PermissionDialog.setShowDialog(app, false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The permission request is denied, and idle(0) lets what is already due run before the ad
        // is checked.
        AppDriver.answerPermissions(controller.get(), false);
        AppDriver.idle(0);
        return controller;
    }

    @Test
    public void applicationStartReadsMetaDataAndStoresDeviceIdsOnce() throws Exception {
        // First start: the meta-data fields must hold the expected values; the ids file must
        // contain a non-empty OAID and a UniqueDeviceId; and the ad SDK's log must show the OAID
        // update and its init with the lower-case channel.
        restartProcess();
        assertEquals(PermissionExplainActivity.class.getName(), AppBootstrap.mainActivityName);
        assertEquals("splash_main", AppBootstrap.adId);
        // Colours are kept as six hex digits with no "#" and no alpha; the next test expects
        // "333333" to become 0xFF333333.
        assertEquals("333333", AppBootstrap.titleColor);
        assertEquals("FFF3E0", AppBootstrap.bgColor);
        assertTrue(AppBootstrap.showPolicy);
        SharedPreferences ids = app.getSharedPreferences("device_zk_id_sp", Context.MODE_PRIVATE);
        String oaid = ids.getString("OAID", "");
        assertFalse(oaid.isEmpty());
        assertTrue(ids.contains("UniqueDeviceId"));
        String adSdkLog = ShadowLog.getLogsForTag("RenteTro").toString();
        assertTrue(adSdkLog.contains("updateOaid " + oaid));
        assertTrue(adSdkLog.contains("init appId=app_danmu, channel=official"));

        // A second start must reuse the stored OAID rather than create a new one.
        restartProcess();
        assertEquals(oaid, DeviceIdManager.getInstance().getOaid());
    }

    @Test
    public void splashShowsIconAndNameInConfiguredColoursElseLayoutColour() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 0xFFFFF3E0 is the configured "FFF3E0" with full alpha added.
        assertEquals(0xFFFFF3E0, ((ColorDrawable) splash.findViewById(R.id.rootView).getBackground()).getColor());
        TextView name = splash.findViewById(R.id.app_name);
        assertEquals("弹幕助手", name.getText().toString());
        assertEquals(0xFF333333, name.getCurrentTextColor());
        assertNotNull(((ImageView) splash.findViewById(R.id.app_icon)).getDrawable());

        String configured = AppBootstrap.bgColor;
        // A value that is not hex must fall back to white rather than fail.
        AppBootstrap.bgColor = "blue-ish";
        try {
            SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(Color.WHITE, ((ColorDrawable) again.findViewById(R.id.rootView).getBackground()).getColor());
        } finally {
            AppBootstrap.bgColor = configured;
        }
    }

    @Test
    public void consentDialogLinksPolicyAndIsAskedUntilAgreed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String content = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content.contains("弹幕助手") && content.contains(app.getString(R.string.c_permissions)));
        // Clicking the first clickable span must open the policy screen without counting as
        // consent, so no permission is requested yet.
        TextView link = dialog.findViewById(R.id.tv_link);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(PolicyActivity.class.getName(), started(splash));
        assertNull(shadowOf(splash).getLastRequestedPermission());

        // Agreeing closes the dialog and moves on to the permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        assertFalse(dialog.isShowing());
        assertNotNull(shadowOf(splash).getLastRequestedPermission());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second splash must show no new dialog, since the latest dialog is still the first one,
        // and must ask for permissions at once: consent is remembered.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void decliningConsentEndsTheApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SecurityManager system = System.getSecurityManager();
        // This checkExit throws, so System.exit becomes a SecurityException carrying the status
        // and the test survives it. checkPermission allows everything else, including restoring
        // the old manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppDriver.idle(0);
            // Reached only if no exit happened; an AssertionError is not a SecurityException, so
            // it escapes the catch.
            throw new AssertionError("the app went on");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        // Declining leaves the dialog due again on the next start.
        assertTrue(PermissionDialog.shouldShow(app));
    }

    @Test
    public void shownAdRunsOutThenLeadsOnOnceToMainActivityName() {
        SplashActivity splash = splashShowingAd().get();
        // The ad view is the container's only child, and the logo area is hidden while the ad
        // shows.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.lay_ad)).getChildCount());
        assertEquals(View.GONE, splash.findViewById(R.id.app_logo_area).getVisibility());
        // A shown ad must lead on after more than 4.9 s and no later than 5.1 s, and only once.
        AppDriver.idle(4900);
        assertNull(started(splash));
        AppDriver.idle(200);
        assertEquals(PermissionExplainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        // A late click on the skip control must not start the next screen a second time.
        splash.findViewById(R.id.roundProgressBar).performClick();
        AppDriver.idle(10000);
        assertNull(started(splash));
    }

    @Test
    public void adTapSkipAndLoadErrorEachLeadOn() {
        SplashActivity tapped = splashShowingAd().get();
        ((ViewGroup) tapped.findViewById(R.id.lay_ad)).getChildAt(0).performClick();
        // After a tap the splash leads on about a second later: not at 990 ms, but by 1010 ms.
        AppDriver.idle(990);
        assertNull(started(tapped));
        AppDriver.idle(20);
        assertEquals(PermissionExplainActivity.class.getName(), started(tapped));

        SplashActivity skipped = splashShowingAd().get();
        // Skipping leads on at once, with no time passing.
        skipped.findViewById(R.id.roundProgressBar).performClick();
        assertEquals(PermissionExplainActivity.class.getName(), started(skipped));

        String adId = AppBootstrap.adId;
        // An empty ad id makes loading fail; the splash then leads on with an empty ad container.
        AppBootstrap.adId = "";
        try {
            SplashActivity failed = splashShowingAd().get();
            assertEquals(0, ((ViewGroup) failed.findViewById(R.id.lay_ad)).getChildCount());
            assertEquals(PermissionExplainActivity.class.getName(), started(failed));
        } finally {
            AppBootstrap.adId = adId;
        }
    }

    @Test
    public void splashInBackgroundWaitsAndLeadsOnWhenBack() {
        ActivityController<SplashActivity> controller = splashShowingAd();
        // While the splash is stopped, even 11 s must not lead on; the move happens on resume.
        controller.pause().stop();
        AppDriver.idle(11000);
        assertNull(started(controller.get()));
        controller.restart().resume();
        assertEquals(PermissionExplainActivity.class.getName(), started(controller.get()));

        String adId = AppBootstrap.adId;
        AppBootstrap.adId = "";
        try {
            // Here loading fails while the splash is in the background. After resume it must wait
            // more than 3.4 s and lead on by 3.6 s.
            ActivityController<SplashActivity> loading = Robolectric.buildActivity(SplashActivity.class).setup();
            AppDriver.answerPermissions(loading.get(), false);
            loading.pause().stop();
            AppDriver.idle(11000);
            loading.restart().resume();
            AppDriver.idle(3400);
            assertNull(started(loading.get()));
            AppDriver.idle(200);
            assertEquals(PermissionExplainActivity.class.getName(), started(loading.get()));
        } finally {
            AppBootstrap.adId = adId;
        }
    }

    @Test
    public void permissionExplanationShowsOnFirstRunOnly() {
        // On first run the explanation stays open until skip_button leads to MainActivity.
        PermissionExplainActivity first = Robolectric.buildActivity(PermissionExplainActivity.class).setup().get();
        assertFalse(first.isFinishing());
        first.findViewById(com.leon.assistance.R.id.skip_button).performClick();
        assertEquals(MainActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());

        // On a second run it goes straight to MainActivity and finishes, so the first run was
        // remembered.
        PermissionExplainActivity second = Robolectric.buildActivity(PermissionExplainActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(second));
        assertTrue(second.isFinishing());
    }
}
