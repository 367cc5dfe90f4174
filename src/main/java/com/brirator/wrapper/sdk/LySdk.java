/*
 * Keeps process-wide static state: the listener list and the most recent PermissionRequester. init
 * takes an Activity, which must forward its onRequestPermissionsResult here so the answer reaches
 * the requester. Listeners get the init event synchronously on the thread that delivers that
 * answer.
 */
package com.brirator.wrapper.sdk;

import android.Manifest;
import android.app.Activity;

import com.app.common.util.PermissionRequester;
import com.brirator.wrapper.interfaces.ILyEventListener;
import com.brirator.wrapper.interfaces.LySdkEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wrapper SDK's start: it asks for the phone-state permission that the device ids need and,
 * granted or not, reports EVENT_INIT_RESULT to the registered listeners.
 */
public class LySdk {
    /**
     * Iteration runs over a snapshot, so a listener may unregister itself from inside
     * onReceiveEvent without disturbing the loop.
     */
    private static final List<ILyEventListener> listeners = new CopyOnWriteArrayList<>();
    private static PermissionRequester permissionRequester;

    public static void init(Activity activity, ILyEventListener listener) {
        // Calling init twice with the same listener does not deliver each event to it twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Each init replaces the previous requester, and results are routed only to the newest
        // one.
        permissionRequester = new PermissionRequester(activity,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                report(LySdkEvent.EVENT_INIT_RESULT, "init success", true, "0");
            }

            @Override
            public void onDenied(String[] denied) {
                // A denial still reports success true and code "0"; only the message tells it
                // apart from a grant.
                report(LySdkEvent.EVENT_INIT_RESULT, "init success, phone state denied", true, "0");
            }
        });
        // If the permission is already granted, the listeners are called before init returns.
        permissionRequester.request();
    }

    public static void unregisterCallback(ILyEventListener listener) {
        listeners.remove(listener);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Before any init there is no requester, and the results are dropped.
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static void report(LySdkEvent event, String msg, boolean success, String code) {
        for (ILyEventListener listener : listeners) {
            listener.onReceiveEvent(event, msg, success, code);
        }
    }
}
