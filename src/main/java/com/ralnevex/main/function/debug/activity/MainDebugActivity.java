/*
 * Debug tools screen: shows the latest cached location as JSON, mirrors the navigation switch, and
 * routes every button click through onClick by view id. The title-bar button runs applySettings,
 * which can overwrite the step service's count, delete cached feeds of one group type and set the
 * static navigation flag read by RouteNaviActivity, then shows one toast summing up what happened.
 * Other buttons copy the database file to storage, open the expert and health-news lists when the
 * network is up, show step data from the step service, or open a fixed web page or the
 * notification policy settings.
 */
package com.ralnevex.main.function.debug.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalmetia.client.R;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.activity.BaseWebViewActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.aicards.navigation.fragment.RouteNaviActivity;
import com.ralnevex.main.function.health.expertdoctor.activity.MyExpertListActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity;
import com.ralnevex.main.function.main.event.FeedsLoadEvent;
import com.ralnevex.main.function.main.event.StepCountRefreshEvent;
import com.ralnevex.main.function.main.helper.FeedsManager;
import com.ralnevex.step.lib.IStepCountService;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.switchbutton.SwitchButton;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * <pre>
 *     desc   : 调试功能页面
 * </pre>
 */
public class MainDebugActivity extends BaseActivity {

    @BindView(R.id.ll_back_left)
    LinearLayout llBackLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.bt_titlebar_edit)
    Button btnSubmit;
    @BindView(R.id.et_pop_setstep_num)
    EditText etPopSetstepNum;
    @BindView(R.id.et_pop_setstep_weather)
    EditText etPopSetstepWeather;
    @BindView(R.id.et_feeds_group_type)
    EditText etFeedsGroupType;
    @BindView(R.id.sb_switch_nav)
    SwitchButton sbSwitchNav;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainDebugActivity.class);
    }

    /**
     * No presenter is used; every action here calls helpers and services directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_debug;
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    protected void initView() {
        llBackLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("测试工具");
        btnSubmit.setVisibility(View.VISIBLE);
        // The switch starts from the current static flag, so applying without touching it keeps
        // the flag as it was.
        sbSwitchNav.setChecked(RouteNaviActivity.useAlwaysRequest);

        // getLatestLocation is called twice; the text is 定位失败 only when the first call returns
        // null.
        String loc = LocationHelper.getInstance().getLatestLocation() == null ? "定位失败" : new Gson().toJson(LocationHelper.getInstance().getLatestLocation());
        mTvLocation.setText(loc);
    }

    @OnClick({R.id.ll_back_left, R.id.bt_titlebar_edit, R.id.btn_export_db, R.id.btn_all_expert, R.id.btn_all_infos,
            R.id.showStepData, R.id.testBugly, R.id.testX5, R.id.openSilentPermissionActivity})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back_left) {
            finish();
        } else if (id == R.id.bt_titlebar_edit) {
            applySettings();
        } else if (id == R.id.btn_export_db) {
            exportDatabase();
        } else if (id == R.id.btn_all_expert) {
            if (!NetWorkUtils.isAvailable(this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            startActivity(MyExpertListActivity.newIntent(this));
        } else if (id == R.id.btn_all_infos) {
            if (!NetWorkUtils.isAvailable(this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            startActivity(HealthMsgCategoryActivity.createIntent(this));
        } else if (id == R.id.showStepData) {
            // getStepData is a call on IStepCountService that can throw RemoteException, which is
            // only printed; a null service shows a toast instead.
            try {
                IStepCountService step = MainApplication.HELPER.getStepService();
                if (step == null) {
                    ToastUtil.showToast("计步服务未启用");
                    return;
                }
                String stepData = step.getStepData();
                ToastUtil.showToast(stepData);
                Log.d("stepDebug", stepData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.testBugly) {

        } else if (id == R.id.testX5) {
            String url = "http://debugtbs.qq.com";
            startActivity(BaseWebViewActivity.launcher.createIntent(this, url, "X5内核检查"));
        } else if (id == R.id.openSilentPermissionActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Opens the notification policy access settings on API 23 and above; request code
                // 100 comes back to onActivityResult, which only logs it. On older versions the
                // button does nothing.
                startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 100);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    /**
     * 导出数据库
     */
    private void exportDatabase() {
        // Without mounted external storage the export returns silently, with no toast.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // The source is the database path for the given name with .db appended; the copy goes to
        // the base storage directory, named with the prefix, a yyyy-MM-dd_HH-mm-ss timestamp and
        // .db, so exports made in different seconds get separate files.
        File file = new File(MainApplication.HELPER.getApplication().getDatabasePath("gsjk") + ".db");
        if (file.exists()) {
            File desFile = new File(StoragePaths.getBaseDir(), "gsjk_" + TimeUtils.getCurTimeString(
                    new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")) + ".db");
            FileUtils.copyFile(file.getAbsolutePath(), desFile.getAbsolutePath());
            ToastUtil.showToast("保存至：" + desFile.getAbsolutePath());
        } else {
            ToastUtil.showToast("数据库读取错误");
        }
    }

    /**
     * 保存设置
     */
    private void applySettings() {
        // Collects one line per applied setting and shows them all in a single toast at the end.
        StringBuilder sb = new StringBuilder();
        try {
            // 保存普通设置
            String stepNumStr = etPopSetstepNum.getText().toString().trim();
            if (!TextUtils.isEmpty(stepNumStr)) {
                // A non-numeric entry throws here and jumps to the outer catch, so the group-type
                // and navigation settings are skipped and the toast ends with 异常: and the message.
                // Example: entering 12a leaves the navigation flag unchanged.
                int newStepCount = Integer.parseInt(stepNumStr);
                IStepCountService step = MainApplication.HELPER.getStepService();
                if (step != null) {
                    // The new count goes to the step service first, then a StepCountRefreshEvent
                    // with the same value is posted asynchronously.
                    step.setStepCount(newStepCount);
                    EventBusUtils.postAsync(new StepCountRefreshEvent(newStepCount));
                    sb.append("步数设置成功\n");
                } else {
                    sb.append("计步服务未启用，无法修改步数\n");

                }
            }

            String groupTypeStr = etFeedsGroupType.getText().toString().trim();
            if (!TextUtils.isEmpty(groupTypeStr)) {
                // Unlike the step field, a failure here is swallowed by the inner catch, so the
                // navigation setting below is still applied.
                try {
                    int groupType = Integer.valueOf(groupTypeStr);
                    // Rows of that group type are deleted before the in-memory feed cache is
                    // cleared and a FeedsLoadEvent(2) is posted asynchronously.
                    DaoFactory.getFeedsDao().deleteByGroupType(groupType);
                    FeedsManager.clearCachedFeeds();
                    EventBusUtils.postAsync(new FeedsLoadEvent(2));
                    sb.append("数据库清空指定类型\n");
                } catch (Exception e) {
                    // ignore
                }
            }

            // 导航设置
            RouteNaviActivity.useAlwaysRequest = sbSwitchNav.isChecked();
            // The flag is a static field, so it holds only in memory and is lost when the process
            // ends.
            if (RouteNaviActivity.useAlwaysRequest) {
                sb.append("模拟导航开启\n");
            } else {
                sb.append("模拟导航关闭\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("异常:");
            sb.append(e.getMessage());
        }
        ToastUtil.showCustomToast(sb.toString());
    }
}
