// Stand-in for Spotlight's SpotlightView (spotlight is not served): an overlay on the activity that
// masks the screen except a circle around the target view, joins them with a line and shows a
// heading and a sub-heading. A usage id is shown once (see PreferencesManager). A tap on the target
// (or anywhere, with dismissOnTouch) or Back (with dismissOnBackPress) closes it and tells the
// listener; with performClick(true) a tap on the target also clicks the target. Of the animations
// only a fade-in (introAnimationDuration, when the reveal animation is enabled) is played.
package com.wooplr.spotlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightListener;

@SuppressLint("ViewConstructor")
public class SpotlightView extends FrameLayout {
    private final Activity activity;
    private final Builder options;
    private final LinearLayout texts;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();

    private SpotlightView(Activity activity, Builder options) {
        super(activity);
        this.activity = activity;
        this.options = options;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        line.setColor(options.lineAndArcColor);
        line.setStrokeWidth(4);

        texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        texts.addView(text(options.headingText, options.headingColor, options.headingSize, options.typeface));
        texts.addView(text(options.subHeadingText, options.subHeadingColor, options.subHeadingSize, options.typeface));
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setFocusableInTouchMode(true);
    }

    private TextView text(String value, int color, int sizeSp, Typeface typeface) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        locateTarget();
        // The texts go below a target in the upper half of the screen, above one in the lower half.
        int height = bottom - top;
        int y = targetRect.centerY() < height / 2
                ? targetRect.bottom + radius()
                : targetRect.top - radius() - texts.getMeasuredHeight();
        y = Math.max(0, Math.min(y, height - texts.getMeasuredHeight()));
        texts.layout(0, y, texts.getMeasuredWidth(), y + texts.getMeasuredHeight());
    }

    private void locateTarget() {
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationInWindow(here);
        View target = options.target;
        if (target == null) {
            targetRect.setEmpty();
            return;
        }
        target.getLocationInWindow(there);
        int x = there[0] - here[0];
        int y = there[1] - here[1];
        targetRect.set(x, y, x + target.getWidth(), y + target.getHeight());
    }

    private int radius() {
        return Math.max(targetRect.width(), targetRect.height()) / 2 + 16;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(options.maskColor);
        if (!targetRect.isEmpty()) {
            canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), radius(), clear);
            boolean below = texts.getTop() > targetRect.centerY();
            float fromY = below ? targetRect.centerY() + radius() : targetRect.centerY() - radius();
            float toY = below ? texts.getTop() : texts.getBottom();
            // This stub draws only a straight vertical line in the line-and-arc colour and no arc,
            // unlike the library, which also draws an arc.
            canvas.drawLine(targetRect.centerX(), fromY, targetRect.centerX(), toY, line);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean onTarget = targetRect.contains((int) event.getX(), (int) event.getY());
            if (onTarget) {
                close();
                if (options.performClick && options.target != null) {
                    options.target.performClick();
                }
            } else {
                performClick();
            }
        }
        return true;
    }

    /** A tap away from the target: closes the spotlight when dismissOnTouch is set. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (options.dismissOnTouch) {
            close();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && options.dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void close() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (options.listener != null) {
            options.listener.onUserClicked(options.usageId);
        }
    }

    private void showOn() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        if (options.revealAnimation) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(options.introAnimationDuration).start();
        }
        if (options.usageId != null) {
            new PreferencesManager(activity).setDisplayed(options.usageId);
        }
    }

    public static class Builder {
        private final Activity activity;
        private long introAnimationDuration = 400;
        private boolean revealAnimation = true;
        private boolean performClick;
        private int headingColor = Color.WHITE;
        private int headingSize = 24;
        private String headingText = "";
        private int subHeadingColor = Color.WHITE;
        private int subHeadingSize = 16;
        private String subHeadingText = "";
        private Typeface typeface;
        private int maskColor = 0xdc000000;
        private View target;
        private int lineAndArcColor = Color.WHITE;
        private boolean dismissOnTouch;
        private boolean dismissOnBackPress;
        private String usageId;
        private SpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder introAnimationDuration(long millis) {
            introAnimationDuration = millis;
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            revealAnimation = enable;
            return this;
        }

        public Builder performClick(boolean performClick) {
            this.performClick = performClick;
            return this;
        }

        /** Accepted; the text is not faded separately. */
        public Builder fadeinTextDuration(long millis) {
            return this;
        }

        public Builder headingTvColor(int color) {
            headingColor = color;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder headingTvSize(int sizeSp) {
            headingSize = sizeSp;
            return this;
        }

        public Builder headingTvText(String text) {
            headingText = text;
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            subHeadingColor = color;
            return this;
        }

        public Builder subHeadingTvSize(int sizeSp) {
            subHeadingSize = sizeSp;
            return this;
        }

        public Builder subHeadingTvText(String text) {
            subHeadingText = text;
            return this;
        }

        public Builder maskColor(int color) {
            maskColor = color;
            return this;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /** Accepted; the line is drawn at once. */
        public Builder lineAnimDuration(long millis) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            lineAndArcColor = color;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            dismissOnBackPress = dismiss;
            return this;
        }

        /** Accepted; the spotlight can be closed as soon as it shows. */
        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder usageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public Builder setListener(SpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the spotlight unless its usage id was shown before; returns it either way. */
        public SpotlightView show() {
            SpotlightView view = new SpotlightView(activity, this);
            if (usageId == null || !new PreferencesManager(activity).isDisplayed(usageId)) {
                view.showOn();
            }
            return view;
        }
    }
}
