/*
 * LinearLayout whose content is clipped to a rounded rectangle on Lollipop and later. It uses an
 * outline provider that reads the view's size each time the outline is built.
 */
package com.leon.assistance;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.leon.assistance.util.DimenUtil;

public class RoundRectView extends LinearLayout {
    public float radius = 10;

    public RoundRectView(Context context) {
        super(context);
        applyRadius();
    }


    public void applyRadius() {
        // Every constructor replaces the field's initial 10 with 5 dp converted to pixels, then
        // applies it.
        radius = DimenUtil.dpToPx(getContext(), 5);
        setClipViewCornerRadius(radius);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public   void setClipViewCornerRadius(float radius){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) return;
        if(radius<=0) return;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the radius passed to this call, not the field, and the width
                // and height current when it is built.
                outline.setRoundRect(0, 0, getWidth(), getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * A radius of zero or less updates the field but leaves any earlier outline and clipping in
     * place.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        setClipViewCornerRadius(radius);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRadius();
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRadius();
    }

}
