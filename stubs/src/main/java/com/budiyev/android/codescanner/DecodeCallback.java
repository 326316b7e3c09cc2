// Stand-in for code-scanner's DecodeCallback (code-scanner is not served; see CodeScanner).
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
