/*
 * An immutable pair read by SplashAdLoader.load: the container's current size sizes the request,
 * and the loaded ad view replaces its children.
 */
package com.brirator.wrapper.ad;

import android.view.ViewGroup;

/**
 * A splash ad request: the container that shows the ad, and the ad's id.
 */
public class LySplashAdBuilder {
    private final ViewGroup container;
    private final String adId;

    public LySplashAdBuilder(ViewGroup container, String adId) {
        this.container = container;
        this.adId = adId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public String getAdId() {
        return adId;
    }
}
