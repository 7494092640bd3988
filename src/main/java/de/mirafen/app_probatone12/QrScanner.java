package de.mirafen.app_probatone12;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Scans a QR code with the barcode scanner app; its result comes back to the activity's
 * onActivityResult.
 */
public final class QrScanner {
    public static final int REQUEST_CODE = 0x0000c0de;

    private final Activity activity;

    public QrScanner(Activity activity) {
        this.activity = activity;
    }

    /** Starts the scanner app's scan; without a scanner app nothing happens. */
    public void scan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // no scanner app installed
        }
    }

    /**
     * Null unless this is the result of a completed scan; then the scanned text, or "" when the
     * result carries no intent.
     */
    public static String handleResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        return intent == null ? "" : intent.getStringExtra("SCAN_RESULT");
    }
}
