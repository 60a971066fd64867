/*
 * Base screen that checks necessary permissions, colors the status bar, inflates the subclass
 * layout and binds its views, then builds an optional loading-state helper and a presenter before
 * calling the subclass hooks initView, initData and bindListeners in that order. The BaseView
 * calls go either to that helper or to one shared progress dialog. When useEventBus allows it, the
 * activity registers with EventBus in onStart; it unregisters, unbinds views and detaches the
 * presenter in onDestroy. Finish, home-key and logout events can close it. Every start and finish
 * plays the slide animations.
 */
package com.ralnevex.common.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.permission.NecessaryPermissionsRequestActivity;
import com.ralnevex.main.R;
import com.ralnevex.router.event.FinishActivityEvent;
import com.ralnevex.router.event.HomeKeyEvent;
import com.ralnevex.router.event.LogoutEvent;
import com.ralnevex.ui.statusbar.StatusBarUtil2;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.dialog.CustomProgressDialog;
import com.ralnevex.widget.varyview.VaryViewHelperController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity implements BaseView {

    private Unbinder unbinder;
    /**
     * Set from createPresenter in onCreate and may stay null, so retry and onDestroy check for
     * null before using it.
     */
    protected BasePresenter presenter;
    /**
     * Non-null only when getLoadingTargetView returned a view during onCreate; the loading, empty,
     * tip and refresh methods throw IllegalStateException without it.
     */
    protected VaryViewHelperController varyViewHelper;
    /**
     * One dialog is reused across calls; its dismiss listener clears this field, so the next call
     * after a dismiss builds a new dialog.
     */
    protected ProgressDialog progressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout work, so no subclass hook runs without the permissions; the
        // intent and this class's name go to the request screen, and return stops the rest of
        // onCreate.
        if (!NecessaryPermissionsRequestActivity.hasNecessaryPermissions(this)) {
            NecessaryPermissionsRequestActivity.start(this, getIntent(), getClass().getName());
            finish();
            return;
        }

        if (isStatusBarEnabled()) {
            StatusBarUtil2.setStatusBarColor(this, getStatusBarColor(), isStatusBarLight());
        }

        onPreCreate();

        int layoutId = getLayoutId();
        // A layout id of zero or below finishes the activity before binding, the presenter or any
        // hook runs.
        if (layoutId > 0) {
            setContentView(layoutId);
        } else {
            finish();
            return;
        }

        // Binding must follow setContentView so that the bound views exist.
        unbinder = ButterKnife.bind(this);

        //loading view
        if (getLoadingTargetView() != null) {
            // getLoadingTargetView is called again inside createVaryViewHelper, so an override
            // should return the same view both times.
            varyViewHelper = createVaryViewHelper();
        }

        // The presenter exists before initView, initData and bindListeners, so those hooks can use
        // it.
        presenter = createPresenter();

        initView();

        initData(savedInstanceState);
        bindListeners();
    }

    protected VaryViewHelperController createVaryViewHelper() {
        return new VaryViewHelperController(getLoadingTargetView());
    }

    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * 是否设置状态栏颜色，默认设置
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 是否是浅色状态栏，默认状态栏颜色浅色，字体颜色深色
     */
    protected boolean isStatusBarLight() {
        return true;
    }

    public BasePresenter getPresenter(){
        return presenter;
    }

    /**
     * The presenter under the name Kotlin screens use.
     */
    public BasePresenter getMPresenter() {
        return presenter;
    }

    @ColorRes
    public int getStatusBarColor() {
        return R.color.br_app_status_bar_color;
    }

    protected void onPreCreate() {

    }

    protected abstract void initView();

    protected abstract void bindListeners();


    protected View getLoadingTargetView() {
        return null;
    }

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();


    @Override
    public void showLoading() {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        // Precondition for this method and the other state methods: a loading target view was
        // supplied during onCreate.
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
    public void showEmpty() {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        varyViewHelper.restore();
    }

    /**
     * Retry handler for the network-error state: with no network it only shows a toast; otherwise
     * it shows loading and asks the presenter to reload, if a presenter exists.
     */
    private void onRetryClick(View view) {
        if (!NetWorkUtils.isAvailable(this)) {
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
    public void hideLoading() {
        if (varyViewHelper == null) {
            throw new IllegalStateException("no ViewHelperController");
        }
        // onRetryClick is passed as the retry action of the network-error state.
        varyViewHelper.showNetworkError(this::onRetryClick);
    }

    @Override
    public void showInfo(String msg) {
        showToast(msg,true);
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

        // The style is chosen only when the dialog is created: a first call with canceledOnBack
        // true uses br_CustomProgressDialog, and a later call with false while that dialog still
        // exists keeps it.
        if (progressDialog == null) {
            if (canceledOnBack) {
                progressDialog = new CustomProgressDialog(this,R.style.br_CustomProgressDialog);
            } else {
                progressDialog = new CustomProgressDialog(this, R.style.br_CustomProgressDialogNoDim);
            }
        }

        progressDialog.setOnDismissListener(dialog -> {
            progressDialog = null;
        });

        // An empty or null msg leaves any earlier message in place.
        if (!TextUtils.isEmpty(msg)){
            progressDialog.setMessage(msg);
        }

        // textcolor is a color resource id, and 0 skips it; the cast holds because both branches
        // above create a CustomProgressDialog.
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

    /**
     * Override and return true to use EventBus.
     *
     * @return whether EventBus should be used
     */
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times, but unregistering happens only in onDestroy, so this check
        // keeps EventBus from rejecting a second register call.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean mDestroyed;

    protected boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17; older devices fall back to the flag set in
        // onDestroy or to isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return mDestroyed || super.isFinishing();
        }
    }

    @Override
    public Context getContext2() {
        return getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so code that runs during teardown on older devices already
        // sees the activity as destroyed.
        mDestroyed = true;
        super.onDestroy();
        // The registration check covers subclasses whose useEventBus returns false and that were
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityFinishEvent(FinishActivityEvent event) {
        finish();
    }


    /**
     * 监听Home事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeKeyPressed(HomeKeyEvent event) {
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The animation override follows each start call so that it applies to the transition just
        // requested.
        applyEnterTransition();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        applyEnterTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyEnterTransition();

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from events and from onCreate, plays the slide-down exit.
        applyExitTransition();
    }

    protected void applyEnterTransition() {
        overridePendingTransition(R.anim.br_move_bottom_in_activity, R.anim.br_move_activity_none);
    }

    protected void applyExitTransition() {
        overridePendingTransition(R.anim.br_move_activity_none, R.anim.br_move_bottom_out_activity);
    }


    /**
     * 监听 {@link LogoutEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Subclasses can opt out of closing on logout through shouldFinishOnLogout.
        if (shouldFinishOnLogout()) {
            finish();
        }
    }

    /**
     * 收到退出登录事件是否需要finish，默认全部finish，如果想要某个界面收到退出登录相关事件不finish，override此方法
     * 返回false即可
     *
     * @return true 默认，finish此界面，false ，不用finish此界面
     */
    protected boolean shouldFinishOnLogout() {
        return true;
    }
}
