/*
 * Plain RecyclerView adapter for a list of experts, with one item_expert_list row per ExpertEntity
 * showing a formatted listen or play count and a cover image. onCreateViewHolder takes the context
 * and inflater from the parent and wires the row click once per holder. onBindViewHolder then
 * reads the entity at the position and fills the row. The context is therefore set before any
 * bind, because RecyclerView creates a holder before it binds one.
 */
package com.ralnevex.main.function.health.expertdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public class ExpertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List mData;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    public ExpertListAdapter(List list){
        mData = list;
    }

    /**
     * Runs once per holder at creation, so a listener set after holders exist is not attached to
     * them. The position comes from getLayoutPosition at tap time rather than being captured, so
     * it reflects where the row is when tapped.
     */
    private void bindItemClick(final BaseViewHolder baseViewHolder) {
        if (itemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(ExpertListAdapter.this, view, baseViewHolder.getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }
    private OnItemClickListener2 itemClickListener;

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);

        BaseViewHolder baseViewHolder = new BaseViewHolder(mLayoutInflater.inflate(R.layout.item_expert_list, parent, false));
        bindItemClick(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        ExpertEntity expertEntity = (ExpertEntity) mData.get(position);

        //总收听次数
        if(ConfigCache.isExpertPlayModeEnabled()){
            baseViewHolder.setText(R.id.tv_listen_times,
                    CommonUtil.formatCount(expertEntity.getListenTimes()) + mContext.getResources().getString(R.string.play_count));
        } else {
            baseViewHolder.setText(R.id.tv_listen_times,
                    CommonUtil.formatCount(expertEntity.getListenTimes()) + mContext.getResources().getString(R.string.listen_count));
        }

        //图片加载
        ImageView iv_expert_desc = baseViewHolder.getView(R.id.iv_expert_desc);
        GlideImageLoader.loadBitmap(mContext, expertEntity.getUrl(), R.mipmap.br_default_expert_list, R.mipmap.br_default_expert_list, iv_expert_desc);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
