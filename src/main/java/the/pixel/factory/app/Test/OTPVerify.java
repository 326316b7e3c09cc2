/*
 * Signs in a phone number with a one-time SMS code and then sends the user on. onCreate reads the
 * number from the "Mobile" extra and asks PhoneAuthProvider for a code at once. The shared
 * callbacks object records the verification id and resend token in fields when the code is sent.
 * The Verify and Resend buttons read those fields, so a manual code can only be checked after
 * onCodeSent has run. A code read automatically from the SMS and a typed code both end in signIn,
 * which stores the uid and picks the next screen.
 */
package the.pixel.factory.app.Test;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

import the.pixel.factory.app.R;
import the.pixel.factory.app.RestaurantList;

/**
 * Phone sign-in, second step. "Mobile" (dial code + number) gets a one-time code by SMS; the code
 * typed signs that number in. A user who already finished registration (has an email, as Splash and
 * mobileNumber judge it) goes on to RestaurantList, a new one to ManualSignUp.
 */
public class OTPVerify extends AppCompatActivity {

    /**
     * Name of the preferences file where signIn drops the "Guest" flag and writes "user_id".
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;
    TextView number, resend;
    EditText otp;
    Button verify;
    String mobile;
    /**
     * Null until onCodeSent runs; the Verify handler refuses to build a credential while it is
     * null.
     */
    String verificationId;
    /**
     * Null before the first onCodeSent and replaced on each later one; Resend passes whatever
     * value it holds at that moment.
     */
    PhoneAuthProvider.ForceResendingToken resendToken;

    /**
     * The same callbacks object serves the first request and every resend, so a resent code also
     * overwrites verificationId and resendToken.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
            // The code was read from the SMS without the user typing it.
            signIn(credential);
        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            // A failed send leaves nothing to verify, so the screen closes and the user returns to
            // where the number was typed.
            Toast.makeText(getApplicationContext(), "Could not send the code to " + mobile + ". Please check the number.", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onCodeSent(@NonNull String id, @NonNull PhoneAuthProvider.ForceResendingToken token) {
            // Kept so that a typed code can be paired with this request in
            // PhoneAuthProvider.getCredential.
            verificationId = id;
            resendToken = token;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verify);
        sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        number = findViewById(R.id.number);
        otp = findViewById(R.id.otp);
        verify = findViewById(R.id.verify);
        resend = findViewById(R.id.resend);

        // Expected to carry the dial code already, for example "+919811100003"; the same string is
        // shown, sent to and resent to.
        mobile = getIntent().getStringExtra("Mobile");
        number.setText("Enter the 6-digit code sent to " + mobile);
        // A 60-second timeout; passing this activity ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile, 60, TimeUnit.SECONDS, this, callbacks);

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = otp.getText().toString().trim();
                // After the trim, exactly six ASCII digits are needed: "123456" passes, while
                // "12345" and "12a456" get the error.
                if (!code.matches("[0-9]{6}")) {
                    otp.setError("Enter the 6-digit code");
                    otp.requestFocus();
                } else if (verificationId == null) {
                    otp.setError("Please wait for the code to arrive");
                } else {
                    signIn(PhoneAuthProvider.getCredential(verificationId, code));
                }
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old code so a stale entry is not verified against the new request.
                otp.setText("");
                PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile, 60, TimeUnit.SECONDS, OTPVerify.this, callbacks, resendToken);
                Toast.makeText(getApplicationContext(), "A new code has been sent", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void signIn(AuthCredential credential) {
        // The listener is bound to this activity and runs on the main thread, so it may touch the
        // views directly.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, task -> {
            // On failure the user stays on this screen with the error shown and can type the code
            // again or ask for a resend.
            if (!task.isSuccessful()) {
                otp.setError("Wrong code, please try again");
                otp.requestFocus();
                return;
            }
            FirebaseUser user = task.getResult().getUser();
            // A guest who signs in is a guest no longer.
            sharedPreferences.edit().remove("Guest").putString("user_id", user.getUid()).apply();
            Intent intent;
            // Only a non-empty email counts as finished registration: null, "" and a single space
            // all send the user to ManualSignUp.
            if (user.getEmail() != null && !user.getEmail().equals("") && !user.getEmail().equals(" ")) {
                intent = new Intent(OTPVerify.this, RestaurantList.class);
                intent.putExtra("Class", "Mobile");
            } else {
                intent = new Intent(OTPVerify.this, ManualSignUp.class);
            }
            // The sign-in screens are done: back from the next screen leaves the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
}
