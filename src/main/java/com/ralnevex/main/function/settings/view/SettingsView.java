package com.ralnevex.main.function.settings.view;

import com.ralnevex.common.base.view.BaseView;

/**
 * 设置的View接口
 */
public interface SettingsView extends BaseView{
    /**
     * 展示信息
     */
    void showMessage(String message);
}
