/*
 * Shows and hides the soft keyboard through InputMethodManager, optionally after a delay and with
 * the cursor moved to the end of the text.
 */
package com.ralnevex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Activity activity) {
        // Uses the decor view's window token, so no focused view is needed. HIDE_NOT_ALWAYS leaves
        // open a keyboard that was shown with SHOW_FORCED.
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(activity.getWindow()
                .getDecorView()
                .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(EditText editText) {
        // Focus is requested first because the input method shows only for the view that has
        // focus.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * 显示键盘，并选择到文本最后
     */
    public static void showSoftInputSelect(EditText editText) {
        showSoftInputSelect(editText, 300);
    }

    /**
     * 显示键盘，并选择到文本最后
     *
     * @param et    输入框
     * @param delay 延迟毫秒数
     */
    public static void showSoftInputSelect(final EditText et, long delay) {
        // Runs on the view's UI thread after the delay. Using the text length as the selection
        // index puts the cursor after the last character.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(et);
                et.setSelection(et.getText().length());
            }
        }, delay);
    }
}
