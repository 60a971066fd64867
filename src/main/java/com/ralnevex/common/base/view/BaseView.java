package com.ralnevex.common.base.view;

import android.content.Context;

import androidx.annotation.DrawableRes;

/**
 * Contract a screen implements so a presenter can drive it. Feedback, loading, empty/error layouts
 * and refresh state all go through here.
 */
public interface BaseView {

    /**
     * 显示Toast
     *
     * @param message  信息
     */
    void showToast(String message, boolean isCenter);

    /**
     * 显示Toast,Info类型
     *
     * @param msg 信息
     */
    void showInfo(String msg);

    /**
     * 显示Toast，错误类型
     *
     * @param msg 信息
     */
    void showError(String msg);

    /**
     * 显示Toast，警告类型
     *
     * @param resId resId
     * @param msg 信息
     */
    void showTip(@DrawableRes int resId, String msg);

    /**
     * 显示网络加载失败的布局
     */
    void showNetworkError();

    /**
     * 显示网络加载数据为空的布局
     */
    void showEmpty();

    void showLoading();

    void hideLoading();

    /**
     * 获取上下文，以便Presenter使用
     *
     * @return Context
     */
    Context getContext2();

    /**
     * 刷新布局下拉刷新状态
     *
     * @param loading 加载状态
     */
    void setRefreshing(boolean loading);
}
