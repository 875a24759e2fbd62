/*
 * Red rounded count label, styled in code from the XML constructor and hidden until setText_
 * receives a positive number. setText_ parses the string, then hides the label, shows the number,
 * or shows the capped form.
 */
package com.example.utli;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读数小红点。A count above StaticData.MAXCOUNT shows as "99+"; no count, 0 or less hides it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // 8dp corners on a 16dp minimum height make a single digit a circle and longer text a
        // pill.
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        setVisibility(GONE);
    }

    public void setText_(String text) {
        int count;
        try {
            count = Integer.parseInt(text.trim());
        } catch (Exception e) {
            count = 0;
        }
        if (count <= 0) {
            setVisibility(GONE);
        } else {
            // A count equal to MAXCOUNT shows as the plain number; one above it shows MAXCOUNT
            // followed by "+".
            setText(count > StaticData.MAXCOUNT ? StaticData.MAXCOUNT + "+" : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }
}
