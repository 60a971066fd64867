/*
 * Scales and fades ViewPager pages by their distance from the centred page, pivoting each page on
 * the edge nearest the centre so neighbouring pages shrink toward it.
 */
package com.ralnevex.main.function.main.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ScalePagerTransformer implements ViewPager.PageTransformer {
    /**
     * 最大缩放？
     */
    final float SCALE_MAX = 0.9144893f;
    /**
     * 最大透明度
     */
    final float ALPHA_MAX = 0.5F;

    /**
     * 用来保存两个页面之间的间距
     */
    private int mPageMargin;

    @Override
    public void transformPage(@NonNull View page, float position) {

        // Scale falls linearly by 1 - SCALE_MAX per page of offset: position 0 gives 1, ±0.5 gives
        // about 0.957 and ±1 gives about 0.914.
        float tempScale = position < 0 ? 1 + (1 - SCALE_MAX) * position : 1 - (1 - SCALE_MAX) * position;

        // Alpha falls the same way, reaching 0.5 at ±1; beyond ±2 it turns negative, and the
        // Math.abs below makes it rise again.
        float alpha = position < 0 ? 1 + (1 - ALPHA_MAX) * position : 1 - (1 - ALPHA_MAX) * position;

        // Pages on the left pivot on their right edge and pages on the right pivot on their left
        // edge, both at mid-height.
        if (position < 0) {
            page.setPivotX(page.getWidth());
            page.setPivotY(page.getHeight() / 2);
        } else {
            page.setPivotX(0);
            page.setPivotY(page.getHeight() / 2);
        }


        page.setScaleX(tempScale);
        page.setScaleY(tempScale);
        page.setAlpha(Math.abs(alpha));
    }

    /**
     * @param position     动画状态值
     * @param positionOffset 未使用
     *
     * @return 原样返回 position
     */
    private float fixPosition(float position, float positionOffset) {
        int sign = position < 0 ? -1 : position == 0 ? 0 : 1;
        return position;
    }

    public void setPageMargin(int pageMargin) {
        mPageMargin = pageMargin;
    }
}
