/*
 * Connects the ad SDK's splash request to the wrapper's ISplashAdCallback. load builds a one-ad
 * slot sized to the builder's container and asks the SDK's loader for a splash ad. On success it
 * replaces the container's children with the ad view and passes each interaction event one-to-one
 * to the callback. Failures reach onLoadFail either from the SDK's error or when the loaded ad has
 * no view.
 */
package com.brirator.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brirator.wrapper.ad.LySplashAdBuilder;
import com.brirator.wrapper.interfaces.ISplashAdCallback;
import com.rentetro.wpn.sdk.QAdLoader;
import com.rentetro.wpn.sdk.QAdSlot;
import com.rentetro.wpn.sdk.QSplashAd;
import com.rentetro.wpn.sdk.RenteTro;

/**
 * Loads a splash ad through the app's ad SDK into the builder's container and reports what
 * happens to the callback.
 */
public class SplashAdLoader {

    public void load(Activity activity, final LySplashAdBuilder builder, final ISplashAdCallback callback) {
        final ViewGroup container = builder.getContainer();
        // Width and height are read now, so a container that has not been laid out yet reports 0
        // for both.
        QAdSlot slot = new QAdSlot.Builder()
                .setCodeId(builder.getAdId())
                .setWidth(container.getWidth())
                .setHeight(container.getHeight())
                .setAdCount(1)
                .setShowJump(true)
                .build();
        RenteTro.getAdManager().createAdLoader(activity).loadSplashAd(slot, new QAdLoader.SplashAdListener() {
            // Ignored; the container is filled in onSplashAdLoad instead.
            @Override
            public void activateContainer(ViewGroup adContainer, boolean preload) {
            }

            @Override
            public void onError(int code, String message) {
                callback.onLoadFail(code, message);
            }

            @Override
            public void onSplashAdLoad(QSplashAd ad) {
                View view = ad.getSplashView();
                // A loaded ad without a view is reported as a failure with code -1, so the caller
                // still gets exactly one outcome.
                if (view == null) {
                    callback.onLoadFail(-1, "no splash view");
                    return;
                }
                // Clearing first leaves the ad view as the container's only child, rather than
                // stacking it on earlier content.
                container.removeAllViews();
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Events are wired only after the view is in place, and each is forwarded
                // unchanged.
                ad.setSplashInteractionListener(new QSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        callback.onAdClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        callback.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip and a run-out countdown reach separate callbacks, so the caller
                        // can tell them apart.
                        callback.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        callback.onAdTimeOver();
                    }
                });
            }
        });
    }
}
