// Stand-in for Razorpay custom UI's ValidateVpaCallback (com.razorpay:customui is not served): the
// answer of Razorpay.isValidVpa.
package com.razorpay;

import org.json.JSONObject;

public interface ValidateVpaCallback {
    void onResponse(JSONObject response);

    void onFailure();
}
