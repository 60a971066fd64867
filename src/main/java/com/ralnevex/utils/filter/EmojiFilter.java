package com.ralnevex.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (and the joiners and selectors that build them) from typed or pasted text.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean removed = false;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                removed = true;
            } else {
                sb.append(source, i, i + count);
            }
            i += count;
        }
        // null keeps the source as it is
        return removed ? sb.toString() : null;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF   // pictographs, emoticons, flags, ...
                || codePoint >= 0x2600 && codePoint <= 0x27BF  // miscellaneous symbols, dingbats
                || codePoint >= 0x2300 && codePoint <= 0x23FF  // technical symbols (⌚, ⏰, ...)
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF  // arrows and stars (⭐, ⬆, ...)
                || codePoint >= 0xFE00 && codePoint <= 0xFE0F  // variation selectors
                || codePoint >= 0xE0020 && codePoint <= 0xE007F // tag characters
                || codePoint == 0x200D                          // zero width joiner
                || codePoint == 0x20E3;                         // keycap
    }
}
