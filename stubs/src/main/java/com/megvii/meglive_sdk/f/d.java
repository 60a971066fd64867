// Stand-in for the Megvii face-check SDK's obfuscated helper class d: only a(int), whose answer
// StepAnimatorListener hands to FmpColorfulActivity. The stand-in has no texts for the steps, so it answers "".
package com.megvii.meglive_sdk.f;

public final class d {
    private d() {
    }

    public static String a(int step) {
        return "";
    }
}
