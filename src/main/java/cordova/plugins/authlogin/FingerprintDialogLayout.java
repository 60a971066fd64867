/*
 * Reapplies a fixed top margin on the fingerprint icon and a fixed bottom margin on the status
 * text whenever the device configuration changes. The two child views are looked up by id once
 * inflation finishes, so `onFinishInflate` must run before any configuration change touches them.
 */
package cordova.plugins.authlogin;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalmetia.client.R;

/**
 * Custom {@link LinearLayout} to adjust the margins around the fingerprint dialog's icon and status views.
 */

public class FingerprintDialogLayout extends LinearLayout {

    private FingerprintIconView iconView;
    private TextView statusView;

    public FingerprintDialogLayout(Context context) {
        super(context);
    }

    public FingerprintDialogLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FingerprintDialogLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups require the inflated XML to contain both ids; otherwise the margin code
        // below gets null views.
        iconView = findViewById(R.id.fingerprint_icon);
        statusView = findViewById(R.id.status);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((ViewGroup.MarginLayoutParams) iconView.getLayoutParams()).topMargin = 48;
        ((ViewGroup.MarginLayoutParams) statusView.getLayoutParams()).bottomMargin = 48;
    }
}
