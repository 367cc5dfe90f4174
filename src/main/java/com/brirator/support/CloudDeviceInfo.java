/*
 * A mutable bean with two optional ids: fromJson fills only deviceId, and cloudDeviceId is set
 * only through its setter.
 */
package com.brirator.support;

import org.json.JSONObject;

/**
 * A device's ids: the cloud device of an AccountInfo message, or the app's own device.
 */
public class CloudDeviceInfo {
    private String deviceId;
    private String cloudDeviceId;

    /**
     * A null JSON object gives null, not an empty info object.
     */
    public static CloudDeviceInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CloudDeviceInfo info = new CloudDeviceInfo();
        // The null fallback leaves deviceId null when the key is absent, rather than "".
        info.deviceId = json.optString("deviceId", null);
        return info;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCloudDeviceId() {
        return cloudDeviceId;
    }

    public void setCloudDeviceId(String cloudDeviceId) {
        this.cloudDeviceId = cloudDeviceId;
    }
}
