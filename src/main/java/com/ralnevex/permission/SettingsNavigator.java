package com.ralnevex.permission;

/**
 * 跳转到权限设置页面
 */
public interface SettingsNavigator {
    //到权限设置页
    void execute();
}
