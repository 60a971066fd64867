package com.ralnevex.main.common.helper;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * In-memory view of the AI insurance config that ConfigCache stores: the sales switch and the
 * insurance phrases. Both are read from ConfigCache on first use and kept until refresh, reset,
 * clear or clearCache drops them, so the next check reads the stored config again.
 */
public class AiInsuranceCache {

    private static volatile Boolean sEnabled;
    private static volatile Set<String> sWords;

    /**
     * Whether the insurance service is sold, that is whether the stored sales switch is 1.
     */
    public static boolean isEnabled() {
        Boolean enabled = sEnabled;
        if (enabled == null) {
            enabled = ConfigCache.getChinaLifeSalesSwitch() == 1;
            sEnabled = enabled;
        }
        return enabled;
    }

    /**
     * Same test as {@link #matches(String)}.
     */
    public static boolean isValid(String text) {
        return matches(text);
    }

    /**
     * True when the text is one of the insurance phrases. Punctuation and spaces are ignored on
     * both sides, so a recognised "示例保险靠谱吗？" matches the phrase "示例保险靠谱吗".
     */
    public static boolean matches(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Set<String> words = sWords;
        if (words == null) {
            words = new HashSet<>();
            List<String> list = ConfigCache.getChinaLifeWords();
            if (list != null) {
                for (String word : list) {
                    if (!TextUtils.isEmpty(word)) {
                        words.add(normalize(word));
                    }
                }
            }
            sWords = words;
        }
        return words.contains(normalize(text));
    }

    /**
     * Drops both values and reads them again at once, so a config synced in the meantime applies.
     */
    public static void refresh() {
        clearCache();
        isEnabled();
    }

    /**
     * Drops the cached switch; the phrases are kept.
     */
    public static void reset() {
        sEnabled = null;
    }

    /**
     * Drops the cached phrases; the switch is kept.
     */
    public static void clear() {
        sWords = null;
    }

    public static void clearCache() {
        sEnabled = null;
        sWords = null;
    }

    private static String normalize(String text) {
        return text.replaceAll("[\\p{P}\\s]", "");
    }
}
