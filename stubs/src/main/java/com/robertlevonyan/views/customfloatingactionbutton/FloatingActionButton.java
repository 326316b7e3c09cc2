// Stand-in for CustomFloatingActionButton (robertlevonyan; not served): a round-cornered button with
// a text label.
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class FloatingActionButton extends AppCompatTextView {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Colour and corners are fixed in this stub; the library's own button attributes in attrs
        // are not read.
        if (getBackground() == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.DKGRAY);
            shape.setCornerRadius(28 * density);
            setBackground(shape);
            setTextColor(Color.WHITE);
        }
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setClickable(true);
        setFocusable(true);
    }
}
