package com.app.common;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.app.common.util.ChannelUtil;
import com.app.common.util.SystemUtil;
import com.app.common.device.id.DeviceIdManager;
import com.rentetro.wpn.sdk.QAdConfig;
import com.rentetro.wpn.sdk.RenteTro;

public class SdkInitializer {

    public static void init(Application app) {
        DeviceIdManager.getInstance().init(app, new DeviceIdManager.OaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                if (!TextUtils.isEmpty(oaid)) {
                    RenteTro.updateOaid(oaid);
                }
                Log.e("AdManager", "onOaidLoaded(). oaid=" + oaid);
            }
        });
        String oaid = DeviceIdManager.getInstance().getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            RenteTro.updateOaid(oaid);
            Log.e("AdManager", "updateOaid(). oaid=" + oaid);
        }
        String appId = SystemUtil.getMetaData(app, "LYSDK_AD_APP_ID");
        String channel = SystemUtil.getMetaData(app, "LYSDK_APP_CHANNEL");
        // Without a channel or an app id the SDK is never initialized; the channel is checked
        // first, so when both are missing only the channel error is logged.
        if (TextUtils.isEmpty(channel)) {
            Log.e("AdManager", "LYSDK_APP_CHANNEL 未设置");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            Log.e("AdManager", "LYSDK_AD_APP_ID 未设置");
            return;
        }
        RenteTro.init(app, new QAdConfig.Builder()
                .setAppId(appId)
                .setChannel(ChannelUtil.format(channel))
                .build());
    }
}
