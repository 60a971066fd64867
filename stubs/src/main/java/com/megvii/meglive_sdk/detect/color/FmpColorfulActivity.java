// Stand-in for the Megvii face-check SDK's FmpColorfulActivity, the screen of the colour-flash face check.
// The check needs the camera, which is not here, so the activity finishes as soon as it is created. It keeps
// the members StepAnimatorListener uses: the count of finished animation steps aH and the static accessors
// it calls, which have no screen to act on and do nothing.
package com.megvii.meglive_sdk.detect.color;

import android.app.Activity;
import android.os.Bundle;

public class FmpColorfulActivity extends Activity {
    public int aH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public static void access$10200(FmpColorfulActivity activity) {
    }

    public static void access$6600(FmpColorfulActivity activity, String text) {
    }

    public static void access$10700(FmpColorfulActivity activity) {
    }
}
