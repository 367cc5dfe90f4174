package com.rentetro.wpn.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network's splash ad: a plain placeholder view that reports onAdShow once it
 * is on screen, onAdClicked when tapped and onAdTimeOver five seconds after it was shown.
 */
public class QSplashAd {
    private static final long SHOW_MILLIS = 5000;
    private final TextView splashView;
    private AdInteractionListener listener;

    QSplashAd(Context context, String codeId) {
        splashView = new TextView(context);
        splashView.setText("广告 " + codeId);
        splashView.setTextSize(28);
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(0xFF1565C0);
        splashView.setGravity(Gravity.CENTER);
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(v, 1);
            }
        });
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdShow(splashView, 1);
            }
        };
        final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdTimeOver();
            }
        };
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted, so that a listener set right after the view was added still hears it.
                v.post(show);
                v.postDelayed(timeOver, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(show);
                v.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
