// Stand-in for OtpTextView's OTPListener (aabhasjindal otptextview; not served): told of each edit
// and of a complete code.
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
