/*
 * Lets the user pick health tags in a non-scrolling two-column grid and hands the picked set back
 * to the caller. Every tag comes from ConfigCache; the tags passed in through the intent under
 * "list" are marked as checked when the screen opens. Each tap flips a tag's checked flag and
 * keeps selectedTags in step with it. Save returns the new set only when it differs from the
 * original. If the cache was empty, a config sync is started, and a later ConfigSyncEvent with
 * flag 1 rebuilds the grid from the refreshed cache.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.healthdata.userinfo.HealthDataPopTagAdapter;
import com.ralnevex.main.function.main.event.ConfigSyncEvent;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthDataTagsActivity extends BaseActivity {
    @BindView(R.id.tv_pop_healthdata_tags_save)
    TextView mTvPopHealthDataTagsSave;
    @BindView(R.id.rv_pop_healthdata_tags)
    RecyclerView mRvPopHealthDataTags;

    /**
     * Grid adapter built over allTags in initView; it is refreshed with notifyDataSetChanged after
     * every change to the list.
     */
    private HealthDataPopTagAdapter adapter;

    /**
     * Tags that are checked right now, in the order they were checked; this list is sent back as
     * the result.
     */
    private ArrayList<HealthTagEntity> selectedTags = new ArrayList<HealthTagEntity>();
    /**
     * Tags received through the intent; hasChanged compares selectedTags against this list.
     */
    private ArrayList<HealthTagEntity> originalTags;
    /**
     * Every known tag from ConfigCache; grid positions index into this list and its entries carry
     * the checked flags.
     */
    private ArrayList<HealthTagEntity> allTags;


    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    /**
     * The "list" key written here is the one loadTags reads, and onClick uses the same key for the
     * result.
     */
    public static Intent createIntent(Context ctx, ArrayList<HealthTagEntity> list) {
        Intent intent = new Intent(ctx, HealthDataTagsActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        return intent;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        allTags = ConfigCache.getHealthTags();
        // An empty list replaces a null cache so the adapter and loadTags have something to
        // iterate; a sync is started only when a network is available.
        if (allTags == null || allTags.size() <= 0) {
            if (allTags == null) {
                allTags = new ArrayList<>();
            }
            if (NetWorkUtils.isAvailable(this)) {
                SyncConfigService.startActionBasicConfig(this);
            }
        }
        NonScrollGridLayoutManager layoutManager = new NonScrollGridLayoutManager(this, 2);
        // The grid does not scroll vertically, so every tag row is laid out inside the enclosing
        // layout.
        layoutManager.setScrollEnabled(false);
        mRvPopHealthDataTags.setLayoutManager(layoutManager);
        TopSpacingItemDecoration topSpacingItemDecoration = new TopSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.x30));
        mRvPopHealthDataTags.addItemDecoration(topSpacingItemDecoration);
        adapter = new HealthDataPopTagAdapter(allTags);
        mRvPopHealthDataTags.setAdapter(adapter);

        // Child clicks in the adapter are routed by position to toggleTag.
        adapter.setOnRecyclerViewItemChildClickListener((adapter1, view, position) -> toggleTag(adapter1, view, position));
    }

    /**
     * Flips the tag at position between checked and unchecked; unchecking removes the same
     * instance that was added to selectedTags, so the two lists stay consistent.
     */
    private void toggleTag(RecycleViewAdapter adapter, View view, int position) {
        if (allTags.get(position).checked) {
            selectedTags.remove(allTags.get(position));
            allTags.get(position).checked = false;
        } else {
            allTags.get(position).checked = true;
            selectedTags.add(allTags.get(position));
        }
        HealthDataTagsActivity.this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindListeners() {
        // Flag 0 marks the intent's tags on the list loaded in initView without reloading from the
        // cache.
        loadTags(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_healthdata_tags;
    }

    /**
     * With flag 1, allTags is cleared and refilled in place rather than reassigned, so the list
     * given to the adapter in initView is the one that changes; selectedTags is cleared so it can
     * be rebuilt. Any tag in allTags whose tagId matches an intent tag is checked and added to
     * selectedTags.
     */
    private void loadTags(int flag) {
        // A missing intent list or a null cache throws inside this block; the exception is printed
        // and the grid keeps its previous state.
        try {
            originalTags = getIntent().getParcelableArrayListExtra("list");
            if (flag == 1) {
                ArrayList<HealthTagEntity> freshTags = new ArrayList<>(ConfigCache.getHealthTags());
                allTags.clear();
                selectedTags.clear();
                allTags.addAll(freshTags);
            }
            for (int i = 0; i < allTags.size(); i++) {
                for (HealthTagEntity tag : originalTags) {
                    if (allTags.get(i).tagId == tag.tagId) {
                        allTags.get(i).checked = true;
                        selectedTags.add(allTags.get(i));
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick({R.id.tv_pop_healthdata_tags_save})
    public void onClick() {
        // With no network, the toast is shown and the screen stays open, even when nothing has
        // changed.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        // When the selection is unchanged the activity finishes without setting a result, so the
        // caller gets the default RESULT_CANCELED.
        if (hasChanged()) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("list", selectedTags);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            this.finish();
        }
    }

    /**
     * Compares the two lists by tagId, ignoring order. Original {1,2} against selected {2,1} gives
     * false. Original {1,2} against selected {2,3} has equal sizes, but tag 1 has no match, so the
     * result is true.
     */
    private boolean hasChanged() {
        if (originalTags == null && selectedTags != null && selectedTags.size() > 0) {
            return true;
        }
        if (selectedTags == null && originalTags != null && originalTags.size() > 0) {
            return true;
        }
        // A difference in size is enough to report a change before any tagId is compared.
        if (selectedTags != null && originalTags != null && originalTags.size() != selectedTags.size()) {
            return true;
        }

        if (selectedTags != null && originalTags != null) {
            // "contains" stays true while the original tag has no match among the selected ones
            for (HealthTagEntity ot : originalTags) {
                boolean contains = true;
                for (HealthTagEntity st : selectedTags) {
                    if (ot.tagId == st.tagId) {
                        contains = false;
                        break;
                    }
                }
                if (contains) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a top offset of the given pixel size between rows of the two-column grid.
     */
    private class TopSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int 	spacing;

        public TopSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // the first row of the two-column grid gets no top spacing
            if(parent.getChildPosition(view) != 0){
                // Layout positions 0 and 1 form the first row. From position 2 on, each item gets
                // the spacing above it, so items 2 and 3 both sit one spacing below row one.
                if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = 0;
                } else {
                    outRect.top = spacing;
                }
            }
        }
    }


    /**
     * A GridLayoutManager whose vertical scrolling can be turned off.
     */
    class NonScrollGridLayoutManager extends GridLayoutManager {

        private boolean isScrollEnabled = true;

        public NonScrollGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Scrolling requires both the local switch and the base class's own answer.
            return isScrollEnabled && super.canScrollVertically();
        }

    }

    /**
     * Runs on the main thread. Only flag 1 triggers a reload from the cache, with the intent's
     * tags checked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getConfig(ConfigSyncEvent event) {
        if (event.getFlag() == 1) {
            loadTags(1);
        }
    }

}
