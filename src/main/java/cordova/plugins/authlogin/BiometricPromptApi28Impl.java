/*
 * Wraps the platform BiometricPrompt, built once with title, description and negative button, and
 * maps its callbacks one to one onto the compat callback. The negative button listener and every
 * authentication callback run on the context's main executor.
 */
package cordova.plugins.authlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * API 28 and above: the system's BiometricPrompt, answering on the main thread.
 */
@RequiresApi(Build.VERSION_CODES.P)
class BiometricPromptApi28Impl implements IBiometricImpl {

    private final Context context;
    private final BiometricPrompt prompt;

    BiometricPromptApi28Impl(Context context, CharSequence title, CharSequence description,
                             CharSequence negativeButtonText, DialogInterface.OnClickListener negativeButtonListener) {
        this.context = context;
        this.prompt = new BiometricPrompt.Builder(context)
                .setTitle(title)
                .setDescription(description)
                .setNegativeButton(negativeButtonText, context.getMainExecutor(), negativeButtonListener)
                .build();
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void authenticate(@Nullable BiometricPromptCompat.ICryptoObject crypto, @Nullable CancellationSignal cancel,
                             @NonNull final BiometricPromptCompat.IAuthenticationCallback callback) {
        // The platform call takes no null signal, so a fresh one is made; the caller then holds no
        // handle to cancel with.
        if (cancel == null) {
            cancel = new CancellationSignal();
        }
        // Adapts each platform callback to the matching compat method, passing codes and strings
        // unchanged.
        BiometricPrompt.AuthenticationCallback platformCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The platform result is not passed on; the caller gets an empty result object.
                callback.onAuthenticationSucceeded(new BiometricPromptCompat.IAuthenticationResult() {
                });
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        };
        // The crypto argument is not used; the prompt runs without a crypto object.
        prompt.authenticate(cancel, context.getMainExecutor(), platformCallback);
    }
}
