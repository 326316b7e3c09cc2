// Stand-in for RadioGroupPlus (worker8; not served): a LinearLayout that keeps at most one of the
// RadioButtons placed anywhere inside it (also in nested layouts) checked.
package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Checking any RadioButton found under a child when it is added unchecks the rest. Unlike the
 * library, it keeps no checked id and has no change listener of its own.
 */
public class RadioGroupPlus extends LinearLayout {
    private final CompoundButton.OnCheckedChangeListener uncheckOthers = (button, isChecked) -> {
        if (isChecked) {
            uncheckAllBut(this, button);
        }
    };

    public RadioGroupPlus(Context context) {
        this(context, null);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hook(child);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(uncheckOthers);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    private void uncheckAllBut(View view, CompoundButton keep) {
        if (view instanceof RadioButton && view != keep) {
            ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckAllBut(group.getChildAt(i), keep);
            }
        }
    }
}
