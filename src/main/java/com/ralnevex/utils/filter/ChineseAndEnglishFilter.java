/*
 * Accepts an inserted chunk only if every character is an ASCII letter, a CJK ideograph, a double
 * quote, a newline, a tab or a middle dot.
 */
package com.ralnevex.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class ChineseAndEnglishFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" drops the whole chunk, not just the bad characters. A deletion has an empty
        // source, which fails the match, but returning "" still lets it through.
        if (!chineseAndEnglishFilter(source.toString())) {
            return "";
        }
        return null;
    }

    /**
     * 只允许中文、英文中输入法 输入
     *
     * @param str
     * @return 如果符合，返回true
     */
    public boolean chineseAndEnglishFilter(String str) {
        String regex = "^[a-zA-Z\u4E00-\u9FA5\"\n\t\\·]+$";
        return Pattern.compile(regex).matcher(str).matches();

    }

}
