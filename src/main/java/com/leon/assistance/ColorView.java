/*
 * Builds a row of colour swatches from a list of colours and keeps one selected. The selection is
 * highlighted with a white border and persisted to SettingsStore as the text colour (type 1) or
 * the background colour (type 2). Every swatch shares one click listener that finds its colour
 * through the border's tag. That listener repaints all borders, then reports the choice to the
 * caller's listener.
 */
package com.leon.assistance;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.leon.assistance.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class ColorView extends LinearLayout {

    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One entry per added swatch, in order. Entries are never removed, so borders from earlier
     * setColors calls stay in the list and get repainted on clicks.
     */
    private List<View> swatchBorders = new ArrayList<>();

    public void setColors(List<Integer> colors, ColorSelectListener listener, int type) {
        if (colors == null || colors.isEmpty()) {
            return;
        }
        // -1 is also the int value of opaque white (0xFFFFFFFF), so for a type other than 1 or 2 a
        // white swatch still starts highlighted.
        int selectedColor = -1;
        if (type == 1) {
            selectedColor = SettingsStore.getInstance().getTextColor();
        } else if (type == 2) {
            selectedColor = SettingsStore.getInstance().getBackgroundColor();
        }
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set on each border below holds that swatch's colour, so the clicked view
                // yields its colour without an index.
                int color = (int) v.getTag();

                if (type == 1) {
                    SettingsStore.getInstance().setTextColor(color);
                } else if (type == 2) {
                    SettingsStore.getInstance().setBackgroundColor(color);
                }

                for (View border : swatchBorders) {
                    int tagColor = (int) border.getTag();
                    // Highlighting compares colour values, so duplicate colours in the list would
                    // light up together.
                    if (tagColor == color) {
                        border.setBackgroundColor(Color.WHITE);
                    } else {
                        border.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                if (listener != null)
                    listener.onSelect(color);

            }
        };

        int index = 0;
        for (int color : colors) {
            View child = View.inflate(getContext(), R.layout.color_item_view, null);
            View swatchBorder = child.findViewById(R.id.swatch_border);
            // The first swatch drops its left margin so the row starts flush. The cast requires
            // the swatch border's parent in the item layout to be a LinearLayout.
            if (index == 0) {
                LayoutParams lp = (LayoutParams) swatchBorder.getLayoutParams();
                lp.leftMargin = 0;
                swatchBorder.setLayoutParams(lp);
            }
            if (color == selectedColor) {
                swatchBorder.setBackgroundColor(Color.WHITE);
            } else {
                swatchBorder.setBackgroundColor(Color.TRANSPARENT);
            }
            View swatch = child.findViewById(R.id.swatch);
            swatchBorders.add(swatchBorder);
            swatch.setBackgroundColor(color);
            swatchBorder.setTag(color);
            swatchBorder.setOnClickListener(clickListener);
            addView(child);
            index++;

        }
    }

    public interface ColorSelectListener {
        void onSelect(int color);
    }
}
