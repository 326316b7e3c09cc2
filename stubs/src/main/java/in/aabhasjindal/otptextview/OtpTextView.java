// Stand-in for OtpTextView (aabhasjindal otptextview; not served): collects a code of a fixed number
// of digits in one digit field. The number of digits is the layout's android:maxLength (4 when not
// given). Each edit tells the OTPListener; reaching the full length calls onOTPComplete. setOTP
// fills the field as if typed. showError / showSuccess colour the digits red / green until the next
// edit.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class OtpTextView extends FrameLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int length;
    private final EditText digits;
    private OTPListener otpListener;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        length = attrs == null ? 4 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 4);
        digits = new EditText(context);
        digits.setInputType(InputType.TYPE_CLASS_NUMBER);
        digits.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        digits.setGravity(Gravity.CENTER);
        digits.setLetterSpacing(0.5f);
        digits.setTextSize(24);
        addView(digits, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                digits.setTextColor(Color.BLACK);
                if (otpListener != null) {
                    otpListener.onInteractionListener();
                    if (s.length() == length) {
                        otpListener.onOTPComplete(s.toString());
                    }
                }
            }
        });
    }

    public String getOTP() {
        return digits.getText().toString();
    }

    public void setOTP(String otp) {
        digits.setText(otp);
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    public void showError() {
        digits.setTextColor(Color.RED);
    }

    public void showSuccess() {
        digits.setTextColor(Color.rgb(0, 128, 0));
    }
}
