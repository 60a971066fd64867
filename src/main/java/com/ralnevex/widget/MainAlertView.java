/*
 * Shows a full-screen confirmation popup over an Activity with an optional icon, an HTML hint, an
 * OK button and an optional cancel button. getInstance inflates the layout, caches the child views
 * and wires both buttons. Each button reports the stored entity to the listener and then calls
 * dismiss. show plays an entry animation on the center panel, retrying once after 600 ms if the
 * window is not yet active. dismiss plays an exit animation and only then closes the popup through
 * superDismiss. setEntity and setListener take effect for any tap made after they are called.
 */
package com.ralnevex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.ralnevex.main.R;

/**
 * @ClassName MainAlertView.java
 */
public class MainAlertView extends PopupWindow {

    private View contentView;

    private ImageView ivIcon;
    private TextView tvHint;
    private TextView tvOK;
    private TextView tvNo;
    private Activity activity;
    private Object mEntity;
    private IListener listener;
    private View layoutCenter;
    private boolean isDismissed = false;

    /**
     * Private so instances come only from getInstance, which fills the view fields every other
     * method relies on.
     */
    private MainAlertView(View view, int width, int height, boolean b) {
        super(view, width, height, b);
    }

    public static MainAlertView getInstance(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.br_lib_widget_view_main_alert, null);
        // Both sizes are MATCH_PARENT so the popup covers the whole window, and the final false
        // leaves it not focusable.
        final MainAlertView actionPop = new MainAlertView(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        actionPop.contentView = view;
        actionPop.activity = activity;
        actionPop.layoutCenter = actionPop.contentView.findViewById(R.id.rl_mainpop_center);
        actionPop.ivIcon = actionPop.contentView.findViewById(R.id.iv_mainpop_icon);
        actionPop.tvHint = actionPop.contentView.findViewById(R.id.tv_mainpop_hint);
        actionPop.tvOK = actionPop.contentView.findViewById(R.id.tv_mainpop_ok);
        actionPop.tvNo = actionPop.contentView.findViewById(R.id.tv_mainpop_cancel);
        actionPop.tvNo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View view) {
                if (actionPop.listener != null) {
                    // Receives whatever setEntity stored at tap time, or null if it was never set.
                    // The listener runs before dismiss starts the exit animation.
                    actionPop.listener.onCancleClick(actionPop.mEntity);
                }
                actionPop.dismiss();
            }
        });
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (actionPop.listener != null) {
                    actionPop.listener.onOkClick(actionPop.mEntity);
                }
                actionPop.dismiss();
            }
        };
        actionPop.tvOK.setOnClickListener(onClickListener);
        // Returning true consumes every touch on the content root. Taps outside the buttons
        // therefore neither close the popup nor reach the activity underneath.
        actionPop.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //设置弹出窗体的背景
        actionPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        return actionPop;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void show() {
        // The popup is anchored to the decor view of the activity window. If that window is not
        // active yet, the check is repeated a single time after 600 ms, and nothing is shown if it
        // is still inactive then.
        if (activity.getWindow().isActive()) {
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.br_lib_widget_main_pop_in);
            // Fill-after keeps the panel in the animation's final state once it ends instead of
            // snapping back.
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            layoutCenter.startAnimation(animation);
        } else {
            // A Handler created without a looper binds to the calling thread's looper, so show
            // must be called from a thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.getWindow().isActive()) {
                        final Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.br_lib_widget_main_pop_in);
                        animation1.setFillEnabled(true);
                        animation1.setFillAfter(true);
                        MainAlertView.this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        layoutCenter.startAnimation(animation1);
                    }
                }
            }, 600);
        }
    }

    /**
     * The hint is parsed as HTML, so tags such as <b> are rendered and literal < or & must be
     * escaped. On API 24 and above the legacy mode is passed explicitly, matching the older
     * one-argument call.
     */
    public void setHint(String hint) {
        Spanned sp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sp = Html.fromHtml(hint, Html.FROM_HTML_MODE_LEGACY);
        } else {
            sp = Html.fromHtml(hint);
        }
        tvHint.setText(sp);
    }

    /**
     * Set as the background rather than the image source, so the icon stretches to the ImageView's
     * bounds.
     */
    public void setIcon(@DrawableRes int iconResId) {
        ivIcon.setBackgroundResource(iconResId);
    }

    public void showIcon(boolean isShow) {
        ivIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setOkText(@StringRes int stringResId) {
        tvOK.setText(stringResId);
    }

    public void setNoText(@StringRes int stringResId) {
        tvNo.setText(stringResId);
    }

    public void showNoBtn(boolean isShow) {
        tvNo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setEntity(Object st) {
        mEntity = st;
    }

    public void setListener(IListener iListener) {
        listener = iListener;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void dismiss() {
        // Makes dismiss act once even though both buttons and outside callers may call it. Later
        // calls return without replaying the exit animation. The flag is never reset, so a
        // dismissed instance will not animate closed again.
        if (isDismissed) return;
        isDismissed = true;
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.br_lib_widget_main_pop_out);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss is posted rather than run inside the animation callback, so the
                // window is removed after the current animation frame. Any exception it throws is
                // ignored.
                new Handler().post(new Runnable() {
                    public void run() {
                        try {
                            superDismiss();
                        } catch (Exception e) { }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutCenter.startAnimation(animation);
    }

    /**
     * Closes the popup immediately, skipping both the exit animation and the isDismissed guard.
     */
    public void superDismiss() {
        super.dismiss();
    }

    /**
     * Button callbacks; each receives the object last passed to setEntity.
     */
    public interface IListener {
        public void onOkClick(Object object);

        public void onCancleClick(Object object);
    }
}
