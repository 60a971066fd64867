/*
 * Binds HealthCollectActivity's views and click handlers for ButterKnife. The constructor looks up
 * each id inside the source view, checks and casts its type, and assigns the view to the
 * activity's field. It also wires the back, edit, delete and select-all views to the activity's
 * onClick through DebouncingOnClickListener. unbind nulls every field, detaches those four
 * listeners, and throws if called a second time.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnevex.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HealthCollectActivity_ViewBinding implements Unbinder {
    private HealthCollectActivity target;

    /**
     * Kept only so unbind can remove the listeners from these four views.
     */
    private View backLeftView;
    private View titlebarEditView;
    private View deleteView;
    private View selectAllView;

    @UiThread
    public HealthCollectActivity_ViewBinding(final HealthCollectActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception message if the id is missing from the
        // layout or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
        target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
        backLeftView = view;
        // DebouncingOnClickListener drops a click that arrives while a previous one is still
        // pending. A rapid double tap on Edit or Delete therefore reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btTitlebarEdit' and method 'onClick'");
        target.btTitlebarEdit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btTitlebarEdit'", Button.class);
        titlebarEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rvRecyclerview = Utils.findRequiredViewAsType(source, R.id.rv_healthcollect_list, "field 'rvRecyclerview'", RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_healthcollect_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
        // Bound as a plain View with no cast, which matches the field's declared type.
        target.llMain = Utils.findRequiredView(source, R.id.ll_healthcollect, "field 'llMain'");
        target.rlButton = Utils.findRequiredViewAsType(source, R.id.rl_videohistory_button, "field 'rlButton'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_videohistory_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_videohistory_delete, "field 'tvDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_videohistory_selectall, "field 'tvSelectAll' and method 'onClick'");
        target.tvSelectAll = Utils.castView(view, R.id.tv_videohistory_selectall, "field 'tvSelectAll'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.vBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'vBottomLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HealthCollectActivity target = this.target;
        // target is nulled on the first call, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBackLeft = null;
        target.tvTitle = null;
        target.btTitlebarEdit = null;
        target.rvRecyclerview = null;
        target.mRefresh = null;
        target.llMain = null;
        target.rlButton = null;
        target.tvDelete = null;
        target.tvSelectAll = null;
        target.vBottomLine = null;

        // Removing the listeners stops the views from keeping a reference to the activity through
        // the anonymous click handlers.
        backLeftView.setOnClickListener(null);
        backLeftView = null;
        titlebarEditView.setOnClickListener(null);
        titlebarEditView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
    }
}
