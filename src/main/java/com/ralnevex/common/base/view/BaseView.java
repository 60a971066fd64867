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
     * 加载成功：收起加载布局，显示内容
     */
    void showEmpty();

    void showLoading();

    /**
     * 加载失败：显示网络错误布局（可点击重试）
     */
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

    /**
     * 同 showEmpty：加载成功，显示内容
     */
    default void showContent() {
        showEmpty();
    }

    /**
     * 没有数据：显示带提示的空布局
     */
    default void showNoData(String msg) {
        showError(msg);
    }

    /**
     * 同 hideLoading：加载失败，显示网络错误布局
     */
    default void showError() {
        hideLoading();
    }

    /**
     * 显示进度对话框（同 showInfo）
     */
    default void showProgressDialog(String msg) {
        showInfo(msg);
    }

    /**
     * 关闭进度对话框（同 showNetworkError）
     */
    default void dismissProgressDialog() {
        showNetworkError();
    }
}
