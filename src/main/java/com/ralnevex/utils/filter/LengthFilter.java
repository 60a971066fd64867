/*
 * Caps the field at mMax characters, truncating or rejecting each insertion to fit.
 */
package com.ralnevex.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilter implements InputFilter {
    private final int mMax;

    public LengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {

        String text = dest.toString();

        // Drops leading whitespace and then collapses runs of spaces: "  abc  de" becomes "abc
        // de", six characters.
        text = text.substring(text.lastIndexOf(text.trim()));
        text = text.replaceAll(" +", " ");

        // With mMax 10, "abc de" and a five-character source, the total is 11, so the first 4
        // characters are kept.
        if (text.length() + source.toString().length() > mMax) {
            if (source.toString().length() < mMax) {
                // existing text may already exceed the limit
                return source.subSequence(0, Math.max(0, mMax - text.toString().length()));
            } else {
                return "";
            }
        } else {
            return source;
        }
    }

    public int getMax() {
        return mMax;
    }
}
