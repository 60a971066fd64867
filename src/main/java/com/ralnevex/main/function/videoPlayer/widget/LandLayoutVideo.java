/*
 * Extends StandardGSYVideoPlayer with layout view_gsy_video_normal, adding a start icon, a head
 * image, a detail area and a more panel that holds a horizontal list of ExpertRadioEntity items.
 * The panel is driven through an ExpertListener set with setListener. The listener supplies the
 * current answer id, gets onLoadMore when the list reaches its end while refreshState is 0, and
 * gets onExpertSelected when a different item is tapped. The caller adds pages with addExperts and
 * must call setRefreshState(0) after each load, or no further page is requested. bS and
 * startPlayWithConfirm share mobileDataAllowed, which a confirmed dialog sets and
 * resetMobileDataConfirm clears.
 */
package com.ralnevex.main.function.videoPlayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.videoPlayer.adapter.ExpertRadioAdapter;
import com.ralnevex.main.function.videoPlayer.entity.ExpertRadioEntity;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voice.sdk.VoiceSdk;
import com.ralnevex.widget.OnRecyclerViewScrollListener;
import com.ralnevex.widget.ToastUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.dialog.MDialog;

import java.util.List;

public class LandLayoutVideo extends StandardGSYVideoPlayer {

    private ImageView startIcon;
    private ImageView headImage;
    private ImageView moreButton;
    private View detailLayout;
    private View allExpertView;
    private RecyclerView mRecyclerView;
    private RelativeLayout moreLayout;
    private ExpertRadioAdapter expertAdapter;
    private LandLayoutVideo.ExpertListener expertListener;
    private TextView moreCloseText;
    private boolean mobileDataAllowed; // 同一次进入播放器， 如果确定使用4G网络播放， 以后都可以直接播放
    /**
     * 更多页面中的专家列表加载状态，为 0 时滑到底部会加载下一页
     */
    private int refreshState = 0;

    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void init(Context context) {
        // The views found below are stored in fields that later methods use without null checks,
        // so every id looked up here must resolve.
        super.init(context);
        startIcon = (ImageView) findViewById(R.id.iv_start);
        startIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cw();
            }
        });

        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataReporter.reportFunc(100089);
                // Opening the panel sets eM true, shows eX, moreLayout and eL, and hides eY;
                // hideMore and a successful item selection set eM back to false.
                eM = true;

                a(eX, View.VISIBLE);
                a(moreLayout, View.VISIBLE);
                a(eL, View.VISIBLE);
                a(eY, View.INVISIBLE);
            }
        });

        headImage = (ImageView) findViewById(R.id.iv_head);
        detailLayout = findViewById(R.id.ll_detail);
        moreCloseText = (TextView) findViewById(R.id.tv_more_close);
        moreCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMore();
            }
        });
        moreLayout = (RelativeLayout) findViewById(R.id.rl_more);
        allExpertView = findViewById(R.id.tv_all_expert);

        mRecyclerView = findViewById(R.id.rv_more);
        mRecyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                // 加载下一页
                if (refreshState == 0) {
                    // Setting 1 before calling the listener blocks repeat requests while the list
                    // stays at its end; expertListener must already be set, because it is called
                    // here without a null check.
                    refreshState = 1;
                    expertListener.onLoadMore();
                }
            }
        });
        initRecyclerView();
    }

    public void setDetailOnClick(View.OnClickListener onclick) {
        detailLayout.setOnClickListener(onclick);
    }

    public View getDetailLayout() {
        return detailLayout;
    }

    public void setHeadView (String head){
        // head is a string image source, and the same mipmap is passed for both fallback
        // arguments.
        GlideImageLoader.loadStringWithContext(getContext(), head,
                R.mipmap.br_ic_def_detail_player_head, R.mipmap.br_ic_def_detail_player_head, headImage);
    }

    public void setAllExpertOnClick(View.OnClickListener onclick) {
        allExpertView.setOnClickListener(onclick);
    }

    public boolean isMoreShowing() {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return moreLayout.getVisibility() == VISIBLE;
    }

    public void hideMore() {
        eM = false;
        a(moreLayout, View.GONE);
        // If the start button, replay button or error view is showing, eY is made visible again,
        // since opening the panel hid it. Otherwise eL and eX, which opening the panel showed, are
        // hidden.
        if (getStartButton().getVisibility() == VISIBLE
                || getReplayLayoutButton().getVisibility() == VISIBLE
                || getVideoErrorView().getVisibility() == VISIBLE) {
            a(eY, View.VISIBLE);
        } else {
            a(eL, View.GONE);
            a(eX, View.INVISIBLE);
        }
    }

    public void hideMoreButton() {
        // Clears eM as hideMore does, then removes the more button so the panel can no longer be
        // opened from it.
        eM = false;
        a(moreButton, GONE);
    }

    /**
     * 设置底层是否显示
     */
    public void setBottomVisible(boolean isVisible) {
        // The flag is stored in eN and also applied to eK at once.
        eN = isVisible;
        if (isVisible) {
            a(eK, View.VISIBLE);
        } else {
            a(eK, View.GONE);
        }
    }

    private void initRecyclerView() {
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout.
        mRecyclerView.setHasFixedSize(true);
        expertAdapter = new ExpertRadioAdapter();
        mRecyclerView.setAdapter(expertAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        expertAdapter.setAnswerProvider(new ExpertRadioAdapter.AnswerIdProvider() {
            @Override
            public long getAnswerId() {
                // The adapter receives -1 until setListener is called.
                return expertListener != null ? expertListener.getAnswerId() : -1;
            }
        });
        expertAdapter.setOnRecyclerViewItemChildClickListener(new RecycleViewAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(RecycleViewAdapter adapter, View view, int position) {
                ExpertRadioEntity entity = (ExpertRadioEntity) expertAdapter.getItem(position);
                // Acts only when the item has an answer, a listener is set and the answer ids
                // differ. With the listener at 42, tapping the item whose answerId is 42 does
                // nothing, while tapping 57 calls onExpertSelected.
                if (entity.getAnswer()!=null && expertListener!=null && entity.getAnswer().getAnswerId() != expertListener.getAnswerId()) {
                    eM = false;
                    expertListener.onExpertSelected(entity);
                    // The panel is closed with setVisibility directly rather than through
                    // hideMore, so eX and eY keep their state. notifyDataSetChanged then rebinds
                    // every row after the selection.
                    moreLayout.setVisibility(GONE);
                    eL.setVisibility(GONE);
                    expertAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setListener(LandLayoutVideo.ExpertListener listener) {
        this.expertListener = listener;
    }

    /**
     * 清空所有的专家列表数据
     */
    public void clearExperts() {
        expertAdapter.cleanDataAndNotify();
    }

    public void addExperts(List<ExpertRadioEntity> experts) {
        // Lists that ListUtils.isEmpty reports as empty are skipped, so an empty page adds nothing
        // and does not notify the adapter.
        if (!ListUtils.isEmpty(experts)) {
            expertAdapter.addDataAndNotify(experts);
        }
    }

    /**
     * 更新数据刷新状态
     */
    public void setRefreshState(int refreshState) {
        this.refreshState = refreshState;
    }

    public ExpertRadioEntity getLastEntity() {
        // Returns null when the list is empty; with 10 items it returns the item at index 9.
        if (expertAdapter.getAdapterItemCount() > 0) {
            return (ExpertRadioEntity) expertAdapter.getItem(expertAdapter.getAdapterItemCount() - 1);
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_gsy_video_normal;
    }

    /**
     * getAnswerId is queried on every item tap and through the adapter's AnswerIdProvider, so it
     * must return the id the caller currently treats as selected.
     */
    public interface ExpertListener {
        long getAnswerId();

        void onLoadMore();

        void onExpertSelected(ExpertRadioEntity radio);
    }

    public void resetMobileDataConfirm() {
        // Makes the next bS or startPlayWithConfirm ask again, as long as
        // VoiceSdk.remindMobileData is on.
        mobileDataAllowed = false;
    }

    /**
     * 根据播放状态更新开始按钮的图标
     */
    @Override
    protected void bQ() {
        // With fr true, eH is cast to ImageView and given selector drawables; otherwise super.bQ
        // runs first and startIcon is updated too. In both branches a bv of 2 selects the pause
        // image, while 7 or any other value selects the play image.
        if (fr) {
            ImageView imageView = (ImageView) eH;
            if (bv == 2) {
                imageView.setImageResource(R.drawable.br_lib_gsyvideo_click_pause_selector);
            } else if (bv == 7) {
                imageView.setImageResource(R.drawable.br_lib_gsyvideo_click_play_selector);
            } else {
                imageView.setImageResource(R.drawable.br_lib_gsyvideo_click_play_selector);
            }
        } else {
            super.bQ();

            if (bv == 2) {
                startIcon.setImageResource(R.drawable.br_ic_video_icon_pause);
            } else if (bv == 7) {
                startIcon.setImageResource(R.drawable.br_ic_video_icon_start);
            } else {
                startIcon.setImageResource(R.drawable.br_ic_video_icon_start);
            }

        }
    }

    @Override
    public void bS() {
        // Three cases: a network that is up but not Wi-Fi goes through the confirmation check,
        // Wi-Fi calls bR directly, and anything else shows the network error toast without calling
        // bR.
        if (NetWorkUtils.isAvailable(mContext) && !NetWorkUtils.isWifiConnected(mContext)) {
            // The dialog is shown only when mobile data is not yet confirmed and
            // VoiceSdk.remindMobileData is on. The positive button sets mobileDataAllowed before
            // calling bR, so later calls take the else branch.
            if (!mobileDataAllowed
                    && VoiceSdk.remindMobileData) {
                // 如果为非WIFI环境，收费提醒
                MDialog mDialog = new MDialog.Builder(mContext)
                        .setType(MDialog.DIALOGTYPE_CONFIRM)
                        .setTitleVisible(View.VISIBLE)
                        .setTitle(getResources().getString(R.string.br_hint))
                        .setMessage(getResources().getString(R.string.sure_to_use_4g))
                        .setTitleTextColor(R.color.txt_hint)
                        .setCancelTextColor(R.color.bg_blue)
                        .setMsgTextColor(R.color.txt_black)
                        .setOKTextColor(R.color.bg_blue)
                        .setCancelStr(getResources().getString(R.string.ass_btn_ok))
                        .setOKStr(getResources().getString(R.string.continue_use))
                        .negativeListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // The negative button calls dy.bA() and leaves mobileDataAllowed
                                // false, so the dialog appears again on the next call.
                                dy.bA();
                            }
                        })
                        .positiveListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                mobileDataAllowed = true;
                                bR();
                            }
                        }).build();
                mDialog.show();
            } else {
                bR();
            }
        } else if (NetWorkUtils.isWifiConnected(mContext)) {
            bR();
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    /**
     * 开始播放时增加 4G 流量提醒
     */
    public void startPlayWithConfirm() {
        // Unlike bS, this checks only the two flags and no network state, and it calls cG() before
        // the dialog is shown. cH() runs either at once or after the positive button.
        if (!mobileDataAllowed
                && VoiceSdk.remindMobileData) {
            cG();
            // 如果为非WIFI环境，收费提醒
            MDialog mDialog = new MDialog.Builder(mContext)
                    .setType(MDialog.DIALOGTYPE_CONFIRM)
                    .setTitleVisible(View.VISIBLE)
                    .setTitle(getResources().getString(R.string.br_hint))
                    .setMessage(getResources().getString(R.string.sure_to_use_4g))
                    .setTitleTextColor(R.color.txt_hint)
                    .setCancelTextColor(R.color.bg_blue)
                    .setMsgTextColor(R.color.txt_black)
                    .setOKTextColor(R.color.bg_blue)
                    .setCancelStr(getResources().getString(R.string.ass_btn_ok))
                    .setOKStr(getResources().getString(R.string.continue_use))
                    .negativeListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dy.bA();
                        }
                    })
                    .positiveListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            mobileDataAllowed = true;
                            cH();
                        }
                    }).build();
            mDialog.show();
        } else {
            cH();
        }
    }


    public void releaseContext() {
        // Afterwards mContext is null, so bS and the dialog builders, which read mContext, must
        // not run on this view again.
        mContext = null;
    }

}
