// Stand-in for code-scanner's CodeScannerView (code-scanner is not served; the camera is the
// device's): the area where the camera preview would be, with an optional auto-focus button.
// Test-facing: scan(text) hands the text the camera would have read to this view's CodeScanner.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CodeScannerView extends FrameLayout {
    private final TextView autoFocusButton;
    CodeScanner scanner;

    public CodeScannerView(@NonNull Context context) {
        this(context, null);
    }

    public CodeScannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        autoFocusButton = new TextView(context);
        autoFocusButton.setText("AF");
        addView(autoFocusButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAutoFocusButtonVisible(boolean visible) {
        autoFocusButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Test-facing: the camera reads this text; false when no scanner previews in this view. */
    public boolean scan(@NonNull String text) {
        return scanner != null && scanner.deliver(text);
    }
}
