/*
 * Callbacks through which the voice presenter reports results, errors, speech end and
 * cancellation.
 */
package com.ralnevex.main.function.health.voice.view;

import com.ralnevex.common.base.view.BaseView;

public interface VoiceView2 extends BaseView {

    void showResult(String result);
    void showError2(String errorMsg);
    void endOfSpeech();

    void onSearchCancelled();
}
