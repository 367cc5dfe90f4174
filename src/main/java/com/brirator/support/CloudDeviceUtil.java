/*
 * Answers whether the process has been given a cloud device, using CloudManager's shared state;
 * the context is not read.
 */
package com.brirator.support;

import android.content.Context;

public class CloudDeviceUtil {

    /**
     * True once the cloud platform's AccountInfo message has given a cloud device.
     */
    public static boolean isCloudDevice(Context context) {
        // Setting the cloud device info back to null makes this false again.
        return CloudManager.getInstance().getCloudDeviceInfo() != null;
    }
}
