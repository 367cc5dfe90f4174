/*
 * A lazily created, process-wide holder. getInstance creates it on first call under the class
 * lock. deviceInfo and userInfo exist from the start and are filled in place, while
 * cloudDeviceInfo stays null until a caller sets it. waitingForAccountInfo is a separate static
 * flag that is true from class load until cleared.
 */
package com.brirator.support;

/**
 * What the cloud platform has told this process: the cloud device it runs on, and the app's own
 * device and user ids.
 */
public class CloudManager {
    private static CloudManager instance;
    /**
     * volatile so a write on one thread is seen by readers on other threads without locking.
     */
    private static volatile boolean waitingForAccountInfo = true;
    /**
     * Final and handed out by reference: callers change these objects in place, and every caller
     * sees the same ones.
     */
    private final CloudDeviceInfo deviceInfo = new CloudDeviceInfo();
    private final CloudUserInfo userInfo = new CloudUserInfo();
    private CloudDeviceInfo cloudDeviceInfo;

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    public static void setWaitingForAccountInfo(boolean waiting) {
        waitingForAccountInfo = waiting;
    }

    public static boolean isWaitingForAccountInfo() {
        return waitingForAccountInfo;
    }

    public CloudDeviceInfo getCloudDeviceInfo() {
        return cloudDeviceInfo;
    }

    public void setCloudDeviceInfo(CloudDeviceInfo cloudDeviceInfo) {
        this.cloudDeviceInfo = cloudDeviceInfo;
    }

    public CloudDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public CloudUserInfo getUserInfo() {
        return userInfo;
    }
}
