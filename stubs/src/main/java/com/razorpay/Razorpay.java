// Stand-in for Razorpay custom UI's Razorpay (com.razorpay:customui is not served; billing can't be
// reached here). Billing stand-in: every payment answers unpaid. submit() calls the given
// PaymentResultListener.onPaymentError(Checkout.PAYMENT_CANCELED, ...) on the main thread (or
// INVALID_OPTIONS when the payment has no order_id, amount or method). Nothing here charges anyone.
// Test-facing only: setGatewayForTests(gateway) hands later payments to a gateway a test writes
// (the only code that may answer a payment as paid lies among the tests); null, the default, is
// the stand-in's own unpaid answer, and a test must set it back to null when done.
// lastSubmittedPayment() gives the last payment asked for.
// Plain rules on the input, no network:
// - isValidVpa: a VPA is name@handle (name: 2-256 of letters, digits, '.', '-', '_'; handle: a
//   letter then 1-64 letters or digits); answers {"success": true, "vpa": ...} or {"error": ...}
//   on the main thread.
// - getCardNetwork, from the digits' prefix: rupay 508, 60, 65, 81, 82, 353, 356; visa 4;
//   mastercard 51-55 and 2221-2720; amex 34, 37; diners 36, 38, 300-305; jcb 3528-3589;
//   maestro 50, 56-58, 63, 67; else "unknown".
// - isValidCardNumber: 12 to 19 digits, the network's length when it has a fixed one, Luhn check.
// - isCredAppInstalled: the CRED app's package is installed.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class Razorpay {
    private static final String CRED_PACKAGE = "com.dreamplug.androidapp";

    /** Where a submitted payment goes: the answer reaches the listener on the main thread. */
    public interface Gateway {
        void pay(JSONObject payment, PaymentResultListener listener);
    }

    private static final Gateway UNPAID = (payment, listener) -> listener.onPaymentError(
            Checkout.PAYMENT_CANCELED, "Payment not completed: no billing service is reachable.");

    private static volatile Gateway gateway = UNPAID;
    private static volatile JSONObject lastSubmittedPayment;

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebView webView;

    public Razorpay(Activity activity) {
        this.activity = activity;
    }

    /** Test-facing only: a test's own gateway for later payments; null (the default) answers unpaid. */
    public static void setGatewayForTests(@Nullable Gateway testGateway) {
        gateway = testGateway == null ? UNPAID : testGateway;
    }

    /** Test-facing: the last payment passed to submit(), or null. */
    @Nullable
    public static JSONObject lastSubmittedPayment() {
        return lastSubmittedPayment;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void submit(JSONObject payment, PaymentResultListener listener) {
        lastSubmittedPayment = payment;
        if (payment == null || payment.isNull("order_id") || payment.optInt("amount", 0) <= 0
                || payment.optString("method", "").isEmpty()) {
            main.post(() -> listener.onPaymentError(Checkout.INVALID_OPTIONS,
                    "The payment needs an order_id, an amount and a method."));
            return;
        }
        Gateway current = gateway;
        main.post(() -> current.pay(payment, listener));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in opens no screen of its own, so no result is ever its.
    }

    public boolean isCredAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(CRED_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void isValidVpa(String vpa, ValidateVpaCallback callback) {
        final JSONObject response = new JSONObject();
        try {
            if (vpa != null && vpa.trim().matches("[A-Za-z0-9._-]{2,256}@[A-Za-z][A-Za-z0-9]{1,64}")) {
                response.put("success", true);
                response.put("vpa", vpa.trim());
            } else {
                response.put("error", "Invalid VPA. Please enter a valid Virtual Payment Address");
            }
        } catch (JSONException e) {
            main.post(callback::onFailure);
            return;
        }
        main.post(() -> callback.onResponse(response));
    }

    public String getCardNetwork(String cardNumber) {
        String n = cardNumber == null ? "" : cardNumber.replaceAll("[\\s-]", "");
        if (n.isEmpty() || !n.matches("[0-9]+")) {
            return "unknown";
        }
        if (n.startsWith("508") || n.startsWith("60") || n.startsWith("65") || n.startsWith("81")
                || n.startsWith("82") || n.startsWith("353") || n.startsWith("356")) {
            return "rupay";
        }
        if (n.startsWith("4")) {
            return "visa";
        }
        if (inRange(n, 2, 51, 55) || inRange(n, 4, 2221, 2720)) {
            return "mastercard";
        }
        if (n.startsWith("34") || n.startsWith("37")) {
            return "amex";
        }
        if (n.startsWith("36") || n.startsWith("38") || inRange(n, 3, 300, 305)) {
            return "diners";
        }
        if (inRange(n, 4, 3528, 3589)) {
            return "jcb";
        }
        if (n.startsWith("50") || inRange(n, 2, 56, 58) || n.startsWith("63") || n.startsWith("67")) {
            return "maestro";
        }
        return "unknown";
    }

    /** The card length of a network; 19 (the longest) for maestro and unknown networks. */
    public int getCardNetworkLength(String network) {
        if ("amex".equals(network)) {
            return 15;
        }
        if ("diners".equals(network)) {
            return 14;
        }
        if ("maestro".equals(network) || "unknown".equals(network)) {
            return 19;
        }
        return 16;
    }

    public boolean isValidCardNumber(String cardNumber) {
        String n = cardNumber == null ? "" : cardNumber.replaceAll("[\\s-]", "");
        if (!n.matches("[0-9]{12,19}")) {
            return false;
        }
        String network = getCardNetwork(n);
        boolean fixedLength = !"maestro".equals(network) && !"unknown".equals(network) && !"visa".equals(network);
        if (fixedLength && n.length() != getCardNetworkLength(network)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Where the stand-in would find a bank's logo: the app's asset "banks/<code>.png". */
    public String getBankLogoUrl(String bankCode) {
        return "file:///android_asset/banks/" + bankCode + ".png";
    }

    private static boolean inRange(String digits, int prefixLength, int low, int high) {
        if (digits.length() < prefixLength) {
            return false;
        }
        int prefix = Integer.parseInt(digits.substring(0, prefixLength));
        return prefix >= low && prefix <= high;
    }
}
