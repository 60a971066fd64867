/*
 * Shows version information for the app and hides a shortcut to the debug screen. The presenter is
 * made by createAppInfoPresenter, its loadData is started from bindListeners, and the text comes
 * back through showMessage. The loading view targets the content container. Five taps on the title
 * open MainDebugActivity, but only while the config reports debug or always-request mode. The back
 * area closes the screen.
 */
package com.ralnevex.main.function.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.main.function.debug.activity.MainDebugActivity;
import com.ralnevex.main.function.settings.presenter.AppInfoPresenter;
import com.ralnevex.main.function.settings.view.SettingsView;

/**
 * 系统信息展示
 */
public class SystemInfoActivity extends BaseActivity implements SettingsView {
    @BindView(R2.id.ll_back_left)
    LinearLayout mLlBackLeft;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.sl_content)
    View mSlContent;
    @BindView(R2.id.tv_content)
    TextView mContent;

    /**
     * Title taps counted only while the config check passes; it resets to 0 each time the debug
     * screen opens.
     */
    private int clickCount = 0;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createAppInfoPresenter so that a subclass can supply another
        // AppInfoPresenter.
        return createAppInfoPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SystemInfoActivity.class);
    }

    @Override
    protected void initView() {
        mLlBackLeft.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.version_information);
    }

    @Override
    protected void bindListeners() {
        // The cast holds only while createAppInfoPresenter returns an AppInfoPresenter.
        AppInfoPresenter presenter = (AppInfoPresenter) this.presenter;
        presenter.loadData();
    }

    protected AppInfoPresenter createAppInfoPresenter() {
        return new AppInfoPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_info;
    }

    @Override
    protected View getLoadingTargetView() {
        return mSlContent;
    }

    @Override
    public void showMessage(String data) {
        mContent.setText(data);
    }

    @OnClick({R2.id.tv_title, R2.id.ll_back_left})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_title) {
            // 调试模式下连续点击标题5次进入调试页面
            if (MainApplication.HELPER.getConfig() != null &&
                    ((MainApplication.HELPER.getConfig().isDebug() || MainApplication.HELPER.getConfig().isAlwaysRequest()))) {
                // E.g. the fifth tap opens the debug screen and resets the count, so the next
                // opening needs five more taps.
                if (++clickCount >= 5) {
                    clickCount = 0;
                    startActivity(MainDebugActivity.createIntent(this));
                }
            }
        }
        else if(view.getId() == R.id.ll_back_left) {
            finish();
        }
    }
}
