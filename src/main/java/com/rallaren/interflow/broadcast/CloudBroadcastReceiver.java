/*
 * Receives broadcasts whose "message_body" extra is a JSON message and dispatches on its
 * messageType to the static listener. "AccountInfo" messages also store device and user identity
 * in CloudManager and clear its waiting flag. Every receipt is reported in finally, with the raw
 * message on success or an exception summary on failure.
 */
package com.rallaren.interflow.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirator.support.CloudDeviceInfo;
import com.brirator.support.CloudManager;
import com.brirator.support.CloudMessageListener;
import com.brirator.support.CloudUserInfo;
import com.brirator.support.EventReporter;
import com.app.common.util.LogUtil;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 广播
 */

public class CloudBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static and shared by every receiver instance; while null, messages are still parsed and
     * account data still stored, but no callbacks fire.
     */
    public static CloudMessageListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = null;
        boolean success = true;
        try {
            msg = intent.getStringExtra("message_body");
            LogUtil.log("云端包接收到的数据: " + msg);
            // A null or malformed body throws here; the catch then marks the report as failed.
            JSONObject messageObject = new JSONObject(msg);
            String messageType = messageObject.optString("messageType");
            // A missing messageType dispatches nothing, yet the receipt is still reported as a
            // success.
            if (!TextUtils.isEmpty(messageType)) {
                switch (messageType) {
                    case "Downloaded":
                        //下载完成
                        if (listener != null) {
                            listener.onDownloadCompleted();
                        }
                        break;
                    case "Installed":
                        //安装完成
                        if (listener != null) {
                            listener.onInstalledCompleted();
                        }
                        break;
                    case "AccountInfo":
                        String data = messageObject.optString("data");
                        // The "data" field is itself a JSON string and is parsed again; an absent
                        // field gives "", which throws.
                        JSONObject orderObj = new JSONObject(data);
                        JSONObject deviceObj = orderObj.optJSONObject("device");
                        JSONObject userObj = orderObj.optJSONObject("user");
                        CloudDeviceInfo cloudDeviceInfo = CloudDeviceInfo.fromJson(deviceObj);
                        CloudUserInfo cloudUserInfo = CloudUserInfo.fromJson(userObj);
                        if (cloudDeviceInfo != null) {
                            CloudManager.getInstance().setCloudDeviceInfo(cloudDeviceInfo);
                        }
                        String deviceId = cloudDeviceInfo != null ? cloudDeviceInfo.getDeviceId() : null;
                        String userId = cloudUserInfo != null ? cloudUserInfo.getUserId() : null;
                        // Set even when null, so an earlier cloud device id is cleared.
                        CloudManager.getInstance().getDeviceInfo().setCloudDeviceId(deviceId);
                        // A user id wins. With neither id, a random UUID becomes the device id;
                        // with only a device id, nothing more is set.
                        if (TextUtils.isEmpty(userId)) {
                            if (TextUtils.isEmpty(deviceId)) {
                                CloudManager.getInstance().getDeviceInfo().setDeviceId(UUID.randomUUID().toString());
                            }
                        } else {
                            CloudManager.getInstance().getUserInfo().setUserId(userId);
                        }
                        // Reached only after parsing succeeds; an exception earlier leaves the
                        // waiting flag unchanged.
                        CloudManager.setWaitingForAccountInfo(false);
                        if (listener != null) {
                            listener.onReceiveDeviceInfo(orderObj.toString());
                        }
                        break;
                    default:
                        if (listener != null) {
                            String data2 = messageObject.optString("data");
                            listener.onReceiveMessage(data2);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            success = false;
            // Replaces the payload so the report carries the error text instead.
            msg = "exception:" + e.getMessage() + " ; cause:" + e.getCause();
            e.printStackTrace();
        } finally {
            EventReporter.report("receive_message", null, msg, success);
        }
    }
}
