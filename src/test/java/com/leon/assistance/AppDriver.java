/*
 * Helpers the tests share to move the app forward: build an activity from an intent, pop the next
 * intent an activity started, answer its permission request, advance the main looper's virtual
 * clock, read private fields and tap views. Intents are taken from each activity's shadow queue,
 * so every nextScreen or follow call consumes what it returns, and a later call sees the next
 * intent or null.
 */
package com.leon.assistance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * Drives the app as a user would: starts the activity an intent names, as Android does, answers
 * permission requests and lets time pass on the main thread.
 */
public class AppDriver {

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, or getComponent() returns null and this line throws; a
        // class name that cannot be loaded throws ClassNotFoundException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started, passing over the system's permission screen. */
    public static Intent nextScreen(Activity from) {
        Intent next;
        // getNextStartedActivity removes the intent it returns, so intents with no component are
        // dropped here and cannot surface later.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    public static String nextScreenName(Activity from) {
        Intent next = nextScreen(from);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Starts the next screen the activity started; fails when it started none. */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = nextScreen(from);
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(next);
    }

    /** Answers the activity's last permission request, if it made one. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The grant is recorded in the shadow application before the callback runs, so
            // permission checks made inside the callback already see it. A denial records nothing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static void idle(long millis) {
        // The virtual clock moves forward by millis, and every main-thread task due within that
        // span runs; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Reads a private field, for state that a view only draws. */
    public static Object field(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField only sees fields declared by that exact class, so the loop climbs
        // superclasses; the first match from the subclass upwards wins. Primitive values come back
        // boxed.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A touch down and up at (x, y) of the view, as a finger gives it. */
    public static void tap(View view, float x, float y) {
        // Both events carry down time 0, and the up event comes 10 ms later at the same point, so
        // views treat the pair as a click rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
