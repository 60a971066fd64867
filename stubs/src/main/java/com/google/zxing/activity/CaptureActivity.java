// Stand-in for the zxing QR scanner's CaptureActivity. It needs a camera, which this build cannot have,
// so it finishes at once with RESULT_CANCELED and no "qr_scan_result" extra.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
