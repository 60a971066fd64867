package com.ralnevex.widget.varyview;

import android.content.Context;
import android.view.View;

/**
 * 定义IVaryViewHelper接口，用来负责切换不同状态布局的显示。
 */
public interface IVaryViewHelper {
    /**
     * 获取当前显示的View
     */
    View getCurrentLayout();

    /**
     * 恢复视图布局
     */
    void restoreView();

    /**
     * 显示不同的布局
     * @param view
     */
    void showLayout(View view);

    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * 导入布局
     * @param layoutResId
     */
    View inflate(int layoutResId);

    /**
     * 获取原始View
     */
    View getView();
}
