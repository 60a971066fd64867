/*
 * Shows a screen listing the user's experts above a three-column grid of health tags grouped into
 * sections, plus a voice or text search entry and a title button that opens a history screen.
 * bindListeners shows loading and asks the HealthTagPresenter to load tags and group them by
 * department. The ExpertTagView methods showTagSections and showExperts then refill the two list
 * fields in place and notify their adapters. The expert list is a RecyclerView built in code and
 * attached as a header of the tag adapter, so both scroll as one. Taps on an expert or a tag check
 * the network, report an event and open ExpertDetailActivity.
 */
package com.ralnevex.main.function.health.expertdoctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.TtsUtil;
import com.ralnevex.library.adapter.base.BaseQuickAdapter;
import com.ralnevex.library.adapter.base.listener.OnItemClickListener;
import com.ralnevex.main.function.health.expertdoctor.adapter.ExpertListAdapter;
import com.ralnevex.main.function.health.expertdoctor.adapter.HealthTagSectionAdapter;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity;
import com.ralnevex.main.function.health.expertdoctor.presenter.HealthTagPresenter;
import com.ralnevex.main.function.health.expertdoctor.view.ExpertTagView;
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity;
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity;
import com.ralnevex.recognize.SpeechRecognizer;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MyExpertListActivity.class
 *
 * Function: 我的专家
 */
public class MyExpertListActivity extends BaseActivity implements ExpertTagView {


