/*
 * Fills the voice search screen's five view fields from a source view and clears them again on
 * unbind. The binding holds its target until unbind, so a second unbind can be detected.
 */
package com.ralnevex.main.function.health.voice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.widget.WaveformView;

public class VoiceSearchActivity_ViewBinding implements Unbinder {
  private VoiceSearchActivity target;

  @UiThread
  public VoiceSearchActivity_ViewBinding(VoiceSearchActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the string names the field in
    // the failure message.
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mivNotSpeak = Utils.findRequiredViewAsType(source, R.id.iv_not_speak, "field 'mivNotSpeak'", ImageView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatus'", TextView.class);
    target.mVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voicesearch_title, "field 'mVoiceTip'", TextView.class);
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform_view, "field 'mWaveformView'", WaveformView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceSearchActivity target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity's views are no longer referenced through them.
    target.mPbLoading = null;
    target.mivNotSpeak = null;
    target.mStatus = null;
    target.mVoiceTip = null;
    target.mWaveformView = null;
  }
}
