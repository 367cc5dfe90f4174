/*
 * A mutable holder of one user id. fromJson returns null for null input and otherwise reads
 * "userId", which stays null when the key is absent.
 */
package com.brirator.support;

import org.json.JSONObject;

public class CloudUserInfo {
    private String userId;

    public static CloudUserInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CloudUserInfo info = new CloudUserInfo();
        info.userId = json.optString("userId", null);
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
