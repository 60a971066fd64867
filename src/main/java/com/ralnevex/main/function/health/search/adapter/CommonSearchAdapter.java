/*
 * Adapts search results to list rows. Every row has the same view type, fixed by the searchType
 * given at construction: 1 shows expert voice rows with a tap-to-play area, and 0 shows health
 * info rows with an image and a like count. The convert that takes a position dispatches on that
 * type to one of the two bind methods. The convert without a position goes to bindDefault, which
 * sets nothing.
 */
package com.ralnevex.main.function.health.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

/**
 * 通用搜索适配器
 */
public class CommonSearchAdapter extends RecycleViewAdapter<CommonSearchEntity.Data> {

    /**
     * The context is used for loading images, reading string resources and starting the player
     * screen.
     */
    private Context mContext;
    /**
     * A single type applies to all rows, whatever their position.
     */
    private int mViewType;


    public CommonSearchAdapter(Context mContext, List<CommonSearchEntity.Data> list, int searchType) {
        super(list);
        this.mContext = mContext;
        this.mViewType = searchType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonSearchEntity.Data item) {
        bindDefault(helper, item);
    }

    protected void bindDefault(BaseViewHolder holder, CommonSearchEntity.Data item) {

    }

    @Override
    protected void convert(BaseViewHolder helper, CommonSearchEntity.Data item, int position) {
        bindByViewType(helper, item, position);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // The position is ignored, so mixed row types cannot occur within one adapter.
        return mViewType;
    }


    protected void bindByViewType(BaseViewHolder holder, CommonSearchEntity.Data item, int position) {
        switch (getAdapterItemViewType(position)) {
            case 0:
                bindHealthInfo(holder, item);
                break;
            case 1:
                bindExpertVoice(holder, item);
                break;
            // For types other than 0 and 1, the row's views stay as they were inflated.
            default:
                break;
        }
    }



    @Override
    protected BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the expert layout; 0 and every other value get the health info layout,
        // which matches the bind switch for type 0.
        if (viewType == 1) {
            return createBaseViewHolder(parent, R.layout.item_commonsearch_dr);
        } else {
            return createBaseViewHolder(parent, R.layout.item_commonsearch_healthinfo);
        }
    }


    /**
     * 绑定健康资讯
     *
     * @param holder
     * @param item
     */
    private void bindHealthInfo(BaseViewHolder holder, CommonSearchEntity.Data item) {
        holder.setText(R.id.tv_commonsearch_title, item.getTitle());
        // The count is joined to a fixed suffix, so a like count of 12 shows as "12人点赞".
        holder.setText(R.id.tv_commonsearch_healthinfo_like, item.getLikeNum() + "人点赞");
        ImageView imgView = holder.getView(R.id.iv_item_healthinfo);
        GlideImageLoader.loadGifOrImage(mContext, item.getImage(), imgView);// 图片
    }


    /**
     * 绑定语音专家
     *
     * @param holder
     * @param data
     */
    private void bindExpertVoice(BaseViewHolder holder, CommonSearchEntity.Data data) {
        ImageView expertHead = holder.getView(R.id.iv_expert_head);
        TextView voiceTitle = holder.getView(R.id.tv_expertvoice_title);
        TextView expertName = holder.getView(R.id.tv_expert_name);
        TextView hosName = holder.getView(R.id.tv_hospital);
        View expertMp3 = holder.getView(R.id.rl_header_expert_mp3);
        TextView expertMp3Listen = holder.getView(R.id.tv_expert_answer_listentimes);
        voiceTitle.setText(data.getTitle());

        expertName.setText(data.getDoctorName());// 名字
        // A null hospital is replaced with an empty string.
        hosName.setText(data.getHospital() != null ? data.getHospital() : "");
        // The formatted listen count is followed directly by the play_count string, with no
        // separator between them.
        expertMp3Listen.setText(String.format("%s%s", CommonUtil.formatCount(data.getListenNum()),
                mContext.getString(R.string.play_count)));// 第N次收听
        GlideImageLoader.loadCircle(mContext, data.getHeaderImgUrl(), R.mipmap.br_default_expert_list_head_round,
                R.mipmap.br_default_expert_list_head_round, expertHead);
        // The listener is set again on every bind, so a recycled row plays its current item and
        // not the one it showed before.
        expertMp3.setOnClickListener(view -> openPlayer(data, view));
    }


    /**
     * 打开专家语音播放页
     *
     * @param data
     * @param view
     */
    private void openPlayer(CommonSearchEntity.Data data, View view) {
        // The item's fields are passed in the order the player's intent factory takes them. The
        // ninth argument is passed as null.
        mContext.startActivity(DetailPlayerActivity.createIntentFromFields(mContext, data.getVideoUrl(),
                data.getTitle(), data.getLitimg(), data.getAnswerId(), data.getListenNum(),
                data.getDoctorId(), data.getHeaderImgUrl(), data.getDoctorName(), null,
                data.getTagId()));
    }

}
