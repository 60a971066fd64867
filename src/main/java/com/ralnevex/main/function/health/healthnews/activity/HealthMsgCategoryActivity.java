/*
 * Shows health news as a vertical list of tags beside a shared container that holds one
 * HealthMsgListFragment per tag, and switches tags by hiding every tag fragment and then showing
 * or adding the chosen one. Each fragment is added with the string form of its tag id as its
 * FragmentManager tag, and every find, hide and show relies on that. The launch extras set
 * diseases mode, which changes the title, the diseases entry and the argument order passed to
 * newInstance. bindListeners shows loading and asks HealthTagPresenter for tags. showRecommendList
 * builds the tag list and the first fragment, and showTotalCount switches to a given position.
 */
package com.ralnevex.main.function.health.healthnews.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.main.function.health.healthnews.adapter.HealthTagAdapter;
import com.ralnevex.main.function.health.healthnews.view.HealthRecommendView;
import com.ralnevex.main.function.health.healthnews.entity.HealthTag;
import com.ralnevex.main.function.health.healthnews.fragment.HealthMsgListFragment;
import com.ralnevex.main.function.health.healthnews.presenter.HealthTagPresenter;
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity;
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity;
import com.ralnevex.recognize.SpeechRecognizer;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthMsgCategoryActivity extends BaseActivity implements HealthRecommendView {

    @BindView(R2.id.rl_health_tags)
    RecyclerView rlHealthTag;

    @BindView(R2.id.fl_fragment_container)
    FrameLayout flFragmentContainer;

    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.ll_back_left)
    LinearLayout llBack;
    @BindView(R2.id.bt_titlebar_edit)
    Button btEdit;
    @BindView(R2.id.ll_content_root)
    View ll_content_root;
    @BindView(R2.id.tv_healthinfo)
    TextView tv_healthinfo;
    @BindView(R2.id.et_healthinfo)
    EditText et_healthinfo;
    @BindView(R2.id.ll_health_diseases)
    LinearLayout ll_health_diseases;

    private HealthTagAdapter healthTagAdapter;
    /**
     * Built again on each showRecommendList call, and it is the same list given to the adapter, so
     * click positions index straight into it; it stays null until that first call.
     */
    private List<HealthTag> tags;
    private FragmentManager fragmentManager;
    /**
     * Position of the last tag chosen by a click or by showTotalCount, and -1 before either. The
     * first tag's fragment is added without setting this, so a first tap on tag 0 takes the
     * hide-and-show path, not the refresh path.
     */
    private int currentTagIndex = -1;

    /**
     * Read from the intent in initView; chooses the title, whether the diseases entry can appear,
     * and which newInstance argument carries the tag id.
     */
    private boolean diseasesFlag = false;

    /**
     * Name of a tag to select once tags are loaded; null when launched without one, which skips
     * the selection.
     */
    private String tagName;

    /**
     * 进入病种资讯
     *
     * @param activity      来源地点
     * @param diseaseFlag   是否是病种资讯
     * @param diseaseTittle 病种资讯标题
     * @param tagName       自动选中到此标签
     */
    public static void launch(Context activity, boolean diseaseFlag, String diseaseTittle, String tagName) {
        // These extra keys must match the ones read in initView and bindListeners.
        Intent intent = new Intent(activity, HealthMsgCategoryActivity.class);
        intent.putExtra("diseases_flag", diseaseFlag);
        intent.putExtra("diseases_title", diseaseTittle);
        intent.putExtra("extra_tagname", tagName);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Defaults to false, so an intent from createIntent opens the normal, non-diseases page.
        diseasesFlag = getIntent().getBooleanExtra("diseases_flag", false);
        if (diseasesFlag) {
            tvTitle.setText(getIntent().getStringExtra("diseases_title"));
        } else {
            tvTitle.setText(getString(R.string.title_activity_healthMsg));
        }

        // The title bar edit button serves as the collect entry; onClick opens
        // HealthCollectActivity from it.
        btEdit.setText(getString(R.string.collect));

        llBack.setVisibility(View.VISIBLE);
        btEdit.setVisibility(View.VISIBLE);
        tv_healthinfo.setVisibility(View.VISIBLE);
        // The search field is shown as plain text that opens the search screen on tap, not as an
        // editable box.
        et_healthinfo.setVisibility(View.GONE);
    }

    @Override
    protected HealthTagPresenter createPresenter() {
        return new HealthTagPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_msg_category;
    }

    @Override
    protected void bindListeners() {
        showLoading();

        // Read here and kept until showRecommendList, which hands it to the presenter after the
        // tag list exists.
        tagName = getIntent().getStringExtra("extra_tagname");
        ((HealthTagPresenter) presenter).loadChannelsOrTags(diseasesFlag);
    }

    @Override
    public void showRecommendList(List list) {

        showEmpty();
        // A fresh list means a null or empty input still gives an empty, non-null list, so the
        // later tags.get(0) calls are guarded by the isEmpty checks.
        tags = new ArrayList<>();
        if (!ListUtils.isEmpty(list)) tags.addAll(list);

        // Diseases mode always hides the diseases entry; the normal page shows it only when the
        // first tag's id is 1, the same rule the click handler applies; otherwise the layout's own
        // visibility is left as is.
        if (diseasesFlag) {
            ll_health_diseases.setVisibility(View.GONE);
        } else if (tags.size() > 0 && tags.get(0).getTagId() == 1) {
            ll_health_diseases.setVisibility(View.VISIBLE);
        }

        healthTagAdapter = new HealthTagAdapter(tags);
        rlHealthTag.setAdapter(healthTagAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlHealthTag.setLayoutManager(linearLayoutManager);
        // Adds a divider of height R.dimen.y1 between tag rows; this runs on every call, so
        // decorations pile up if tags load twice.
        rlHealthTag.addItemDecoration(new SpacesItemDecoration(MainApplication.HELPER.getApplication().getResources().getDimensionPixelSize(R.dimen.y1), R.color.br_colorDivider2,this));

        fragmentManager = getSupportFragmentManager();

        // Only the first tag's fragment is created up front. If a fragment with its id is already
        // present, it is reused and the tag is not marked selected.
        if (!tags.isEmpty()) {
            HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tags.get(0).getTagId()));
            if (fragment == null) {
                tags.get(0).setSelected(true);
                // In diseases mode the tag id goes first and -1 second; otherwise the order is
                // swapped. For example, tag id 7 gives newInstance(7, -1) in diseases mode and
                // newInstance(-1, 7) otherwise.
                fragment = diseasesFlag ? HealthMsgListFragment.newInstance((int) tags.get(0).getTagId(), -1) : HealthMsgListFragment.newInstance(-1, (int) tags.get(0).getTagId());
                // commitAllowingStateLoss lets the commit go ahead even after state has been
                // saved, where commit would throw.
                fragmentManager.beginTransaction().add(R.id.fl_fragment_container, fragment, String.valueOf(tags.get(0).getTagId())).commitAllowingStateLoss();
            }
        } else {
            hideLoading();
        }

        if (!TextUtils.isEmpty(tagName)) {
            ((HealthTagPresenter) presenter).selectTagByName(tagName, tags);
        }

        healthTagAdapter.setClickListener(new HealthTagAdapter.HealthTagClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {

                // The position indexes tags, the same list the adapter displays.
                long tagId = tags.get(position).getTagId();

                // 非病种资讯页面且点击了标签 1 时显示病种资讯入口
                if (!diseasesFlag && tagId == 1){
                    ll_health_diseases.setVisibility(View.VISIBLE);
                }else{
                    ll_health_diseases.setVisibility(View.GONE);
                }

                // Reports event 100080 with the tapped tag id as a string.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id",String.valueOf(tagId));
                DataReporter.reportWithExtra(100080, map);

                // Tapping the current tag again scrolls its list to the top and does not switch.
                // If its fragment is missing, it falls through and adds it.
                if (currentTagIndex == position) {
                    HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tagId));
                    if (fragment != null) {
                        fragment.refreshToTop();
                        return;
                    }
                }
                currentTagIndex = position;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Hides every existing tag fragment and clears the selection only on tags that
                // have a fragment.
                for (HealthTag tag :
                        tags) {
                    HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tag.getTagId()));
                    if (fragment != null) {
                        transaction.hide(fragment);
                        tag.setSelected(false);
                    }
                }
                // Reuses the tag's fragment when it exists; otherwise it creates one with the same
                // argument order as the first fragment and tags it with the id string.
                HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tagId));
                if (fragment != null) {
                    transaction.show(fragment);
                } else {
                    fragment = diseasesFlag ? HealthMsgListFragment.newInstance((int) tagId, -1) : HealthMsgListFragment.newInstance(-1, (int) tagId);
                    transaction.add(R.id.fl_fragment_container, fragment, String.valueOf(tagId));
                }

                tags.get(position).setSelected(true);
                transaction.commitAllowingStateLoss();
                // Redraws the tag rows so the selection highlight follows the new choice.
                healthTagAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Every branch except back checks connectivity first and shows a network error toast instead
     * of navigating.
     */
    @OnClick({R2.id.ll_back_left,R2.id.bt_titlebar_edit,R2.id.tv_healthinfo,R2.id.ll_healthinfo_mic,R2.id.iv_healthinfo_searchicon,R2.id.ll_health_diseases})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back_left) {
            finish();
        } else if (id == R.id.bt_titlebar_edit) {
            if (!NetWorkUtils.isAvailable(this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }

            HealthCollectActivity.launch(this);
        } else if (id == R.id.ll_healthinfo_mic) {
            if (!NetWorkUtils.isAvailable(this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }

            // Voice input needs the speech recognizer service bound; if it isn't, a restart tip is
            // shown and nothing launches.
            if (!SpeechRecognizer.getInstance().ensureBound()) {
                ToastUtil.showCustomToast(R.string.voice_service_restart_tip);
                return;
            }

            // The recognized text comes back through onActivityResult under voiceRequestCode.
            startActivityForResult(VoiceSearchActivity.newIntent(this), voiceRequestCode);

        } else if (id == R.id.tv_healthinfo
                || id == R.id.iv_healthinfo_searchicon) {
            if (!NetWorkUtils.isAvailable(this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }

            // Opens the common search screen with type 0, the same type used for voice results.
            CommonSearchActivity.start(this, 0);
        } else if (id == R.id.ll_health_diseases) {
            if (!NetWorkUtils.isAvailable(this)) {
                ToastUtil.showNetworkErrorMsg();
                return;
            }

            // Opens this same activity in diseases mode with a fixed title and no tag to select.
            HealthMsgCategoryActivity.launch(this, true, getResources().getString(R.string.health_msg_diseases), null);

        }
    }

    /**
     * Request code that ties the voice search launch in onClick to its handling in
     * onActivityResult.
     */
    private final int voiceRequestCode = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the voice request is handled; the result data is read without a
        // null check.
        if (voiceRequestCode == requestCode && RESULT_OK == resultCode) {
            // The recognized text is reported as event 100082, then opened as a keyword search.
            String result = data.getStringExtra("key_result");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("content",result);
            DataReporter.reportWithExtra(100082, map);
            CommonSearchActivity.startWithKeywords(this, result, 0);
        }

    }

    // 恢复时只显示第一个标签的fragment，隐藏其余标签的fragment
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // fragmentManager and tags are assigned only in showRecommendList; if that has not run,
        // the null access throws and the empty catch drops it.
        super.onRestoreInstanceState(savedInstanceState);
        try {
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            for (HealthTag tag :
                    tags) {
                HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tag.getTagId()));
                // Keeps the first tag's fragment visible and hides every other restored tag
                // fragment.
                if (fragment != null && tag.getTagId() != tags.get(0).getTagId()) {
                    mFragmentTransaction.hide(fragment);
                }

            }
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Switches to the tag at position the same way a click does, but clears the selection flag on
     * every tag, then scrolls the list. For example, position 3 hides all tag fragments, shows or
     * adds tag 3's fragment and brings row 3 to the top.
     */
    @Override
    public void showTotalCount(int position) {
        currentTagIndex = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (HealthTag tag :
                tags) {
            HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tag.getTagId()));
            if (fragment != null) {
                transaction.hide(fragment);
            }
            tag.setSelected(false);
        }
        HealthMsgListFragment fragment = (HealthMsgListFragment) fragmentManager.findFragmentByTag(String.valueOf(tags.get(position).getTagId()));
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = diseasesFlag ? HealthMsgListFragment.newInstance((int) tags.get(position).getTagId(), -1) : HealthMsgListFragment.newInstance(-1, (int) tags.get(position).getTagId());
            transaction.add(R.id.fl_fragment_container, fragment, String.valueOf(tags.get(position).getTagId()));
        }
        tags.get(position).setSelected(true);
        transaction.commitAllowingStateLoss();
        healthTagAdapter.notifyDataSetChanged();

        // scrollToPositionWithOffset with offset 0 places the row at the top edge; the smooth
        // scroll only starts the motion.
        rlHealthTag.smoothScrollToPosition(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) rlHealthTag.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position,0);
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading and empty states are drawn over the content root, not the whole screen.
        return ll_content_root;
    }

    /**
     * Carries no extras, so the page opens in normal mode with no tag preselected.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HealthMsgCategoryActivity.class);
    }

}
