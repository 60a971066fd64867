/*
 * Base fragment that inflates its layout once and keeps the root view across view recreation,
 * together with its loading-state helper and presenter. Later onCreateView calls detach that
 * cached view from any old parent, bind views to it again and re-attach the presenter.
 * onSaveInstanceState, onResume and onDestroyView keep two flags, isStateSaved and
 * isViewDestroyed; onDestroyView uses them to decide whether to remove the root view from its
 * parent, and getView uses them to choose which view to return. BaseView calls go to the helper or
 * to one shared progress dialog. EventBus is off by default; when enabled, the fragment registers
 * in onCreate and unregisters in onDestroy.
 */
package com.ralnevex.common.base.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.dialog.CustomProgressDialog;
import com.ralnevex.widget.varyview.VaryViewHelperController;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    /**
     * Created once with the root view; it is null unless createPresenter is overridden.
     */
    protected T presenter;
    /**
     * Reused dialog; its dismiss listener resets this field to null.
     */
    private ProgressDialog progressDialog;
    protected VaryViewHelperController varyViewHelper;
    /**
     * True from onSaveInstanceState until the next onResume or onCreateView, and read by
     * onDestroyView.
     */
    private boolean isStateSaved;
    private Unbinder unbinder;

    /**
     * 是否销毁了view
     */
    protected boolean isViewDestroyed;


    /**
     * Bundle given to the latest onCreateView call; it is null when no state was restored.
     */
    @Nullable
    protected Bundle savedInstanceState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Inflated once per fragment instance; no code here sets it back to null, so it survives
     * onDestroyView.
     */
    protected View rootView;

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        isViewDestroyed = false;
        isStateSaved = false;
        // The root view outlives onDestroyView. Inflation, createPresenter and initViews therefore
        // run once per fragment instance, not once per view; binding runs once per view, as
        // onDestroyView unbinds.
        if (rootView == null) {
            // The inflater parameter is marked nullable, so a null inflater falls back to one
            // built from the fragment's context.
            if (inflater != null) {
                rootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
            }

            onViewInflated(rootView);

            // Views are bound before the helper and presenter are made, so getLoadingTargetView
            // and initViews can use bound fields.
            unbinder = ButterKnife.bind(this, rootView);
            //loading view
            if (getLoadingTargetView() != null) {
                varyViewHelper = new VaryViewHelperController(getLoadingTargetView());
            }
            presenter = createPresenter();
            initViews();
        } else {
            // A view that still has a parent makes addView throw IllegalStateException, so the
            // cached view is detached before it is returned again.
            detachFromParent();
            unbinder = ButterKnife.bind(this, rootView);

            if (presenter != null) {
                presenter.attachView(this);
            }
        }

        onViewReady();
        return rootView;
    }

    /**
     * The root view from its inflation on, so that look-ups from onViewInflated, initViews and
     * onViewReady find it before onCreateView returns it; after onDestroyView, the fragment's own.
     */
    @Nullable
    @Override
    public View getView() {
        // Before onCreateView returns, the framework's view is still unset, so rootView is
        // returned while the view is live.
        return isViewDestroyed ? super.getView() : rootView;
    }

    /**
     * The presenter under the name Kotlin screens use.
     */
    public T getMPresenter() {
        return presenter;
    }

    /**
     * True while the view exists (between onCreateView and onDestroyView).
     */
    protected boolean isViewReady() {
        return !isViewDestroyed;
    }

    /**
     * root view交给外部来处理
     */
    protected void onViewInflated(View rootView) {

    }

    /**
     * 返回rootView
     */
    public View getRootView() {

        return rootView;
    }

    @Override
    public Context getContext2() {
        // Goes through getActivity, so the fragment must be attached when this is called.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no events reach this fragment during teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.e("fragment onDetach");
    }

    @Override
    public void showLoading() {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        varyViewHelper.showLoading("");
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        varyViewHelper.showLoading(refreshing, "");
    }

    @Override
    public void hideLoading() {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        varyViewHelper.showNetworkError(this::onRetryClick);
    }

    @Override
    public void showEmpty() {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        varyViewHelper.restore();
    }

    /**
     * With no network it only shows a toast; otherwise it shows loading and reloads through the
     * presenter, if one exists.
     */
    private void onRetryClick(View view) {
        if (!NetWorkUtils.isAvailable(getContext())) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        showLoading();
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public void showError(String text) {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        varyViewHelper.showEmpty(text);
    }

    @Override
    public void showTip(@DrawableRes int resId, String text) {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        varyViewHelper.showEmpty(resId, text);
    }

    @Override
    public void showInfo(String msg) {
        showToast(msg, true);
    }

    /**
     * 显示对话框
     *
     * @param msg                  提示信息
     * @param canceledOnTouchOutside 点击菊花以外的地方是否关闭对话框
     */
    @Override
    public void showToast(String msg, boolean canceledOnTouchOutside) {
        showProgressDialogFull(msg, 0, 0, canceledOnTouchOutside, true);
    }

    /**
     * 显示对话框
     */
    public void showProgressDialogFull(String msg, int textLength,
                                       int textcolor, boolean canceledOnTouchOutside, boolean canceledOnBack) {

        // As in the activity, canceledOnBack picks the style only when the dialog is first built;
        // a dialog that already exists keeps its style.
        if (progressDialog == null) {
            if (canceledOnBack) {
                progressDialog = new CustomProgressDialog(getActivity(),R.style.br_CustomProgressDialog);
            } else {
                progressDialog = new CustomProgressDialog(getActivity(), R.style.br_CustomProgressDialogNoDim);
            }
        }

        progressDialog.setOnDismissListener(dialog -> {
            progressDialog = null;
        });

        if (!TextUtils.isEmpty(msg)){
            progressDialog.setMessage(msg);
        }

        // textcolor is a color resource id, and 0 skips it; the cast holds because both branches
        // build a CustomProgressDialog.
        if (textcolor != 0) {
            ((CustomProgressDialog) progressDialog).setTxtColor(
                    getResources().getColor(textcolor));
        }

        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);// 触摸对话框以外部分时是否关闭对话框
    }

    @Override
    public void showNetworkError() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming means no saved state is pending, so the next onDestroyView leaves the view
        // attached.
        isStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        isStateSaved = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView, so each view lifetime binds and unbinds once.
        unbinder.unbind();

        isViewDestroyed = true;

        // When state was saved, for example on backgrounding, the cached root view is removed from
        // its parent here instead of waiting for the next onCreateView.
        if (isStateSaved) {
            detachFromParent();
        }
    }

    /**
     * 从父布局中移除view
     */
    protected void detachFromParent() {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                // A disappearing transition or a running animation can keep the child held by the
                // parent, so both are ended before removeView.
                parent.endViewTransition(rootView);
                rootView.clearAnimation();
                parent.removeView(rootView);
            }
        }
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        // Optional method.
    }

    protected void onViewReady() {
        // Optional method.
    }

    /**
     * Provide layout id resource for this fragment view.
     *
     * @return the layout RES ID
     */
    protected abstract int getLayoutId();

    /**
     * Determine whether {@linkplain org.greenrobot.eventbus.EventBus} is should be used.
     * Override and return true.
     *
     * @return whether event bus is should be used
     */
    protected boolean useEventBus() {
        // With false, onCreate skips registration, and onDestroy's registration check skips
        // unregistering.
        return false;
    }

    @Nullable
    public View getLoadingTargetView() {
        // When this returns null no helper is made, and the loading, empty, tip and refresh
        // methods throw IllegalStateException.
        return null;
    }

    @Nullable
    protected T createPresenter() {
        return null;
    }
}
