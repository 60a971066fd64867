/*
 * Installs input filters on an EditText from two settings, a maximum length and a regex flag, and
 * rebuilds the whole filter array whenever either setter is called.
 */
package com.ralnevex.widget.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * EditText with a length limit and an optional character filter. Regex flag 0 lets every
 * character in; flag 1 keeps only Chinese characters, letters, digits, white space and
 * punctuation (emoji and other symbols are dropped).
 */
public class FilterEditText extends EditText {

    private static final Pattern FLAG_1_REJECTED =
            Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9\\s\\p{P}]");

    private int maxLength = -1;
    private int regexFlag;

    public FilterEditText(Context context) {
        super(context);
    }

    public FilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    public void setRegexFlag(int regexFlag) {
        this.regexFlag = regexFlag;
        applyFilters();
    }

    /**
     * setFilters replaces any filters already on the view. The character filter runs before the
     * length filter, so dropped characters do not count toward the limit. A negative maxLength
     * (the default -1) adds no length filter, while 0 blocks all input.
     */
    private void applyFilters() {
        InputFilter regexFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text unchanged. With flag 1, pasting a, b, an
                // emoji and c keeps only "abc", because both halves of the emoji's surrogate pair
                // fall outside the kept ranges.
                if (regexFlag != 1) {
                    return null;
                }
                String input = source.subSequence(start, end).toString();
                String kept = FLAG_1_REJECTED.matcher(input).replaceAll("");
                return kept.equals(input) ? null : kept;
            }
        };
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{regexFilter, new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[]{regexFilter});
        }
    }
}
