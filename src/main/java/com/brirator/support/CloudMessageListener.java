/*
 * The four notifications a cloud message can trigger; two of them carry the message's text.
 */
package com.brirator.support;

/**
 * What the cloud platform's messages tell the app (see CloudBroadcastReceiver).
 */
public interface CloudMessageListener {
    void onDownloadCompleted();

    void onInstalledCompleted();

    void onReceiveDeviceInfo(String order);

    void onReceiveMessage(String data);
}
