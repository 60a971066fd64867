/*
 * Connects MyExpertListActivity to its inflated views for ButterKnife. The constructor looks up
 * each required view by id and casts it into the matching activity field. It gives each of the
 * five clickable views a debouncing listener that forwards to the activity's onClick. Views with a
 * listener are kept in fields so that unbind can detach them. unbind may run only once and clears
 * every activity field and listener.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class MyExpertListActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; set to null by unbind, which is how a second unbind is detected.
     */
    private MyExpertListActivity target;

    /**
     * Kept only to remove their click listeners in unbind; the mic and search icon views have no
     * field on the activity.
     */
    private View micView;
    private View editButtonView;
    private View searchIconView;
    private View healthInfoView;
    private View backLeftView;

    @UiThread
    public MyExpertListActivity_ViewBinding(final MyExpertListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from source, and this description names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ll_back_left, "field 'llBackLeft' and method 'onClick'");
        target.llBackLeft = Utils.castView(view, R.id.ll_back_left, "field 'llBackLeft'", LinearLayout.class);
        backLeftView = view;
        // Debouncing keeps a quick double tap from reaching onClick twice, which would otherwise
        // open two search or history screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_titlebar_edit, "field 'btEdit' and method 'onClick'");
        target.btEdit = Utils.castView(view, R.id.bt_titlebar_edit, "field 'btEdit'", Button.class);
        editButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rvHealthTags = Utils.findRequiredViewAsType(source, R.id.rv_health_tags, "field 'rvHealthTags'", RecyclerView.class);
        target.rl_main_view = Utils.findRequiredViewAsType(source, R.id.rl_main_view, "field 'rl_main_view'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_healthinfo, "field 'tv_healthinfo' and method 'onClick'");
        target.tv_healthinfo = Utils.castView(view, R.id.tv_healthinfo, "field 'tv_healthinfo'", TextView.class);
        healthInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.et_healthinfo = Utils.findRequiredViewAsType(source, R.id.et_healthinfo, "field 'et_healthinfo'", EditText.class);
        // No activity field for the mic; only its click is bound.
        view = Utils.findRequiredView(source, R.id.ll_healthinfo_mic, "method 'onClick'");
        micView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_healthinfo_searchicon, "method 'onClick'");
        searchIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyExpertListActivity target = this.target;
        // A second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared before anything else, so the guard above holds for any later call.
        this.target = null;


        target.llBackLeft = null;
        target.tvTitle = null;
        target.btEdit = null;
        target.rvHealthTags = null;
        target.rl_main_view = null;
        target.tv_healthinfo = null;
        target.et_healthinfo = null;

        // Removing the listeners drops the references to target held by the anonymous listeners.
        backLeftView.setOnClickListener(null);
        backLeftView = null;
        editButtonView.setOnClickListener(null);
        editButtonView = null;
        healthInfoView.setOnClickListener(null);
        healthInfoView = null;

        micView.setOnClickListener(null);
        micView = null;
        searchIconView.setOnClickListener(null);
        searchIconView = null;

    }
}
