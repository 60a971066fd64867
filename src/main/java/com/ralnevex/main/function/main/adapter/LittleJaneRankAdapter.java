/*
 * Binds each rank entry to a list row showing an avatar, a second icon, the rank, a display name
 * and an interaction count, and falls back to bundled images when the image strings are empty.
 */
package com.ralnevex.main.function.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.entity.LittleJaneInteractEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

public class LittleJaneRankAdapter extends RecycleViewAdapter<LittleJaneInteractEntity.LiteRankInfoListBean> {
    public LittleJaneRankAdapter(ArrayList<LittleJaneInteractEntity.LiteRankInfoListBean> liteRankInfoList) {
        super(R.layout.item_little_jane_interact, liteRankInfoList);
    }

    /**
     * Every branch sets both the text and the background of tv_rank, so a recycled row never keeps
     * an earlier rank image or number.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, LittleJaneInteractEntity.LiteRankInfoListBean data, int position) {
        TextView tv_rank = viewHolder.getView(R.id.tv_rank);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_interact_count = viewHolder.getView(R.id.tv_interact_count);
        ImageView iv_head_img = viewHolder.getView(R.id.iv_head_img);
        ImageView iv_red_money = viewHolder.getView(R.id.iv_red_money);

        // An empty head string shows the default image directly; otherwise the loader uses the
        // same default as its placeholder and error image.
        if (TextUtils.isEmpty(data.getHead())) {
            iv_head_img.setImageResource(R.mipmap.br_default_little_jane_interact);
        } else {
            GlideImageLoader.loadStringWithContext(mContext, data.getHead(),
                    R.mipmap.br_default_little_jane_interact, R.mipmap.br_default_little_jane_interact, iv_head_img);
        }
        if (TextUtils.isEmpty(data.getIcon())) {
            iv_red_money.setImageResource(R.mipmap.br_icon_red_money);
        } else {
            GlideImageLoader.loadStringWithContext(mContext, data.getIcon(),
                    R.mipmap.br_icon_red_money, R.mipmap.br_icon_red_money, iv_red_money);
        }
        // Ranks 1 to 3 show an image with blank text; any other value, including 0 or a negative
        // one, shows its number with no background, e.g. rank 7 displays "7".
        if (data.getRank() == 1) {
            tv_rank.setText("");
            tv_rank.setBackgroundResource(R.mipmap.br_icon_little_jane_interact_1);
        } else if (data.getRank() == 2) {
            tv_rank.setText("");
            tv_rank.setBackgroundResource(R.mipmap.br_icon_little_jane_interact_2);
        } else if (data.getRank() == 3) {
            tv_rank.setText("");
            tv_rank.setBackgroundResource(R.mipmap.br_icon_little_jane_interact_3);
        }else {
            tv_rank.setBackgroundResource(0);
            tv_rank.setText(data.getRank() + "");
        }
        if (!TextUtils.isEmpty(data.getName())) {
            tv_name.setText(data.getName());
        } else {
            // Without a name, the user string resource is put before the phone value, so an
            // unnamed entry still gets a label.
            tv_name.setText(MainApplication.HELPER.getApplication().getString(R.string.user) + data.getPhone());
        }
        tv_interact_count.setText(data.getInteractNum() + "");
    }

    /**
     * The overload without a position is left empty; all binding happens in the three-argument
     * version.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, LittleJaneInteractEntity.LiteRankInfoListBean data) {

    }
}
