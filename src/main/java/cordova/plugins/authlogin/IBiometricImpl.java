package cordova.plugins.authlogin;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Backend that starts biometric authentication. crypto and cancel may be null, and the outcome is
 * delivered through callback.
 */
public interface IBiometricImpl {

    /**
     * Starts biometric authentication.
     *
     * @param crypto   the crypto object associated with the authentication
     * @param cancel   the cancellation signal associated with the authentication
     * @param callback the callback to handle the result
     */
    void authenticate(@Nullable BiometricPromptCompat.ICryptoObject crypto,
                      @Nullable CancellationSignal cancel,
                      @NonNull BiometricPromptCompat.IAuthenticationCallback callback);

    /**
     * Gets the context used for authentication.
     */
    @NonNull
    Context getContext();
}
