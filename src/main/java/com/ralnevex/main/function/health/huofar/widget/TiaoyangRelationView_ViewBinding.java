/*
 * Fills the view's annotated fields by looking up four required children by id in a source view,
 * casting each to its expected type, and then clears them again in unbind.
 */
package com.ralnevex.main.function.health.huofar.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.main.R;

public class TiaoyangRelationView_ViewBinding implements Unbinder {
  private TiaoyangRelationView target;

  @UiThread
  public TiaoyangRelationView_ViewBinding(TiaoyangRelationView target) {
    // With one argument, the target view itself is the root for the lookups.
    this(target, target);
  }

  @UiThread
  public TiaoyangRelationView_ViewBinding(TiaoyangRelationView target, View source) {
    this.target = target;

    target.mGoodsImg = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'mGoodsImg'", ImageView.class);
    target.mGoodsTitle = Utils.findRequiredViewAsType(source, R.id.goods_title, "field 'mGoodsTitle'", TextView.class);
    target.mGoodsTags = Utils.findRequiredViewAsType(source, R.id.goods_tags, "field 'mGoodsTags'", FlowLayout.class);
    target.mGoodsDesc = Utils.findRequiredViewAsType(source, R.id.goods_desc, "field 'mGoodsDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TiaoyangRelationView target = this.target;
    // Calling unbind a second time throws, because the target reference was cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later unbind hits the check
    // above.
    this.target = null;

    target.mGoodsImg = null;
    target.mGoodsTitle = null;
    target.mGoodsTags = null;
    target.mGoodsDesc = null;
  }
}
