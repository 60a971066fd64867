/*
 * Contract for turning a raw text string into a processed string.
 */
package com.ralnevex.voice.sdk;

/**
 * 语义文本处理器
 */
public interface TextProcessor {

    String process(String rawText);
}
