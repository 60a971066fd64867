/*
 * Static factories for the app's MDialog, all styled with the same title and text colours. The two
 * confirm shortcuts funnel into showConfirmFull, which wraps each callback so a null listener is
 * skipped, hides the title when it is empty, and shows the dialog with outside taps disabled.
 * showAlert only builds its dialog and returns it for the caller to show. The message dialogs show
 * themselves and return the dialog, and the confirm variants return nothing.
 */
package com.ralnevex.common.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.ralnevex.main.R;
import com.ralnevex.widget.dialog.MDialog;

public class DialogHelper {

    /**
     * Uses the localized cancel and confirm strings for the buttons and an empty tip line; okClick
     * goes to the positive button and cancelClick to the negative one.
     */
    public static void showConfirm(Context context, String title, String msg,
                                   View.OnClickListener okClick,
                                   View.OnClickListener cancelClick,
                                   DialogInterface.OnCancelListener cancelListener,
                                   View.OnClickListener dismiss) {
        showConfirmFull(context, title,
                msg,
                "",
                context.getString(R.string.br_cancel), context.getString(R.string.br_sure),
                okClick,
                cancelClick,
                cancelListener,
                dismiss);

    }

    /**
     * Parameters arrive negative-first but showConfirmFull takes the positive listener first, so
     * the two are swapped in the call to keep each listener on its own button; no cancel or
     * dismiss listener is set.
     */
    public static void showConfirmWithButtons(Context context,
                                              String title,
                                              String msg,
                                              String messageTips,
                                              String negativeText,
                                              String positiveText,
                                              View.OnClickListener negativeClick,
                                              View.OnClickListener positiveClick) {
        showConfirmFull(context, title, msg, messageTips, negativeText, positiveText,
                positiveClick, negativeClick, null, null);

    }

    public static void showConfirmFull(Context context,
                                       String title,
                                       String msg,
                                       String messageTips,
                                       String negativeText,
                                       String positiveText,
                                       View.OnClickListener positiveClick,
                                       View.OnClickListener negativeClick,
                                       DialogInterface.OnCancelListener cancelListener,
                                       View.OnClickListener dismiss) {

        // Each listener is a lambda forwarding to a null-checking helper, so MDialog always
        // receives a non-null listener even when the caller passes null.
        MDialog dialog = new MDialog.Builder(context)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setMessage(msg)
                .setMessageTip(messageTips)
                .setTitleTextColor(R.color.br_colorTitle)
                .setCancelTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelStr(negativeText)
                .setOKStr(positiveText)
                .dismissListener(v -> notifyDismiss(dismiss, v))
                .cancelListener(dialog1 -> notifyCancel(cancelListener, dialog1))
                .negativeListener(v -> notifyNegative(negativeClick, v))
                .positiveListener(v -> notifyPositive(positiveClick, v))
                .build();

        // TextUtils.isEmpty treats null and "" alike, so either hides the title row.
        if (TextUtils.isEmpty(title)) {
            dialog.setTitleVisible(View.GONE);
        } else {
            dialog.setTitle(title);
            dialog.setTitleVisible(View.VISIBLE);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * These four helpers forward only when a listener was supplied; a null argument turns that
     * button or event into a no-op.
     */
    private static void notifyDismiss(View.OnClickListener dismiss, View v) {
        if (dismiss != null) {
            dismiss.onClick(v);
        }
    }

    private static void notifyCancel(DialogInterface.OnCancelListener cancelListener, DialogInterface dialog1) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog1);
        }
    }

    private static void notifyNegative(View.OnClickListener negativeClick, View v) {
        if (negativeClick != null) {
            negativeClick.onClick(v);
        }
    }

    private static void notifyPositive(View.OnClickListener positiveClick, View v) {
        if (positiveClick != null) {
            positiveClick.onClick(v);
        }
    }

    /**
     * 创建Dialog，提示类型，带图标（不自动显示）
     *
     * @param msg               String
     * @param onDismissListener DialogInterface.OnDismissListener
     */
    public static MDialog showAlert(Context context, @DrawableRes int iconResId, String title, String msg, String msgConfirm, DialogInterface.OnDismissListener onDismissListener) {
        MDialog dialog = new MDialog.Builder(context)
                .setType(MDialog.DIALOGTYPE_ALERT)
                .setTitleVisible(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE)
                .setTitleIcon(iconResId)
                .setTitle(title)
                .setMessage(msg)
                .setTitleTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setOKTextColor(R.color.br_colorTitle)
                .setOKStr(msgConfirm)
                .build();
        // The dismiss listener is set on the built dialog rather than through the builder, so it
        // fires whichever way the dialog is dismissed.
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /**
     * 显示Dialog，提示类型
     */
    public static MDialog showMessageDialog(Context context, String message, String toleft, View.OnClickListener cancelListener, String toRight, View.OnClickListener okListener) {
        // Message size and line spacing come from dimension resources in whole pixels, and the two
        // listeners go to the builder directly, without the null-checking wrappers used by
        // showConfirmFull.
        MDialog builder = new MDialog.Builder(context)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setMessage(message)
                .setMsgTextSize(context.getResources().getDimensionPixelSize(R.dimen.x34))
                .setMsgLineSpace(context.getResources().getDimensionPixelOffset(R.dimen.x16))
                .setMsgGravity(Gravity.CENTER)
                .setCancelTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelStr(toleft)
                .setOKStr(toRight)
                .negativeListener(cancelListener)
                .positiveListener(okListener)
                .build();

        // Being cancelable, the dialog can be closed with the back key without either button
        // listener running.
        builder.setCancelable(true);
        builder.show();
        return builder;
    }

    /**
     * 显示只有一个按钮的消息Dialog
     */
    public static MDialog showMessage(Context context, String message, String buttonText, View.OnClickListener negativeListener) {
        // Single-button dialog: the text and listener go on the cancel (negative) side and no OK
        // text is set. The message size is read with getDimension, a float not rounded to whole
        // pixels.
        MDialog dialog = new MDialog.Builder(context)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setMessage(message)
                .setMsgGravity(Gravity.CENTER)
                .setMsgTextSize(context.getResources().getDimension(R.dimen.x34))
                .setCancelTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelStr(buttonText)
                .negativeListener(v -> notifyClick(negativeListener, v))
                .build();
        dialog.show();
        return dialog;
    }

    /**
     * Same null check as notifyNegative, used by showMessage.
     */
    private static void notifyClick(View.OnClickListener negativeListener, View v) {
        if (negativeListener != null) {
            negativeListener.onClick(v);
        }
    }
}
