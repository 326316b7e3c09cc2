// Stand-in for code-scanner's ErrorCallback (code-scanner is not served; see CodeScanner).
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

public interface ErrorCallback {
    void onError(@NonNull Exception error);
}
