package com.ralnevex.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A builder whose setters return this, plus queries used by PermissionActivity. LegacyRequest
 * ignores the rationale, dialog type and tag, and always reports CONFIRM. getDeniedPermissions
 * returns the not-yet-granted subset, which drives both the dialog text and the final result.
 */
public interface Request {

    //始终为确定
    int DIALOG_TYPE_ALERT = 0;
    //用户可点取消
    int DIALOG_TYPE_CONFIRM = 1;

    /**
     * 设置权限组。
     *
     * @param permissions 需要请求的权限。
     * @return 权限请求构建者。
     */
    @NonNull
    Request permission(String... permissions);

    /**
     * 设置权限组。
     *
     * @param groups 需要请求的权限。
     * @return 权限请求构建者。
     */
    @NonNull
    Request permission(String[]... groups);

    /**
     * 设置缺失权限时的提示语
     *
     * @param provider {@link MessageProvider}
     * @return 权限请求构建者。
     */
    @NonNull
    Request rationale(MessageProvider provider);

    /**
     * 授予权限时回调。
     *
     * @param action 权限回调。
     * @return 权限请求构建者。
     */
    @NonNull
    Request onGranted(Action action);

    /**
     * 未授予权限时回调。
     *
     * @return 权限请求构建者。
     */
    @NonNull
    Request onDenied(Action action);

    /**
     * 开始执行请求授权和回调
     */
    void start();

    /**
     * 检查权限是否已经全部授予。
     *
     * @return true：是；否则返回false。
     */
    boolean check();

    //获取宿主context
    Context getContext();

    /**
     * 获取权限集合
     * @return permissions
     */
    String[] getPermissions();

    /**
     * 设置弹窗类型
     * @param getType {@link Request#DIALOG_TYPE_ALERT} {@link Request#DIALOG_TYPE_CONFIRM}
     */
    Request setDialogType(int getType);

    /**
     * 设置标签，相同标签的等待中请求会被替换
     */
    Request setTag(Object tag);

    /**
     *
     * @return {@link Request#DIALOG_TYPE_ALERT} {@link Request#DIALOG_TYPE_CONFIRM}
     */
    int getDialogType();

    /**
     * 获取传入的权限列表中，未授权的部分
     * @param permissions 权限组
     * @return 权限组
     */
    List<String> getDeniedPermissions(@NonNull String... permissions);

}
