/*
 * Lets other code read or change a card view's background, shadow padding, minimum size and
 * corner-overlap flag through one interface.
 */
package com.ralnevex.scardview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardViewDelegate {

    Drawable getCardBackground();
    View getCardView();
    void setCardBackground(Drawable drawable);
    boolean getPreventCornerOverlap();
    void setShadowPadding(int left, int top, int right, int bottom);
    void setMinWidthHeightInternal(int width, int height);

}
