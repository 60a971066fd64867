package com.ralnevex.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class ChineseFilter implements InputFilter {  //只允许中文 输入

    /**
     * This is static and holds the mode of the last ChineseFilter built; each instance filters
     * by its own mode.
     */
    public static boolean isAllowDot;

    private final boolean allowDot;

    public ChineseFilter(boolean isAllowDot) {
        ChineseFilter.isAllowDot = isAllowDot;
        this.allowDot = isAllowDot;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (allowDot) {
            if (!chineseFilter(source.toString())) {
                return "";
            }
        } else {
            if (!chineseFilterNoDot(source.toString())) {
                return "";
            }
        }

        return null;
    }

    /**
     * 只允许中文、中文中输入法 输入
     *
     * @param str
     * @return 如果符合，返回true
     */
    public boolean chineseFilter(String str) {
        // In the regex, "\\·" only escapes the middle dot, so a backslash is not allowed. The
        // no-dot variant differs only by dropping the middle dot.
        String regex = "^[\u4e00-\u9fa5\"\n\t\\·]+$";
        return Pattern.compile(regex).matcher(str).matches();

    }

    public boolean chineseFilterNoDot(String str) {
        String regex = "^[\u4e00-\u9fa5\"\n\t]+$";
        return Pattern.compile(regex).matcher(str).matches();

    }
}
