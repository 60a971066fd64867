/*
 * Binds six views of MainActivity from a source view tree into the activity's fields and clears
 * those fields again on unbind. The constructor looks each view up by id, casting it where a type
 * is given, and unbind nulls the same six fields so the binding can be released only once.
 */
package com.ralnevex.main.function.main.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.lottie.LottieAnimationView;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.widget.KeyboardLayout;
import com.ralnevex.widget.WaveView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    // Each required lookup throws an exception naming the field when the id is absent from source,
    // so the layout must contain all six ids before the activity can bind.
    activity.mKeyboardLayout = Utils.findRequiredViewAsType(source, R.id.kl_root, "field 'mKeyboardLayout'", KeyboardLayout.class);
    activity.mIvVoice = Utils.findRequiredView(source, R.id.iv_voice, "field 'mIvVoice'");
    activity.mLavVoiceSendLoading = Utils.findRequiredViewAsType(source, R.id.lav_voice_send_loading, "field 'mLavVoiceSendLoading'", LottieAnimationView.class);
    activity.mFlContentDailyReminder = Utils.findRequiredViewAsType(source, R.id.fl_content_daily_reminder, "field 'mFlContentDailyReminder'", FrameLayout.class);
    activity.mFlContentQuestionRecommend = Utils.findRequiredViewAsType(source, R.id.fl_content_question_recommend, "field 'mFlContentQuestionRecommend'", FrameLayout.class);
    activity.mBixbyMicView = Utils.findRequiredViewAsType(source, R.id.bmv, "field 'mBixbyMicView'", WaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.activity;
    // A second unbind call lands here, because the first call already cleared the stored activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means the activity is no longer held by this binding even if a
    // later step fails.
    this.activity = null;

    target.mKeyboardLayout = null;
    target.mIvVoice = null;
    target.mLavVoiceSendLoading = null;
    target.mFlContentDailyReminder = null;
    target.mFlContentQuestionRecommend = null;
    target.mBixbyMicView = null;
  }
}
