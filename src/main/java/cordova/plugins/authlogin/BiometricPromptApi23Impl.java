/*
 * Shows an AlertDialog built in code and runs FingerprintManager behind it, relaying each result
 * to the caller's callback on the main thread. authenticate links the ends together: the caller's
 * CancellationSignal dismisses the dialog, and any dismissal drops the pending restore and cancels
 * the sensor's own signal. Success or a fatal error dismisses first and then calls back; a
 * mismatch shows the error state and schedules restoreState to bring the description back after
 * RESTORE_DELAY_MS.
 */
package cordova.plugins.authlogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dalmetia.client.R;

/**
 * API 23-27: FingerprintManager behind a dialog of the title, the fingerprint icon, a status line
 * (the description, or what went wrong) and the negative button.
 */
@RequiresApi(Build.VERSION_CODES.M)
class BiometricPromptApi23Impl implements IBiometricImpl {

    /**
     * How long a not-recognised finger is shown before the prompt goes back to waiting.
     */
    private static final long RESTORE_DELAY_MS = 2000;

    private final Context context;
    /**
     * Bound to the main looper; fingerprint callbacks and the delayed restore both run on it, so
     * the views are touched from one thread.
     */
    private final Handler handler;
    private final FingerprintManager fingerprintManager;
    private final CharSequence description;
    private final FingerprintIconView iconView;
    private final TextView statusView;
    private final AlertDialog dialog;

    private final Runnable restoreState = new Runnable() {
        @Override
        public void run() {
            iconView.setState(FingerprintIconView.State.ON);
            statusView.setText(description);
        }
    };

    BiometricPromptApi23Impl(Context context, CharSequence title, CharSequence description,
                             CharSequence negativeButtonText, DialogInterface.OnClickListener negativeButtonListener) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
        this.description = description;

        FingerprintDialogLayout layout = new FingerprintDialogLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        layout.setPadding(padding, padding, padding, padding);
        iconView = new FingerprintIconView(context);
        // Ids from the app's resources, set before onFinishInflate so the layout's look-ups by id
        // can find these views.
        iconView.setId(R.id.fingerprint_icon);
        layout.addView(iconView, new LinearLayout.LayoutParams(dp(64), dp(64)));
        statusView = new TextView(context);
        statusView.setId(R.id.status);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText(description);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.topMargin = dp(16);
        layout.addView(statusView, statusParams);
        // The layout is built in code, so the view look-ups that inflation would run are run here.
        layout.onFinishInflate();

        // Not cancelable: the prompt ends only by a result or the negative button.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setCancelable(false)
                .create();
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void authenticate(@Nullable BiometricPromptCompat.ICryptoObject crypto, @Nullable CancellationSignal cancel,
                             @NonNull final BiometricPromptCompat.IAuthenticationCallback callback) {
        // The sensor gets a signal of its own, because cancelling the caller's signal must also
        // close the dialog.
        final CancellationSignal sensorCancel = new CancellationSignal();
        // With no caller signal, only a result, a fatal error or the negative button ends the
        // prompt.
        if (cancel != null) {
            cancel.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        }
        // However the dialog closes, the sensor stops listening.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Drops any pending restore so it never writes into a closed dialog, then stops
                // the sensor.
                handler.removeCallbacks(restoreState);
                sensorCancel.cancel();
            }
        });
        // The dialog is up before listening starts.
        dialog.show();
        iconView.setState(FingerprintIconView.State.ON, false);
        // No crypto object and no flags, since the crypto argument of authenticate is not used;
        // callbacks are delivered through handler.
        fingerprintManager.authenticate(null, sensorCancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Dismissing first also cancels the sensor through the dismiss listener, before
                // the caller hears of the error.
                dialog.dismiss();
                callback.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // The help text replaces the status line and no restore is scheduled, so it stays
                // until the next event.
                statusView.setText(helpString);
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onAuthenticationSucceeded(new BiometricPromptCompat.IAuthenticationResult() {
                });
            }

            @Override
            public void onAuthenticationFailed() {
                // A pending restore is removed first, so each mismatch gets the full delay:
                // mismatches at 0 s and 1.5 s bring the description back at 3.5 s, not at 2 s.
                handler.removeCallbacks(restoreState);
                iconView.setState(FingerprintIconView.State.ERROR);
                statusView.setText("指纹不匹配，请重试");
                handler.postDelayed(restoreState, RESTORE_DELAY_MS);
                callback.onAuthenticationFailed();
            }
        }, handler);
    }

    /**
     * Converts dp to pixels and truncates to int, as layout params and padding need.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
