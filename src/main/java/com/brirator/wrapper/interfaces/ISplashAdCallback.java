/*
 * Receives a splash ad's click, showing, skip, timeout and load failure with code and text.
 */
package com.brirator.wrapper.interfaces;

public interface ISplashAdCallback {
    void onAdClick();

    void onAdShow();

    void onAdSkip();

    void onAdTimeOver();

    void onLoadFail(int errCode, String description);
}
