/*
 * Checks AiInsuranceCache: matching of its built-in phrases after clearCache, and the cached sales
 * switch read from SPConfigUtils.
 */
package com.ralnevex.main.common.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnevex.utils.sp.SPConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiInsuranceCacheTest {

    @Test
    public void defaultPhrasesMatchIgnoringPunctuationAndSpaces() {
        AiInsuranceCache.clearCache();
        // Surrounding punctuation and spaces are ignored, but a phrase cut short does not match.
        // Empty text and null both give false rather than an error.
        assertTrue(AiInsuranceCache.matches("示例保险靠谱吗？"));
        assertTrue(AiInsuranceCache.isValid(" 什么是两全保险。"));
        assertTrue(AiInsuranceCache.matches("相知多年值得托付"));
        assertFalse(AiInsuranceCache.matches("示例保险"));
        assertFalse(AiInsuranceCache.matches(""));
        assertFalse(AiInsuranceCache.matches(null));
    }

    @Test
    public void salesSwitchIsReadOnceAndAgainAfterReset() {
        // isEnabled keeps the first value it read. Writing 1 changes nothing until reset(), and
        // refresh() after writing 2 turns it off. Unset and 2 both read as off, and 1 reads as on.
        AiInsuranceCache.clearCache();
        assertFalse(AiInsuranceCache.isEnabled());
        SPConfigUtils.putInt("chinalife_salesswitch", 1);
        assertFalse(AiInsuranceCache.isEnabled());
        AiInsuranceCache.reset();
        assertTrue(AiInsuranceCache.isEnabled());
        SPConfigUtils.putInt("chinalife_salesswitch", 2);
        AiInsuranceCache.refresh();
        assertFalse(AiInsuranceCache.isEnabled());
    }
}
