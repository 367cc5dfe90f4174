/*
 * Custom view that draws a single line of text and moves it horizontally by speed pixels on every
 * frame. onDraw schedules its own redraw while scrolling is on. The text wraps to the opposite
 * edge once it has fully left the view. Measurement sizes the view from the text and padding, and
 * it also resets the scroll position and baseline used for drawing.
 */
package com.leon.assistance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class MarqueeTextView extends View {
    private String text;
    private float speed = 3.0f;
    /**
     * X position of the text's left edge. It moves by speed each frame while scrolling is on.
     */
    private float scrollOffset;
    private float baselineY;
    private Paint paint;
    private float textWidth;
    private boolean scrolling = true;
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);

    }

    private void initPaint(Context context) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(25);
    }

    public MarqueeTextView(Context context) {
        super(context);
        initPaint(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private int viewWidth;

    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Without an exact size, width is text width plus padding, for example 300 + 10 + 10 =
            // 320, capped at the AT_MOST limit.
            result = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    public float getTextSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The current offset is drawn first; the advanced offset shows on the next frame.
        canvas.drawText(text, scrollOffset, baselineY, paint);
        // When scrolling is off, no further redraw is posted, so the text stays where it is.
        if (!scrolling) {
            return;
        }
        if (scrollRight) {
            scrollOffset += speed;
            // Rightward example: with viewWidth 1000, textWidth 300 and speed 12, the offset
            // passes 1000 at 1008 and jumps to -300, so the text re-enters from the left.
            if (Math.abs(scrollOffset) > viewWidth) {
                if (scrollOffset > 0) {
                    scrollOffset = -textWidth;
                }
            }
        } else {
            scrollOffset -= speed;
            // Leftward example with the same numbers: from 0, the offset reaches -312 after 26
            // frames, which is past -300, and jumps to 1000.
            if (Math.abs(scrollOffset) > textWidth && scrollOffset < 0) {
                scrollOffset = viewWidth;
            }
        }
        // Re-requests a draw on every frame, which keeps the animation running without a timer.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textWidth = paint.measureText(text);
        // Every measure restarts the text at the left padding. setText and setTextSize request
        // layout, so changing either restarts the scroll.
        scrollOffset = getPaddingLeft();
        // The baseline sits one ascent below the top padding, so the tops of the glyphs meet the
        // padding.
        baselineY = getPaddingTop() + Math.abs(paint.ascent());
        viewWidth = measureWidth(widthMeasureSpec);
        int viewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);

    }

    private boolean scrollRight;

    /**
     * Turning scrolling back on needs this invalidate to restart the self-posting draw loop.
     */
    public void setScroll(boolean scrolling) {
        this.scrolling = scrolling;
        invalidate();
    }

    /**
     * No redraw is requested; a running loop picks up the new direction on its next frame.
     */
    public void setScrollRight(boolean scrollRight) {
        this.scrollRight = scrollRight;
    }

    public void setText(String text) {
        this.text = text;
        if (TextUtils.isEmpty(text)) {
            this.text = "";
        }
        requestLayout();
        invalidate();
    }

    private int textColor;

    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(color);
        invalidate();
    }

    private float textSize;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Zero or negative sizes give the paint a size of 25, while the field keeps the value
        // passed in.
        if (textSize <= 0) {
            textSize = 25;
        }
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextSpeed(float speed) {
        // Negative speeds are clamped to 0, which keeps the text still while frames continue.
        if (speed < 0) {
            speed = 0;
        }
        this.speed = speed;
        invalidate();
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Height uses the text size rather than ascent plus descent, plus vertical padding.
            result = (int) paint.getTextSize() + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }
}
