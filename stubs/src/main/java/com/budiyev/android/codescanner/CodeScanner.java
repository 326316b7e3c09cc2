// Stand-in for code-scanner's CodeScanner (code-scanner is not served; the camera is the device's).
// startPreview() starts a "preview" when the app holds the CAMERA permission; without it the error
// callback gets a SecurityException (on the main thread) and no preview runs. releaseResources()
// stops the preview. While the preview runs, a text handed in with deliver(text) (or
// CodeScannerView.scan(text)) reaches the decode callback as a zxing QR_CODE Result, on the
// caller's thread; the preview keeps running.
// Test-facing: deliver(text) / CodeScannerView.scan(text).
package com.budiyev.android.codescanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CodeScanner {
    private final Context context;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean previewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        this.context = context;
        view.scanner = this;
    }

    public void setDecodeCallback(@Nullable DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setErrorCallback(@Nullable ErrorCallback callback) {
        errorCallback = callback;
    }

    public void startPreview() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            previewActive = false;
            final ErrorCallback callback = errorCallback;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() ->
                        callback.onError(new SecurityException("Camera permission not granted")));
            }
            return;
        }
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    /** Test-facing: the camera reads this text; false (nothing delivered) when no preview runs. */
    public boolean deliver(@NonNull String text) {
        DecodeCallback callback = decodeCallback;
        if (!previewActive || callback == null) {
            return false;
        }
        callback.onDecoded(new Result(text, text.getBytes(), null, BarcodeFormat.QR_CODE));
        return true;
    }
}
