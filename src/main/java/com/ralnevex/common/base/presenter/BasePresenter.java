/*
 * Base presenter that is also the network response callback: results and failures are passed to
 * the abstract onData and onError only while the presenter is attached, so replies that arrive
 * after detachView are dropped without notice. The view is nullable and can be replaced through
 * attachView. The context is taken from the view at construction and kept across detach and
 * reattach.
 */
package com.ralnevex.common.base.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.common.base.view.BaseView;

import org.jetbrains.annotations.NotNull;

public abstract class BasePresenter<T, K extends BaseView> extends ResponseCallback<T> {

    @Nullable
    protected K view;
    protected Context context;
    protected boolean detached;

    public BasePresenter(@NonNull K view) {
        this.context = view.getContext2();
        this.view = view;
    }

    /**
     * Final so subclasses cannot bypass the detached check; they override onError instead.
     */
    @Override
    public final void onFail(int errCode, @NotNull String msg) {
        if (!detached) {
            onError(errCode, msg);
        }
    }

    @Override
    public final void onSuccess(T data) {
        if (!detached) {
            onData(data);
        }
    }

    public abstract void onData(T data);

    public abstract void loadData();

    public abstract void onError(int errCode, String error);

    /**
     * 解绑 view
     */
    public void detachView() {
        this.view = null;
        this.detached = true;
    }

    /**
     * 绑定 View
     *
     * @param view 实现了 BaseView 的对象
     */
    public void attachView(Object view) {

        // Objects that are not a BaseView are ignored and leave the detached flag unchanged; the
        // cast to K is unchecked.
        if (view instanceof BaseView) {
            this.view = (K) view;
            detached = false;
        }
    }

    /**
     * The view under the name MainPagePresenter uses.
     */
    @Nullable
    public K getMvpView() {
        return view;
    }

    /**
     * The application context under the name Kotlin presenters use.
     */
    public Context getMAppCtx() {
        return context;
    }

    public enum RequestMode {
        FIRST,
        LOAD_MORE,
        REFRESH
    }

    protected RequestMode requestMode = RequestMode.FIRST;

}
