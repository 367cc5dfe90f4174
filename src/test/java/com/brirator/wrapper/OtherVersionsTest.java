/*
 * Covers the splash screen that comes before the main screen, the broadcast receiver that feeds
 * cloud messages into CloudManager, and two helpers: the file MD5 and RoundRectView's rounded
 * clipping. Splash tests edit the package's manifest meta-data through the shadow package manager
 * before building the activity, because the splash reads GAME_LAUNCH_ACTIVITY and SPLASH_AD_ID
 * when it starts. Messages reach the receiver as real broadcasts carrying a JSON body.
 * CloudManager and the receiver's listener keep what they get in static state, so the @After hook
 * clears both between tests.
 */
package com.brirator.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirator.support.CloudDeviceUtil;
import com.brirator.support.CloudManager;
import com.brirator.support.CloudMessageListener;
import com.brirator.wrapper.ui.LySplashActivity;
import com.leon.assistance.AppDriver;
import com.leon.assistance.MainActivity;
import com.leon.assistance.RoundRectView;
import com.rallaren.interflow.broadcast.CloudBroadcastReceiver;
import com.rentetro.dyeffect.FileMd5;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {
    /**
     * Each test's files are created under a fresh folder that the rule deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records listener callbacks in arrival order, so the assertions can check both the mapping
     * and the order.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void forgetCloudDevice() {
        // The CloudManager singleton and the static listener outlive a single test, so without
        // this an AccountInfo from one test would carry into the next.
        CloudManager.getInstance().setCloudDeviceInfo(null);
        CloudBroadcastReceiver.listener = null;
    }

    private LySplashActivity lySplash() {
        LySplashActivity splash = Robolectric.buildActivity(LySplashActivity.class,
                new Intent(app, LySplashActivity.class)).setup().get();
        // Any permission request the splash made is denied, and idle(0) runs the tasks due now so
        // the splash can act on the answer.
        AppDriver.answerPermissions(splash, false);
        AppDriver.idle(0);
        return splash;
    }

    /**
     * Returns the installed package's live meta-data bundle. Edits reach only activities built
     * after them.
     */
    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    private void receive(String body) {
        // An explicit intent to the receiver class carries the JSON under "message_body"; idle(0)
        // lets the delivery run on the main looper.
        app.sendBroadcast(new Intent(app, CloudBroadcastReceiver.class).putExtra("message_body", body));
        AppDriver.idle(0);
    }

    @Test
    public void lySplashShowsSplashAndAdThenLeadsOnOnce() {
        LySplashActivity splash = lySplash();
        TextView name = splash.findViewById(R.id.splashName);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splashLogo).getVisibility());
        assertEquals("弹幕助手", name.getText().toString());
        assertEquals(0xFF333333, name.getCurrentTextColor());
        assertEquals(0xFFFFF3E0, ((ColorDrawable) splash.findViewById(R.id.mRoot).getBackground()).getColor());
        // One child under splashRoot means the ad content was added; the cloud-device test expects
        // zero.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splashRoot)).getChildCount());
        // Nothing is started at 4.9 s and the main screen is started by 5.1 s, so the hand-off
        // falls between the two.
        AppDriver.idle(4900);
        assertNull(AppDriver.nextScreenName(splash));
        AppDriver.idle(200);
        assertEquals(MainActivity.class.getName(), AppDriver.nextScreenName(splash));
        // Skipping the ad after the hand-off starts nothing more, so the splash moves on only
        // once.
        splash.onAdSkip();
        assertNull(AppDriver.nextScreenName(splash));
    }

    @Test
    public void lySplashOnCloudDeviceGoesOnWithoutAd() {
        // An AccountInfo with a device id marks the app as on a cloud device, so the splash goes
        // straight to the main screen with no timed wait and adds no ad.
        receive("{\"messageType\":\"AccountInfo\",\"data\":{\"device\":{\"deviceId\":\"cloud-7\"}}}");
        assertTrue(CloudDeviceUtil.isCloudDevice(app));
        LySplashActivity splash = lySplash();
        assertEquals(MainActivity.class.getName(), AppDriver.nextScreenName(splash));
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splashRoot)).getChildCount());
    }

    @Test
    public void lySplashWithoutLaunchActivityStaysAndLogsWhy() {
        // Without the key no screen starts even after ten seconds, the splash stays open, and its
        // first log line names the missing key.
        metaData().remove("GAME_LAUNCH_ACTIVITY");
        LySplashActivity splash = lySplash();
        AppDriver.idle(10000);
        assertNull(AppDriver.nextScreenName(splash));
        assertFalse(splash.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("LySplashActivity").get(0).msg.contains("GAME_LAUNCH_ACTIVITY"));

        // A class name that does not exist also starts nothing.
        metaData().putString("GAME_LAUNCH_ACTIVITY", "com.leon.assistance.Missing");
        LySplashActivity unknown = lySplash();
        AppDriver.idle(10000);
        assertNull(AppDriver.nextScreenName(unknown));
    }

    @Test
    public void lySplashWithoutAdIdGoesOn() {
        // Without an ad id the main screen is started right after the permission answer, with no
        // time passing.
        metaData().remove("SPLASH_AD_ID");
        assertEquals(MainActivity.class.getName(), AppDriver.nextScreenName(lySplash()));
    }

    @Test
    public void receiverHandsEachMessageTypeToListener() {
        CloudBroadcastReceiver.listener = new CloudMessageListener() {
            @Override
            public void onDownloadCompleted() {
                heard.add("downloaded");
            }

            @Override
            public void onInstalledCompleted() {
                heard.add("installed");
            }

            @Override
            public void onReceiveDeviceInfo(String order) {
                heard.add("order " + order);
            }

            @Override
            public void onReceiveMessage(String data) {
                heard.add("message " + data);
            }
        };
        receive("{\"messageType\":\"Downloaded\"}");
        receive("{\"messageType\":\"Installed\"}");
        receive("{\"messageType\":\"Notice\",\"data\":\"hello\"}");
        // The AccountInfo body sets the device id in two places and the user id in CloudManager,
        // passes an order string containing the device id to the listener, and clears the waiting
        // flag.
        receive("{\"messageType\":\"AccountInfo\",\"data\":{\"device\":{\"deviceId\":\"cloud-7\"},\"user\":{\"userId\":\"u-1\"}}}");
        assertEquals("downloaded", heard.get(0));
        assertEquals("installed", heard.get(1));
        assertEquals("message hello", heard.get(2));
        assertTrue(heard.get(3).startsWith("order ") && heard.get(3).contains("cloud-7"));
        assertEquals("cloud-7", CloudManager.getInstance().getCloudDeviceInfo().getDeviceId());
        assertEquals("cloud-7", CloudManager.getInstance().getDeviceInfo().getCloudDeviceId());
        assertEquals("u-1", CloudManager.getInstance().getUserInfo().getUserId());
        assertFalse(CloudManager.isWaitingForAccountInfo());
    }

    @Test
    public void receiverGivesRandomDeviceIdWithoutIdsAndReportsBadJson() {
        // Empty data leaves no cloud device id, yet a device id is still set.
        receive("{\"messageType\":\"AccountInfo\",\"data\":{}}");
        assertFalse(CloudDeviceUtil.isCloudDevice(app));
        assertNull(CloudManager.getInstance().getDeviceInfo().getCloudDeviceId());
        // UUID.fromString throws IllegalArgumentException on anything that is not in UUID form, so
        // this line is itself the check that the id is a random UUID.
        UUID.fromString(CloudManager.getInstance().getDeviceInfo().getDeviceId());

        // Text that is not JSON is reported through the EventReporter tag, and its latest line
        // carries success=false.
        receive("not json");
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("EventReporter");
        assertTrue(reports.get(reports.size() - 1).msg.contains("success=false"));
    }

    @Test
    public void fileMd5IsThirtyTwoLowercaseHexWithLeadingZerosOrNull() throws Exception {
        File abc = folder.newFile();
        Files.write(abc.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The expected value is the standard MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5.computeFileMd5(abc));
        File zeros = folder.newFile();
        Files.write(zeros.toPath(), "danmu202".getBytes(StandardCharsets.UTF_8));
        // This digest starts with "00", so it checks that the hex keeps its leading zeros and
        // stays 32 digits long.
        assertEquals("00a25bdba14243a44d653220d27bb9d2", FileMd5.computeFileMd5(zeros));
        // A null file, a missing file and a directory all return null instead of throwing.
        assertNull(FileMd5.computeFileMd5(null));
        assertNull(FileMd5.computeFileMd5(new File(folder.getRoot(), "missing")));
        assertNull(FileMd5.computeFileMd5(folder.getRoot()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void roundRectViewClipsToFiveDpCornersOrTheSetRadius() {
        RoundRectView view = new RoundRectView(app);
        // Laying out gives the view bounds, so the outline provider has a size to round.
        view.layout(0, 0, 100, 60);
        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);
        assertTrue(view.getClipToOutline());
        assertEquals(10f, outline.getRadius(), 0.01);
        view.setRadius(24);
        view.getOutlineProvider().getOutline(view, outline);
        assertEquals(24f, outline.getRadius(), 0.01);
    }
}
