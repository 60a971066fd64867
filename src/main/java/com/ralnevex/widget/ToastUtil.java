/*
 * Shows messages as centered toasts from any thread, keeping the context and the toast instances
 * in static fields that every call shares. init must run first, because every display path reads
 * mContext. Each show method hands its work to CommonUtil.runOnUIThread. The custom and "clean"
 * layouts are inflated once on first use and then reused, so a new message replaces the text of
 * that same toast. showToasts instead builds a new system toast on every call.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.ralnevex.main.R;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.net.NetWorkUtils;

/**   
  * @Description: Toast显示工具  
  */
public class ToastUtil {
    /**
     * Set only by init, and read by every show method; it must be assigned before any of them
     * runs.
     */
    private static Context mContext;
    private static Toast mCustomToast;
    private static TextView tv_content;
    private static Toast mCleanCustomToast;
    private static TextView tv_clean_content;
    private static ImageView iv_clean_status;
    private static Toast toast;

    /**
     * 初始化上下文
     * @param context
     */
    public static void init(Context context) {
        ToastUtil.mContext = context;
    }

   /**
    * Goes to the custom-layout toast with short duration, not to showToasts.
    */
   public static void showToast(String msg ){
        showCustomToast(msg);
   }

    public static void showToasts(final String text) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier toast is cancelled before a new one is made, so rapid calls replace
                // the message instead of queueing behind it.
                if (toast == null) {
                    toast = Toast.makeText(mContext.getApplicationContext(), text,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    toast.cancel();
                    toast = Toast.makeText(mContext.getApplicationContext(), text,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.setText(text);
                toast.show();
            }
        });
    }
    /**
     * 展示自定义Toast布局短时间
     * @param resId 消息内容资源id
     */
    public static void showCustomToast(final @StringRes int resId) {
        showCustomToast(mContext.getString(resId));
    }

    /**
     * 展示自定义Toast布局短时间
     * @param content 消息内容
     */
    public static void showCustomToast(String content) {
        showCustomToast(content, Toast.LENGTH_SHORT);
    }

    /**
     * 展示自定义Toast布局
     * @param content 消息内容
     * @param duration 显示时长
     */
    public static void showCustomToast(final String content, final int duration) {
        // Null or empty text shows nothing and posts nothing to the UI thread.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The view is built on the first call only. Later calls reuse mCustomToast and
                // tv_content and change only the text and duration, so the content passed last
                // wins.
                if (mCustomToast == null) {
                    mCustomToast = new Toast(mContext.getApplicationContext());
                    mCustomToast.setGravity(Gravity.CENTER, 0, 0);
                    View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.br_lib_widget_toast_custom,null);
                    tv_content = (TextView) view.findViewById(R.id.tv_content);
                    mCustomToast.setView(view);
                }
                if (tv_content != null) {
                    tv_content.setText(content);
                }
                // The duration is set on every call because the short and long variants share this
                // one toast.
                mCustomToast.setDuration(duration);
                mCustomToast.show();
            }
        });
    }

    /**
     * 展示自定义Toast布局长时间
     * @param content 消息内容
     */
    public static void showCustomLongToast(String content) {
        showCustomToast(content, Toast.LENGTH_LONG);
    }


    /**
     * Uses the same single-instance pattern as showCustomToast, with an added icon. Its duration
     * is fixed to short when the toast is first built, and bgRes replaces the icon's background on
     * every call.
     */
    public static void showCleanToast(final SpannableString text, final int bgRes) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mCleanCustomToast == null) {
                    mCleanCustomToast = new Toast(mContext.getApplicationContext());
                    mCleanCustomToast.setGravity(Gravity.CENTER, 0, 0);
                    mCleanCustomToast.setDuration(Toast.LENGTH_SHORT);
                    View view = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.br_lib_widget_toast_clean_custom, null);
                    tv_clean_content = (TextView) view.findViewById(R.id.tv_content);
                    iv_clean_status = (ImageView) view.findViewById(R.id.iv_clean_status);
                    mCleanCustomToast.setView(view);
                }
                if (tv_clean_content != null) {
                    tv_clean_content.setText(text);
                    iv_clean_status.setBackgroundResource(bgRes);
                }
                mCleanCustomToast.show();
            }
        });
    }

    public static void showNetworkErrorMsg() {
        int msg = R.string.br_lib_widget_net_error;
        // If NetWorkUtils reports no usable connection, the "not available" string is shown;
        // otherwise the general network error string is used. The text is shown through showToast.
        if (!NetWorkUtils.isAvailable(mContext.getApplicationContext())) {
            msg = R.string.br_lib_widget_network_not_available;
        }
        showToast(mContext.getApplicationContext().getString(msg));
    }

}
