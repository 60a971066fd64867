/*
 * Bridges a Cordova web layer to the device's biometric prompt through two actions: one reports
 * the device's biometric capability as a JSON array, and one runs a fingerprint prompt. For the
 * auth action, `execute` saves the JavaScript callback in `mCallback`. The `BiometricPromptCompat`
 * listener methods later resolve that shared callback with a JSON object whose `isSuccess` is
 * "YES" or "NO". Both actions depend on the same pair of checks: hardware presence and fingerprint
 * enrollment.
 */
package cordova.plugins.authlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDVCAuthLogin extends CordovaPlugin implements BiometricPromptCompat.IAuthenticationCallback {
    private static final String FEATURE_FACE = "android.hardware.face";
    private static final String FEATURE_IRIS = "android.hardware.iris";
    /**
     * Device features checked on API 28 and above; `isHardwareDetected` returns true if any one of
     * them is present.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static final String[] SUPPORTED_BIOMETRIC_FEATURES = {
            PackageManager.FEATURE_FINGERPRINT,
            FEATURE_IRIS,
            FEATURE_FACE
    };
    private String SUPPORT_ACTION = "supportBiometricsAuthType";
    private String AUTH_ACTION = "biometricsAuth";
    private CallbackContext mCallback;

    /**
     * Returns true for either of the two known actions; returning false tells Cordova the action
     * is not handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (SUPPORT_ACTION.equals(action)) {
            isSupportBiometric(callbackContext);
            return true;
        }
        if (AUTH_ACTION.equals(action)) {
            // Stored before the support check so the asynchronous listener methods can answer the
            // right call; a second auth call replaces the saved callback.
            mCallback = callbackContext;
            if (isSupported()) {
                authPrint(callbackContext);
            } else {
                // The code -2 marks a device without usable biometrics, as opposed to -1 for a
                // user cancel.
                errorBiometric(callbackContext, -2, "当前设备不支持生物识别");
            }
            return true;
        }
        return false;
    }

    /**
     * Builds and shows the prompt with this plugin as the result listener; the negative button and
     * the cancellation signal both report error code -1.
     */
    private void authPrint(CallbackContext callbackContext) {
        Activity activity = this.cordova.getActivity();
        BiometricPromptCompat biometricPrompt = new BiometricPromptCompat.Builder(activity)
                .setTitle("指纹识别")
                .setDescription("请将手指放在指纹识别传感器上")
                .setNegativeButton("取消", (dialog, which) -> {
                    errorBiometric(callbackContext, -1, "取消识别");
                }).build();
        CancellationSignal signal = new CancellationSignal();
        signal.setOnCancelListener(() -> {
            errorBiometric(callbackContext, -1, "取消识别");
        });
        biometricPrompt.authenticate(signal, this);
    }


    /**
     * Sends a failure object with `isSuccess` "NO", the message and the code. A JSON error is only
     * logged, so the callback still fires with whatever fields were put.
     */
    private void errorBiometric(CallbackContext callbackContext, int errCode, String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("isSuccess", "NO");
            result.put("errorMsg", errMsg);
            result.put("errorCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.error(result);
    }

    /**
     * Always answers through success, never error, with one of three arrays: ["TouchID"] when
     * hardware is present and enrolled, ["TouchID-disable"] when hardware is present but nothing
     * is enrolled, and [] otherwise.
     */
    private void isSupportBiometric(CallbackContext callbackContext) {
        JSONArray result = new JSONArray();
        if (isSupported()) {
            result.put("TouchID");
            callbackContext.success(result);
        } else {
            // A face-only or iris-only device on API 28+ passes the hardware check but not the
            // fingerprint-enrollment check, so it lands here as "TouchID-disable".
            if (isHardwareDetected(cordova.getContext()) && !hasEnrolledFingerprints(cordova.getContext())) {
                result.put("TouchID-disable");
                callbackContext.success(result);
            } else {
                callbackContext.success(result);
            }
        }
    }

    private boolean isSupported() {
        return isHardwareDetected(this.cordova.getContext()) && hasEnrolledFingerprints(this.cordova.getContext());
    }

    /**
     * True on a P preview build or on any release from API 28 on; for example, SDK 27 with preview
     * 1 is true, and SDK 27 with preview 0 is false.
     */
    private static boolean isApiPSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                && Build.VERSION.PREVIEW_SDK_INT >= 1)
                || Build.VERSION.SDK_INT >= 28;
    }

    /**
     * Returns true if device has hardware capability for biometric recognition.
     *
     * @return boolean
     */
    @SuppressLint("NewApi")
    public static boolean isHardwareDetected(@NonNull Context context) {
        if (isApiPSupported()) {
            PackageManager packageManager = context.getPackageManager();
            return Arrays.stream(SUPPORTED_BIOMETRIC_FEATURES).anyMatch(packageManager::hasSystemFeature);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } else {
            return false;
        }
    }

    /**
     * Returns true if user has at least one fingerprint enrolled.
     *
     * @return boolean
     */
    public static boolean hasEnrolledFingerprints(@NonNull Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } else {
            return false;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, @Nullable CharSequence errString) {
        // Forwards the platform's error code and text unchanged to the saved callback.
        errorBiometric(mCallback, errorCode, errString.toString());
    }

    @Override
    public void onAuthenticationHelp(int helpCode, @Nullable CharSequence helpString) {

    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPromptCompat.IAuthenticationResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", "YES");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallback.success(json);
    }

    @Override
    public void onAuthenticationFailed() {

    }
}
