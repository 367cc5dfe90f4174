package com.rentetro.wpn.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network's loader. It answers on the main thread, as the SDK does: onError
 * before RenteTro.init or for an empty code id, otherwise one plain placeholder splash ad.
 */
public class QAdLoader {
    private final Activity activity;

    QAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadSplashAd(final QAdSlot slot, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!RenteTro.isInitialized()) {
                    listener.onError(1, "sdk not initialized");
                } else if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(2, "empty code id");
                } else {
                    listener.onSplashAdLoad(new QSplashAd(activity, slot.codeId));
                }
            }
        });
    }

    public interface SplashAdListener {
        void activateContainer(ViewGroup container, boolean preload);

        void onError(int code, String message);

        void onSplashAdLoad(QSplashAd ad);
    }
}
