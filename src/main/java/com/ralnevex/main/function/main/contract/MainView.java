package com.ralnevex.main.function.main.contract;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ralnevex.common.base.view.BaseView;

/**
 * View side of the main screen contract. The presenter drives it through these calls.
 */
public interface MainView extends BaseView {

    void showErrorDialog(int viewLayoutId, String msg, String okText);

    /**
     * May return null, so every caller must check before using the Activity.
     */
    @Nullable
    Activity getActivity();

    void showLoading();

    void hideLoading();

    /**
     * The user's app is not activated: open activation and leave the main screen.
     */
    void goActivation();
}
