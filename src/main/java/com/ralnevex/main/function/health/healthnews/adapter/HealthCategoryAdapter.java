/*
 * Binds each HealthyMsgEntityWrapper to the item_lv_healthcategory layout, showing its title over
 * one of ten background drawables chosen by position. Of the two convert overloads, the
 * two-argument one routes to an empty convertTagItem and the positional one routes to bindItem,
 * which does the visible work. prependItems puts new entries at the front and redraws the whole
 * list.
 */
package com.ralnevex.main.function.health.healthnews.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Description: 健康资讯类别
 */

public class HealthCategoryAdapter extends RecycleViewAdapter {

    /**
     * Casts the item to HealthyMsgEntityWrapper, so any other type in the list throws
     * ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        convertTagItem(baseViewHolder, (HealthyMsgEntityWrapper) o);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int i) {
        bindItem(baseViewHolder, (HealthyMsgEntityWrapper) o, i);
    }

    protected void convertTagItem(BaseViewHolder baseViewHolder, HealthyMsgEntityWrapper entity) {

    }

    public HealthCategoryAdapter(ArrayList<HealthyMsgEntityWrapper> list) {
        super(R.layout.item_lv_healthcategory, list);
    }

    /**
     * The background depends on the adapter position, not on the entity, so the same entity can
     * get a different background after the list changes.
     */
    protected void bindItem(final BaseViewHolder holder, HealthyMsgEntityWrapper entity, final int
            position) {
        TextView title = holder.getView(R.id.tv_title_lv_healthcategory);
        RelativeLayout rl = holder.getView(R.id.rl_parent_healthcategory);
        title.setText(entity.getTitle());
        rl.setBackgroundResource(getBackgroundRes(position));
    }

    private
    @DrawableRes
    int getBackgroundRes(int position) {
        // Cycles through the ten backgrounds: position 13 gives 3, which selects
        // br_bg_health_msg4, and position 20 gives 0, which selects br_bg_health_msg1.
        int i = position % 10;
        switch (i) {
            case 0:
                return R.mipmap.br_bg_health_msg1;
            case 1:
                return R.mipmap.br_bg_health_msg2;
            case 2:
                return R.mipmap.br_bg_health_msg3;
            case 3:
                return R.mipmap.br_bg_health_msg4;
            case 4:
                return R.mipmap.br_bg_health_msg5;
            case 5:
                return R.mipmap.br_bg_health_msg6;
            case 6:
                return R.mipmap.br_bg_health_msg7;
            case 7:
                return R.mipmap.br_bg_health_msg8;
            case 8:
                return R.mipmap.br_bg_health_msg9;
            case 9:
                return R.mipmap.br_bg_health_msg10;
        }
        // Reached only when the remainder falls outside 0 to 9, which happens for a negative
        // position because Java's % keeps the sign (-3 % 10 is -3).
        return R.mipmap.br_bg_health_msg1;
    }

    /**
     * addAll at index 0 keeps the order of the given list ahead of the existing items. Because
     * every item's position shifts, each row is rebound by notifyDataSetChanged and may get a new
     * background.
     */
    public void prependItems(ArrayList<HealthyMsgEntityWrapper> entitys) {
        getData().addAll(0, entitys);
        notifyDataSetChanged();
    }
}
