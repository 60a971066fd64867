/*
 * Binds each collected health article to the item_healthcollect layout. Each row gets a divider
 * that depends on whether it is last, a check icon shown only in selection mode, a title, a
 * rounded-corner image, a formatted like count and a click handler. The same list reference is
 * given to the base adapter and kept here, and the last-row test uses this kept list. Selection
 * mode and the click listener are read while binding or on click, so changes apply to rows bound
 * or clicked afterwards.
 */
package com.ralnevex.main.function.health.healthnews.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.entity.HealthCollectListEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

/**
 *
 * Description:健康资讯收藏 适配器
 */

public class HealthCollectAdapter extends RecycleViewAdapter {

    /**
     * Read only inside bindItem. setSelectionMode does not request a rebind, so the caller must
     * refresh the adapter to show or hide the check icons.
     */
    private boolean selectionMode;
    /**
     * The same reference passed to super. Its size decides which row counts as the last one.
     */
    private List<HealthCollectListEntity.HealthCollectEntity> list;
    private Context context;
    /**
     * The value 16 is only a starting default; the constructor always replaces it with the
     * collect_image_radius dimension.
     */
    private int radius = 16;
    private ItemClickListener itemClickListener;


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Casts to HealthCollectEntity, so the list must hold only that type or a
        // ClassCastException is thrown.
        this.convertCollectItem(baseViewHolder, (HealthCollectListEntity.HealthCollectEntity) o);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int i) {
        this.bindItem(baseViewHolder, (HealthCollectListEntity.HealthCollectEntity) o, i);
    }

    protected void convertCollectItem(BaseViewHolder baseViewHolder, HealthCollectListEntity.HealthCollectEntity entity) {

    }


    public HealthCollectAdapter(Context context, List<HealthCollectListEntity.HealthCollectEntity> list) {
        super(R.layout.item_healthcollect, list);
        this.list = list;
        this.context = context;
        // getDimensionPixelOffset converts the dimension to whole pixels, dropping the fraction.
        radius = context.getResources().getDimensionPixelOffset(R.dimen.collect_image_radius);
    }

    protected void bindItem(final BaseViewHolder holder, HealthCollectListEntity.HealthCollectEntity
            entity, final int position) {
        RelativeLayout relativeLayout = holder.getView(R.id.rl_item_healthcollect);

        View divider = holder.getView(R.id.view_item_healthcollect_divider);
        View dividerlong = holder.getView(R.id.view_item_healthcollect_dividerlong);
        // With five items, only position 4 shows the long divider; every other row shows the short
        // one.
        if (position == list.size() - 1) {
            divider.setVisibility(View.GONE);
            dividerlong.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
            dividerlong.setVisibility(View.GONE);
        }

        ImageView ivCheck = holder.getView(R.id.iv_item_healthcollect_check);
        // Each branch sets both the image and the visibility, so a recycled row never keeps the
        // previous row's check state.
        if (selectionMode) {
            if (entity.isCheck) {
                ivCheck.setImageResource(R.mipmap.br_icon_videohistory_selected);
            } else {
                ivCheck.setImageResource(R.drawable.br_shape_ring_dedede);
            }
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.GONE);
        }

        TextView title = holder.getView(R.id.tv_itme_healthcollect_title);
        ImageView image = holder.getView(R.id.iv_item_healthcollect_img);
        // A null or empty title is cleared to an empty string so that a recycled row drops the
        // previous text.
        if (!TextUtils.isEmpty(entity.title)){
            title.setText(entity.title);
        } else {
            title.setText("");
        }
        // Both branches call loadRoundedCorners with the same placeholder, error drawable and
        // radius. An empty imgUrl passes a bare scheme string instead of a URL, so the image view
        // is always given a load request.
        if (!TextUtils.isEmpty(entity.imgUrl)){
            GlideImageLoader.loadRoundedCorners(context, entity.imgUrl, R.mipmap.br_icon_def_circular_200_140,
                    R.mipmap.br_icon_def_circular_200_140, radius, image);
        }else{
            GlideImageLoader.loadRoundedCorners(context, "http://", R.mipmap.br_icon_def_circular_200_140,
                    R.mipmap.br_icon_def_circular_200_140, radius, image);
        }

        // collect_support_num is used as a String.format pattern filled with likeNum, using the
        // default locale.
        String nolabel = context.getResources().getString(R.string.collect_support_num);
        String supports = String.format(nolabel, entity.likeNum);
        TextView tvSupport = holder.getView(R.id.tv_itme_healthcollect_support);
        tvSupport.setText(supports);

        // The position is captured when the row is bound, while itemClickListener is looked up at
        // click time. A listener set after binding still receives clicks, and with no listener the
        // click is ignored.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }});
    }


    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }



    /**
     * Only stores the flag; the rows change on their next bind.
     */
    public void setSelectionMode(boolean mode){
        this.selectionMode = mode;
    }

    public boolean isSelectionMode(){
       return this.selectionMode;
    }

    /**
     * Receives the clicked row view and the position captured at bind time.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