    @BindView(R2.id.ll_back_left)
    LinearLayout llBackLeft;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.bt_titlebar_edit)
    Button btEdit;
    @BindView(R2.id.rv_health_tags)
    RecyclerView rvHealthTags;
    @BindView(R2.id.rl_main_view)
    RelativeLayout rl_main_view;
    @BindView(R2.id.tv_healthinfo)
    TextView tv_healthinfo;
    @BindView(R2.id.et_healthinfo)
    EditText et_healthinfo;

    private HealthTagSectionAdapter tagAdapter;
    private ExpertListAdapter expertAdapter;

    private RecyclerView expertListView;

    /**
     * The adapters are built with these same list objects; the lists are only cleared and refilled
     * in place and are never reassigned.
     */
    private ArrayList<HealthTagSectionEntity> tagList = new ArrayList();
    private ArrayList<ExpertEntity> expertList = new ArrayList();

    /**
     * Links the voice search launch to onActivityResult; there the parameter has the same name,
     * hence this.requestCode.
     */
    private final int requestCode = 11;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MyExpertListActivity.class);
        return intent;
    }

    /**
     * Creates the presenter with this activity as its view; bindListeners later casts presenter
     * back to HealthTagPresenter.
     */
    protected HealthTagPresenter newPresenter() {
        return new HealthTagPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_expert_list;
    }

    @Override
    protected View getLoadingTargetView() {
        // Area covered by the loading state that bindListeners starts.
        return rl_main_view;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getString(R.string.profess_doctor));
        btEdit.setText(getResources().getString(R.string.doctor_history));
        llBackLeft.setVisibility(View.VISIBLE);
        btEdit.setVisibility(View.VISIBLE);
        // The search box appears as a tappable label with the editable field hidden; typing
        // happens in CommonSearchActivity.
        tv_healthinfo.setVisibility(View.VISIBLE);
        et_healthinfo.setVisibility(View.GONE);
        // Both lists must exist before results arrive, because showExperts adds expertListView as
        // a header of tagAdapter.
        setupTagList();
        setupExpertList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any text-to-speech playback when the screen leaves the foreground.
        TtsUtil.stopSpeak();
    }


    private void setupExpertList() {
        // Built in code, not bound from the layout, because it is inserted as the tag adapter's
        // header once experts arrive.
        expertListView = new RecyclerView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expertListView.setLayoutParams(params);
        // Nested scrolling is off here and on the tag list, so the outer tag list does all the
        // scrolling.
        expertListView.setNestedScrollingEnabled(false);

        expertAdapter = new ExpertListAdapter(expertList);
        expertListView.setLayoutManager(new LinearLayoutManager(this));
        expertListView.setAdapter(expertAdapter);
        expertAdapter.setOnItemClickListener(new ExpertListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                if (!NetWorkUtils.isAvailable(MyExpertListActivity.this)) {
                    ToastUtil.showNetworkErrorMsg();
                } else {
                    ExpertEntity expertEntity = expertList.get(position);
                    // The detail screen gets both the doctor id and the tag id; the tag path below
                    // passes null for the doctor.
                    Long doctorId = Long.valueOf(expertEntity.getDoctorId());
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("id", String.valueOf(expertEntity.getTagId()));
                    // Same event id as a tag click, with the tag id sent as a string under "id".
                    DataReporter.reportWithExtra(100086, extra);
                    startActivity(ExpertDetailActivity.createIntent(MyExpertListActivity.this, doctorId, expertEntity.getTagId(), null));
                }
            }
        });
    }

    private void setupTagList() {
        rvHealthTags.setNestedScrollingEnabled(false);
        tagAdapter = new HealthTagSectionAdapter(R.layout.item_tag_section_content,
                R.layout.item_tag_section_title, tagList);
        rvHealthTags.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Inflated with no parent and kept after the tag items as the adapter's footer.
        View footer = View.inflate(rvHealthTags.getContext(), R.layout.view_my_expert_list_footer, null);
        tagAdapter.addFooterView(footer);
        rvHealthTags.setAdapter(tagAdapter);
        rvHealthTags.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries with isHeader set are section titles and do nothing on tap; content
                // entries carry their tag in t.
                HealthTagSectionEntity entity = tagList.get(position);
                if (!entity.isHeader) {
                    if (!NetWorkUtils.isAvailable(MyExpertListActivity.this)) {
                        ToastUtil.showNetworkErrorMsg();
                    } else {
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("id", String.valueOf(entity.t.tagId));
                        DataReporter.reportWithExtra(100086, extra);
                        startActivity(ExpertDetailActivity.createIntent(MyExpertListActivity.this, null, entity.t.tagId, null));
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    @Override
    protected void bindListeners() {

        // Starts loading first; the tag sections and experts come back through the ExpertTagView
        // methods below.
        showLoading();
        ((HealthTagPresenter) presenter).loadTags();
        ((HealthTagPresenter) presenter).groupTagsByDept();
    }


    @Override
    public void showTagSections(ArrayList<HealthTagSectionEntity> tags) {

        // Replaces the contents rather than appending, so an empty input leaves an empty grid.
        if (tagList != null) {
            tagList.clear();
            tagList.addAll(tags);
            if (tagAdapter != null) {
                tagAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showExperts(ArrayList<ExpertEntity> experts) {
        // Calls showEmpty before filling the list, whatever the size of experts.
        showEmpty();
        if (expertList != null) {
            expertList.clear();
            expertList.addAll(experts);
            if (expertAdapter != null) {
                expertAdapter.notifyDataSetChanged();
            }
        }

        if (tagAdapter != null) {
            // Each call adds expertListView as a header of the tag adapter, which places the
            // expert list above the tag sections.
            tagAdapter.addHeaderView(expertListView);
        }
    }

    /**
     * One handler for the five bound views; the binding class forwards each debounced click here.
     */
    @OnClick({R2.id.ll_back_left, R2.id.ll_healthinfo_mic, R2.id.tv_healthinfo, R2.id.iv_healthinfo_searchicon, R2.id.bt_titlebar_edit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back_left) {
            finish();
        } else if (id == R.id.ll_healthinfo_mic) {
            if (!NetWorkUtils.isAvailable(MyExpertListActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            // Voice search also needs the speech service bound; otherwise a restart tip is shown
            // and nothing opens.
            if (!SpeechRecognizer.getInstance().ensureBound()) {
                ToastUtil.showCustomToast(R.string.voice_service_restart_tip);
                return;
            }
            // The recognized text comes back through onActivityResult, matched by requestCode.
            startActivityForResult(VoiceSearchActivity.newIntent(MyExpertListActivity.this), requestCode);
        } else if (id == R.id.tv_healthinfo || id == R.id.iv_healthinfo_searchicon) {
            if (!NetWorkUtils.isAvailable(MyExpertListActivity.this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }
            CommonSearchActivity.start(this, 1);
        } else if (id == R.id.bt_titlebar_edit) {
            // The title button, labelled with the doctor_history string, opens
            // VideoHistoryActivity.
            VideoHistoryActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the voice screen's RESULT_OK. The text under key_result is reported and
        // then searched, with the same argument 1 as the text search path.
        if (this.requestCode == requestCode && Activity.RESULT_OK == resultCode) {
            String result = data.getStringExtra("key_result");
            Map<String, Object> extra = new HashMap<>();
            extra.put("content", result);
            DataReporter.reportWithExtra(100084, extra);
            CommonSearchActivity.startWithKeywords(this, result, 1);
        }
    }
}
