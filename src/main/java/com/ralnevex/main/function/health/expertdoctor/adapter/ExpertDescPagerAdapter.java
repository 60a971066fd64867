/*
 * Supplies the pages of a looping RollPagerView carousel of expert profiles, with one page per
 * entry in the list given to the constructor. The LoopPagerAdapter base gets the page count from
 * getRealCount and asks getView for each page. Each getView call inflates a new item_expert_desc
 * view and fills it from the ExpertDescEntity at that index. A listener set through
 * setOnItemClickListener is told when the description text of a page is tapped.
 */
package com.ralnevex.main.function.health.expertdoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.widget.rollviewpager.RollPagerView;
import com.ralnevex.widget.rollviewpager.adapter.LoopPagerAdapter;

import java.util.List;

public class ExpertDescPagerAdapter extends LoopPagerAdapter {

    /**
     * Raw list shared with the caller; every element must be an ExpertDescEntity, since getView
     * casts it without checking.
     */
    private List mData;

    /**
     * Taken from the container on each getView call and used for image loading; it is null until
     * the first page is built.
     */
    protected Context mContext;

    public interface OnItemClickListener2 {
        void onClickListener(View view, int position);
    }
    private OnItemClickListener2 itemClickListener;

    public ExpertDescPagerAdapter(RollPagerView viewPager, List list) {
        super(viewPager);
        mData = list;
    }

    @Override
    public View getView(final ViewGroup container, final int position) {
        mContext = container.getContext();

        ExpertDescEntity entity = (ExpertDescEntity) mData.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_expert_desc,container,false);
        ImageView iv_expert_desc = (ImageView) view.findViewById(R.id.iv_expert_desc);
        TextView tv_doctor_name = (TextView) view.findViewById(R.id.tv_doctor_name);
        TextView tv_doctor_title = (TextView) view.findViewById(R.id.tv_doctor_title);
        TextView tv_doctor_desc = (TextView) view.findViewById(R.id.tv_doctor_desc);
        TextView tv_doctor_hospital = (TextView) view.findViewById(R.id.tv_doctor_hospital);

        //绑定数据
        GlideImageLoader.loadBitmap(mContext, entity.getHead(),
                R.mipmap.br_default_expert_desc, R.mipmap.br_default_expert_desc, iv_expert_desc);
        // The view is freshly inflated on every call, so an empty name or position just leaves the
        // layout's own text in place.
        if (!TextUtils.isEmpty(entity.getName())){
            tv_doctor_name.setText(entity.getName());
        }
        if (!TextUtils.isEmpty(entity.getPosition())){
            tv_doctor_title.setText(entity.getPosition());
        }
        // The hospital row is hidden entirely when there is no hospital, rather than shown blank.
        if (!TextUtils.isEmpty(entity.getHospital())){
            tv_doctor_hospital.setVisibility(View.VISIBLE);
            tv_doctor_hospital.setText(entity.getHospital());
        }else {
            tv_doctor_hospital.setVisibility(View.GONE);
        }

        //开启点击事件
        tv_doctor_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, not when the page is built, so setting it
                // later still reaches pages that already exist; position is the one this page was
                // built for.
                if(null != itemClickListener) {
                    itemClickListener.onClickListener(view, position);
                }
            }
        });

        return view;
    }

    @Override
    protected int getRealCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.itemClickListener = listener;
    }
}
