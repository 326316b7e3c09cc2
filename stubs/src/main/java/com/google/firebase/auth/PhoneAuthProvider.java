// Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth is not served; no SMS can be sent).
// Plain rule: verifyPhoneNumber checks the number is in international form (+ and 7 to 15 digits,
// spaces and dashes ignored), makes a random 6-digit code and a verification id, "sends" the code
// (it is written to the log, tag "PhoneAuthStandIn", and kept in memory), then calls onCodeSent on
// the main thread; after the given timeout it calls onCodeAutoRetrievalTimeOut (no SMS is ever
// read automatically, so onVerificationCompleted is not called). A bad number gets
// onVerificationFailed. FirebaseAuth.signInWithCredential(getCredential(id, code)) signs that number
// in when the code is the one sent for that id; each code works once.
// Test-facing: lastCodeSentTo(number) reads the code "sent" to a number (the phone's SMS inbox).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    static final String PROVIDER_ID = "phone";

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {number, code} of the codes sent and not used yet. */
    private static final Map<String, String[]> PENDING = new HashMap<>();
    private static final Map<String, String> LAST_CODE = new HashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(@NonNull String verificationId) {
        }
    }

    /** Handed to onCodeSent; passing it back to verifyPhoneNumber sends a new code. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    private PhoneAuthProvider() {
    }

    @NonNull
    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(@NonNull String phoneNumber, long timeout, @NonNull TimeUnit unit,
                                  @NonNull Activity activity,
                                  @NonNull OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(@NonNull String phoneNumber, long timeout, @NonNull TimeUnit unit,
                                  @NonNull Activity activity,
                                  @NonNull OnVerificationStateChangedCallbacks callbacks,
                                  @Nullable ForceResendingToken forceResendingToken) {
        Handler main = new Handler(Looper.getMainLooper());
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s-]", "");
        if (!number.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PENDING) {
            PENDING.put(verificationId, new String[]{number, code});
            LAST_CODE.put(number, code);
        }
        Log.i("PhoneAuthStandIn", "SMS to " + number + ": " + code + " is your verification code.");
        ForceResendingToken token = new ForceResendingToken();
        main.post(() -> callbacks.onCodeSent(verificationId, token));
        main.postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(verificationId), unit.toMillis(timeout));
    }

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Test-facing: the last code "sent" to this number (as passed to verifyPhoneNumber), or null. */
    @Nullable
    public static String lastCodeSentTo(@NonNull String phoneNumber) {
        synchronized (PENDING) {
            return LAST_CODE.get(phoneNumber.replaceAll("[\\s-]", ""));
        }
    }

    /** The number the credential's code was sent to, or null for a wrong or used code. */
    static String redeem(PhoneAuthCredential credential) {
        synchronized (PENDING) {
            String[] sent = credential.verificationId == null ? null : PENDING.get(credential.verificationId);
            if (sent == null || !sent[1].equals(credential.smsCode)) {
                return null;
            }
            PENDING.remove(credential.verificationId);
            return sent[0];
        }
    }
}
