package cordova.plugins.authlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fingerprint prompt for API 23 and above: the system's BiometricPrompt from API 28, below that a
 * dialog of its own (FingerprintDialogLayout with FingerprintIconView) over FingerprintManager.
 */
public class BiometricPromptCompat {

    private final IBiometricImpl impl;

    private BiometricPromptCompat(IBiometricImpl impl) {
        this.impl = impl;
    }

    /**
     * Shows the prompt and listens for a finger until it succeeds, fails for good or cancel is
     * cancelled.
     */
    public void authenticate(@Nullable CancellationSignal cancel, @NonNull IAuthenticationCallback callback) {
        impl.authenticate(null, cancel, callback);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /**
         * The button closes the prompt, then calls listener.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }

        public BiometricPromptCompat build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return new BiometricPromptCompat(new BiometricPromptApi28Impl(context, title, description,
                        negativeButtonText, negativeButtonListener));
            }
            return new BiometricPromptCompat(new BiometricPromptApi23Impl(context, title, description,
                    negativeButtonText, negativeButtonListener));
        }
    }

    public interface IAuthenticationCallback {
        /**
         * The authentication has ended for good with this error.
         */
        void onAuthenticationError(int errorCode, @Nullable CharSequence errString);

        /**
         * A recoverable problem, e.g. the finger moved too fast; the prompt keeps listening.
         */
        void onAuthenticationHelp(int helpCode, @Nullable CharSequence helpString);

        void onAuthenticationSucceeded(@NonNull IAuthenticationResult result);

        /**
         * A finger was read but not recognised; the prompt keeps listening.
         */
        void onAuthenticationFailed();
    }

    /**
     * A recognised finger. No crypto operation is tied to the prompt, so it carries nothing more.
     */
    public interface IAuthenticationResult {
    }

    /**
     * A crypto operation to unlock with the finger; the prompt ties none, so the implementations
     * are passed null.
     */
    public interface ICryptoObject {
    }
}
