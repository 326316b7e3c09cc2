// Stand-in for OtpTextView (aabhasjindal otptextview; not served): holds a code of a fixed number of
// digits in one digit field. The number of digits is the layout's android:maxLength (4 when not
// given). setOTP fills the field as if typed; getOTP reads it.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class OtpTextView extends FrameLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final EditText digits;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int length = attrs == null ? 4 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 4);
        digits = new EditText(context);
        digits.setInputType(InputType.TYPE_CLASS_NUMBER);
        digits.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        digits.setGravity(Gravity.CENTER);
        digits.setLetterSpacing(0.5f);
        digits.setTextSize(24);
        addView(digits, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getOTP() {
        return digits.getText().toString();
    }

    public void setOTP(String otp) {
        digits.setText(otp);
    }
}
