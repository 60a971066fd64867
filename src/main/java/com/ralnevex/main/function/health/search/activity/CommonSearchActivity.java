/*
 * Runs a search screen for the search type in the integer extra "key_searchtype" (0 by default).
 * Keywords come from typing, from an optional starting extra, or from the voice screen's result,
 * and go to the SearchPresenter, which answers through showResult, setHasMore and hideRefreshing.
 * Typed text passes through a TextWatcher that enables the search icon and lets the presenter
 * rewrite the text, and the icon's tag then gates performSearch. Results gather in the infos list
 * shared with the adapter, and haveNextPage decides whether pulling up asks the presenter for
 * another page. A first page also slides a banner with the total count down and, after a pause,
 * back up.
 */
package com.ralnevex.main.function.health.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.search.adapter.CommonSearchAdapter;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.health.search.presenter.SearchPresenter;
import com.ralnevex.main.function.health.search.view.SearchView;
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity;
import com.ralnevex.recognize.SpeechRecognizer;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.KeyboardUtil;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.filter.EmojiFilter;
import com.ralnevex.utils.filter.LengthFilter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.decoration.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSearchActivity extends BaseActivity implements SearchView {
    private final int pageSize = 10;
    @BindView(R.id.et_healthinfo)
    EditText et_healthinfo;
    @BindView(R.id.rv_commonsearch)
    RecyclerView rv_commonsearch;
    @BindView(R.id.iv_healthinfo_searchicon)
    ImageView iv_healthinfo_searchicon;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_scrollcontent)
    RelativeLayout rl_scrollcontent;//整体滑出来的内容
    @BindView(R.id.ll_top_commonsearch)
    LinearLayout ll_top_commonsearch;
    @BindView(R.id.tv_top_commonsearch)
    TextView tv_top_commonsearch;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_back_left)
    LinearLayout ll_back_left;
    @BindView(R.id.rl_commonsearch_main)
    View vMain;
    private CommonSearchAdapter adapter;
    /**
     * Checked at the top of performSearch; while it is true, a search request returns at once.
     */
    private boolean searching = false;
    /**
     * Start offset of the latest edit, written by onTextChanged and read by afterTextChanged to
     * place the caret after a corrected text is set.
     */
    private int cursorPos = 0;
    /**
     * Shared by reference with the adapter built in initView; showResult changes it in place and
     * then notifies the adapter, so it must not be swapped for another list after that.
     */
    private List<CommonSearchEntity.Data> infos;
    /**
     * Whether the presenter reported another page: set by setHasMore, reset to true before a
     * refresh or a new typed search, and read by onLoadMore.
     */
    private boolean haveNextPage = true;

    public CommonSearchActivity() {
    }

    @Override
    protected BasePresenter createPresenter() {
        // Every cast of presenter in this class relies on this returning a SearchPresenter.
        return createSearchPresenter();
    }

    /**
     * Opens the screen with an empty box, so initView shows the keyboard instead of searching.
     */
    public static void start(Context context, int key_searchtype) {
        Intent intent = new Intent(context, CommonSearchActivity.class);
        intent.putExtra("key_searchtype", key_searchtype);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with keywords, which initView cuts to 20 characters, fills into the box and
     * searches at once.
     */
    public static void startWithKeywords(Context context, String keywords, int key_searchtype) {
        Intent intent = new Intent(context, CommonSearchActivity.class);
        intent.putExtra("key_keywords", keywords);
        intent.putExtra("key_searchtype", key_searchtype);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The 20 passed to LengthFilter matches the cut applied to preset and voice keywords, so
        // text set from code fits the same bound.
        et_healthinfo.setFilters(new InputFilter[]{new EmojiFilter(), new LengthFilter(20)});
        final int searchType = getIntent().getIntExtra("key_searchtype", 0);//默认为资讯
        rv_commonsearch.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_commonsearch.setLayoutManager(linearLayoutManager);
        // Rows are separated by a line whose thickness is the y1 dimension in pixels.
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(MainApplication.instance.getApplication().getResources().getDimensionPixelSize(R.dimen.y1), R.color.br_colorLine, this);
        rv_commonsearch.addItemDecoration(itemDecoration);
        //2.搜索框自动搜索情况
        String keywords = getIntent().getStringExtra("key_keywords");
        if (!TextUtils.isEmpty(keywords)) {
            setSearchIconEnabled(true);//搜索图标高亮
            // If reading the length throws, length stays 0 and no cut is made. Example: a
            // 25-character keyword becomes its first 20 characters, and a 20-character one is left
            // as it is.
            int length = 0;
            try {
                length = keywords.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (length >= 20) {
                keywords = keywords.substring(0, 20);
            }
            // The TextWatcher is only added further down, so this setText does not run it and the
            // presenter's correction is not applied to preset keywords.
            et_healthinfo.setText(keywords);
            try {
                et_healthinfo.setSelection(keywords.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //开始搜索
            ((SearchPresenter) presenter).search(keywords, searchType, true, true);
        } else {
            setSearchIconEnabled(false);//搜索图标置灰
            // Waits 300 ms before showing the keyboard; showKeyboard checks the field for null
            // because it may run after the views are unbound.
            et_healthinfo.postDelayed(() -> {
                showKeyboard();//开启键盘
            }, 300);
        }
        ll_back_left.setVisibility(View.VISIBLE);//显示返回按钮
        infos = new ArrayList<>();
        adapter = new CommonSearchAdapter(this, infos, searchType);
        rv_commonsearch.setAdapter(adapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page only while the last setHasMore allowed it; otherwise it
                // ends the load-more spinner in its no-more-data state.
                if (haveNextPage) {
                    ((SearchPresenter) presenter).loadNextPage();
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Offline, the spinner stops at once and a toast is shown, leaving haveNextPage
                // and the list as they were.
                if (NetWorkUtils.isConnected(CommonSearchActivity.this)) {
                    haveNextPage = true;//初始化分页为有下一页
                    ((SearchPresenter) presenter).onRefresh();
                } else {
                    mRefreshLayout.finishRefresh();
                    ToastUtil.showToast(getString(R.string.lib_no_network_connection));
                }
            }
        });
        adapter.setOnRecyclerViewItemChildClickListener((adapter1, view, position) -> {
            onItemChildClick(searchType, adapter1, view, position);
        });
        // Types other than 0 and 1 keep the title set by the layout.
        switch (searchType) {
            case 0:
                tv_title.setText(getString(R.string.title_search_healthinfo));
                break;
            case 1:
                tv_title.setText(getString(R.string.title_search_dr));
                break;
        }
        //3.搜索框监听
        et_healthinfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records where the edit started. The setText below fires this watcher again from
                // 0, so the caret position taken before the correction is held in a local there.
                cursorPos = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = "";
                if (s != null) {
                    keywords = s.toString();
                }
                //文本非空且不全为空格时可搜索
                boolean searchIconEnabled = !TextUtils.isEmpty(keywords) && !TextUtils.isEmpty(keywords.replaceAll(" ", ""));
                // Example: "  " gives false because nothing is left after removing spaces, while "
                // a" gives true. The icon tag set here is what performSearch checks.
                setSearchIconEnabled(searchIconEnabled);
                //输入内容需修正时替换文本
                Map<String, Object> map = ((SearchPresenter) presenter).parseSearchKeyword(keywords);
                if ((Boolean) map.get("key_bol")) {
                    keywords = (String) map.get("key_str");
                    int pos = cursorPos;
                    // This setText runs afterTextChanged again with the corrected text, so the
                    // check repeats until the presenter reports no change.
                    et_healthinfo.setText(keywords);
                    try {
                        // setSelection throws if pos is past the end of the new text, for example
                        // when the correction shortened it; the catch then leaves the caret where
                        // setText put it.
                        et_healthinfo.setSelection(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursorPos = 0;
                }
            }
        });
        // Returning false lets the editor go on with its own handling of the action after the
        // search starts.
        et_healthinfo.setOnEditorActionListener((textView, i, keyEvent) -> {
            onEditorAction(textView, i, keyEvent);
            return false;
        });
    }

    private void showKeyboard() {
        if (et_healthinfo != null) {
            KeyboardUtil.showSoftInputSelect(et_healthinfo);
        }
    }

    private void onItemChildClick(int searchType, RecycleViewAdapter adapter1, View view, int position) {
        // Only rows of type 0 open a detail screen; for other types a child click does nothing.
        if (0 == searchType) {
            Intent newIntent = HealthMsgItemActivity.Companion.newIntent(this, (CommonSearchEntity.Data) adapter.getItem(position));
            startActivity(newIntent);
        }
    }

    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the keyboard's search action starts a search; other actions pass through.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();//开始执行搜索
        }
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return vMain;
    }

    protected SearchPresenter createSearchPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commonsearch;
    }

    @OnClick({R.id.ll_back_left, R.id.iv_healthinfo_searchicon, R.id.ll_healthinfo_mic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back_left:
                finish();
                break;
            case R.id.iv_healthinfo_searchicon:
                performSearch();//开始执行搜索
                break;
            case R.id.ll_healthinfo_mic:
                // Voice search needs both a network and a bound recognizer service; if either is
                // missing, a toast is shown and nothing starts.
                if (!NetWorkUtils.isAvailable(this)) {
                    ToastUtil.showNetworkErrorMsg();
                    return;
                }
                if (!SpeechRecognizer.getInstance().ensureBound()) {
                    ToastUtil.showCustomToast(R.string.voice_service_restart_tip);
                    return;
                }
                // Request code 10 is matched in onActivityResult to read the recognized text.
                startActivityForResult(VoiceSearchActivity.newIntent(this), 10);
                break;
        }
    }

    private void performSearch() {
        if (searching) {
            return;
        }
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        // The tag is written only by setSearchIconEnabled, which initView calls in both branches.
        // A false tag means the box is empty or holds only spaces, and nothing happens.
        boolean tag = (boolean) iv_healthinfo_searchicon.getTag();
        if (tag) {
            String keywords = et_healthinfo.getText().toString();
            try {
                et_healthinfo.setSelection(keywords.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new search starts from the first page, so paging is enabled again.
            haveNextPage = true;
            // Read again from the intent, with the same default of 0 as in initView.
            int searchType = getIntent().getIntExtra("key_searchtype", 0);
            // Types 0 and 1 each report their own event id with the keywords under "content";
            // other types report nothing.
            if (searchType == 0) {//上报资讯搜索
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("content", keywords);
                DataReporter.reportWithExtra(100083, extraMap);
            } else if (searchType == 1) {//上报医生搜索
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("content", keywords);
                DataReporter.reportWithExtra(100085, extraMap);
            }
            ((SearchPresenter) presenter).search(keywords, searchType, true, true);//开始搜索
            iv_healthinfo_searchicon.clearFocus();
            KeyboardUtil.hideSoftInput(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10 is handled; a cancelled voice search leaves the
        // box as it was.
        if (10 == requestCode && Activity.RESULT_OK == resultCode) {
            // The recognized text is cut to 20 characters like preset keywords; if reading its
            // length throws, length stays 0 and no cut is made.
            String keywords = data.getStringExtra("key_result");
            int length = 0;
            try {
                length = keywords.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (length >= 20) {
                keywords = keywords.substring(0, 20);
            }
            // The TextWatcher is attached by now, so this setText updates the icon state and may
            // apply the presenter's correction to the box.
            et_healthinfo.setText(keywords);
            try {
                et_healthinfo.setSelection(keywords.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int searchType = getIntent().getIntExtra("key_searchtype", 0);
            // Voice searches report ids of their own, apart from the typed-search ids in
            // performSearch.
            if (searchType == 0) {//上报资讯语音搜索
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("content", keywords);
                DataReporter.reportWithExtra(100082, extraMap);
            } else if (searchType == 1) {//上报医生语音搜索
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("content", keywords);
                DataReporter.reportWithExtra(100084, extraMap);
            }
            ((SearchPresenter) presenter).search(keywords, searchType, true, true);//开始搜索
            iv_healthinfo_searchicon.clearFocus();
            KeyboardUtil.hideSoftInput(this);
        }
    }

    /**
     * The tag is the enabled flag that performSearch reads; the background only shows it.
     */
    private void setSearchIconEnabled(boolean enable) {
        if (enable) {
            iv_healthinfo_searchicon.setBackgroundResource(R.mipmap.br_icon_healthinfo_search_blue);
            iv_healthinfo_searchicon.setTag(true);//可以点击
        } else {
            iv_healthinfo_searchicon.setBackgroundResource(R.mipmap.br_icon_healthinfo_search);
            iv_healthinfo_searchicon.setTag(false);//不可以点击
        }
    }

    @Override
    public void showResult(CommonSearchEntity dataList, boolean isFirstPage) {
        // A null result changes nothing, and the banner does not run either.
        if (dataList == null) {
            return;
        }
        // Both the banner row and the list are made visible on every non-null result.
        ll_top_commonsearch.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        // A first page replaces the list, and later pages append to it. An empty page shows the
        // no-data tip when nothing is listed, and still refreshes the adapter.
        if (isFirstPage) {
            infos.clear();
        }
        if (ListUtils.isEmpty(dataList.dataList)) {
            if (infos.isEmpty()) {
                showTip(R.mipmap.br_no_search_data, "");
            }
        } else {
            infos.addAll(dataList.getDataList());
        }
        adapter.notifyDataSetChanged();
        if (isFirstPage) {
            // Only a first page runs the banner, so loading further pages does not replay it.
            animateTopBanner(rl_scrollcontent, true, dataList);//顶部滑入滑出
        }
    }

    private void animateTopBanner(final View view, final boolean forward, CommonSearchEntity searchEntity) {
        // A total of 0 shows the none text in one pair of colors; otherwise the count is formatted
        // into desc_top in another pair.
        if (searchEntity.totalRecords == 0) {
            ll_top_commonsearch.setBackgroundColor(Color.parseColor("#33ff7171"));
            tv_top_commonsearch.setTextColor(Color.parseColor("#ffff7171"));
            tv_top_commonsearch.setText(getString(R.string.desc_top_none));
        } else {
            ll_top_commonsearch.setBackgroundColor(Color.parseColor("#3300b6ff"));
            tv_top_commonsearch.setTextColor(Color.parseColor("#ff00b6ff"));
            tv_top_commonsearch.setText(String.format(getString(R.string.desc_top), searchEntity.totalRecords));
        }
        // Forward moves the view from its place down by the y70 dimension, and backward moves it
        // from there back up.
        float fromYDelta, toYDelta;
        if (forward) {
            fromYDelta = 0f;
            toYDelta = getResources().getDimension(R.dimen.y70);
        } else {
            fromYDelta = getResources().getDimension(R.dimen.y70);
            toYDelta = 0f;
        }
        // clearAnimation can report the end of a running animation to its listener. Removing the
        // listener first stops that from starting a return leg, so a new first page restarts the
        // banner instead of running two chains.
        Animation running = view.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        view.clearAnimation();
        final TranslateAnimation animation = new TranslateAnimation(0f, 0f, fromYDelta, toYDelta);
        animation.setDuration(1 * 1000L);//持续时间
        animation.setInterpolator(this, R.anim.br_anticipate_overshoot);//速度曲线
        // The two fill flags hold the view at the start offset before it runs and at the end
        // offset after, so it stays lowered between the legs and during the return leg's delay.
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        // Example: one round takes about 5 s, with 1 s moving down, a 3 s hold and 1 s moving back
        // up.
        if (!forward) {
            animation.setStartOffset(3 * 1000L);//推迟开始
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (forward) {//向下移动就要反向移动回来
                    animateTopBanner(view, false, searchEntity);
                } else {
                    // The backward leg ends the chain; clearing returns the view to its layout
                    // position.
                    view.clearAnimation();
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void setHasMore(boolean hasNextPage) {
        // Called by the presenter after a page loads. Besides storing the flag, it sets the
        // footer's no-more-data state and ends any load-more spinner.
        haveNextPage = hasNextPage;
        //无分页为disable
        mRefreshLayout.setNoMoreData(!hasNextPage);
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void hideRefreshing() {
        // Ends the pull-to-refresh spinner; the offline branch of onRefresh does this itself
        // without calling here.
        mRefreshLayout.finishRefresh();
    }
}
