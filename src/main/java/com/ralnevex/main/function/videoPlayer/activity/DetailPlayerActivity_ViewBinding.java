/*
 * Binds DetailPlayerActivity's mDetailPlayer field to the LandLayoutVideo with id detail_player
 * inside the given source view, failing if it is absent, and unbind nulls that field again; target
 * is cleared first, so a second unbind throws IllegalStateException.
 */
package com.ralnevex.main.function.videoPlayer.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.ralnevex.main.function.videoPlayer.widget.LandLayoutVideo;

public class DetailPlayerActivity_ViewBinding implements Unbinder {
  private DetailPlayerActivity target;

  @UiThread
  public DetailPlayerActivity_ViewBinding(DetailPlayerActivity target, View source) {
    this.target = target;

    target.mDetailPlayer = Utils.findRequiredViewAsType(source, R.id.detail_player, "field 'mDetailPlayer'", LandLayoutVideo.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDetailPlayer = null;
  }
}
