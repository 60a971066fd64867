/*
 * Binds the rows of a listening or viewing history list, each an ExpertListenHistoryEntityWrapper,
 * into item_videohistory views through the shared RecycleViewAdapter base. The position-aware
 * convert hands each row to bindHistory, which fills the row. It shows a check mark when edit mode
 * is on, the title, the doctor name and round head image, and the update date with a watch or
 * listen suffix chosen by ConfigCache. For some playback states it also shows a remaining-time
 * label. Taps on the doctor area and on the whole row go to two separate listeners, along with the
 * bound position. Edit mode is plain state that the caller toggles and that is read only while
 * binding.
 */
package com.ralnevex.main.function.health.expertdoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;
import com.ralnevex.utils.date.TimeFormatUtil;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

public class ExpertHistoryAdapter extends RecycleViewAdapter {

    private Context context;
    private ArrayList<ExpertListenHistoryEntityWrapper> list;

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
    private OnItemClickListener2 itemClickListener;

    public interface OnDoctorClickListener{
        void onDoctorClick(View view, int position);
    }
    private OnDoctorClickListener doctorClickListener;

    /**
     * Read only in bindHistory, so a change shows only in rows bound after it; setEditMode itself
     * redraws nothing.
     */
    private boolean editMode;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // This overload delegates to convertHistory, which does nothing here; the positional
        // overload below does the real binding.
        convertHistory(baseViewHolder, (ExpertListenHistoryEntityWrapper)o);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int position) {
        bindHistory(baseViewHolder, (ExpertListenHistoryEntityWrapper)o, position);
    }

    public ExpertHistoryAdapter(Context context, ArrayList<ExpertListenHistoryEntityWrapper> data) {
        super(R.layout.item_videohistory, data);
        this.context = context;
        this.list = data;
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void convertHistory(BaseViewHolder baseViewHolder, ExpertListenHistoryEntityWrapper entityWrapper) {
    }

    protected void bindHistory(BaseViewHolder baseViewHolder, final ExpertListenHistoryEntityWrapper entityWrapper, final int position) {
        final ImageView iv_item_videohistory_check = baseViewHolder.getView(R.id.iv_item_videohistory_check);
        final TextView tv_video_historylength = baseViewHolder.getView(R.id.tv_radio_length);
        final ImageView iv_item_videohistory_head = baseViewHolder.getView(R.id.iv_item_videohistory_head);
        final TextView tv_item_videohistory_title = baseViewHolder.getView(R.id.tv_item_videohistory_title);
        final TextView tv_item_videohistory_name = baseViewHolder.getView(R.id.tv_item_videohistory_name);
        final TextView tv_item_videohistory_listentime = baseViewHolder.getView(R.id.tv_item_videohistory_listentime);
        final RelativeLayout rl_item_videohistory_doctor = baseViewHolder.getView(R.id.rl_item_videohistory_doctor);
        final RelativeLayout rl_item_videohistory = baseViewHolder.getView(R.id.rl_item_videohistory);

        //编辑状态
        if (editMode){
            iv_item_videohistory_check.setVisibility(View.VISIBLE);
        }else{
            iv_item_videohistory_check.setVisibility(View.GONE);
        }
        // The check drawable is set whether or not the box is visible, so it is already right when
        // edit mode is turned on and rows rebind; only a value of 1 counts as checked.
        if (entityWrapper.getIsCheck() == 1){
            iv_item_videohistory_check.setBackgroundResource(R.mipmap.br_icon_videohistory_selected);
        }else{
            iv_item_videohistory_check.setBackgroundResource(R.drawable.br_shape_ring_dedede);
        }

        //标题
        tv_item_videohistory_title.setText("");
        if (null != entityWrapper.getEntity() && !TextUtils.isEmpty(entityWrapper.getEntity().getTitle())){
            tv_item_videohistory_title.setText(entityWrapper.getEntity().getTitle());
        }

        //医生和时间
        tv_item_videohistory_name.setText("");
        if (null != entityWrapper.getEntity() && !TextUtils.isEmpty(entityWrapper.getEntity().getName())){
            tv_item_videohistory_name.setText(entityWrapper.getEntity().getName());
        }
        if (null != entityWrapper.getEntity()){
            GlideImageLoader.loadCircle(context, entityWrapper.getEntity().getHead(), R.mipmap.br_default_expert_list_head_round,
                    R.mipmap.br_default_expert_list_head_round, iv_item_videohistory_head);
        }
        // The update time is formatted as a date with the thread-local formatter from TimeUtils
        // and followed by the watch or listen string, depending on the play-mode flag; it stays
        // empty when there is no entity.
        tv_item_videohistory_listentime.setText("");
        if(ConfigCache.isExpertPlayModeEnabled()){
            if (null != entityWrapper.getEntity()){
                tv_item_videohistory_listentime.setText(TimeUtils.milliseconds2String(entityWrapper.getEntity().getUpdateTime(), TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get()) + context.getString(R.string.watch) );
            }
        } else {
            if (null != entityWrapper.getEntity()){
                tv_item_videohistory_listentime.setText(TimeUtils.milliseconds2String(entityWrapper.getEntity().getUpdateTime(), TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get()) + context.getString(R.string.listen));
            }
        }

        //设置状态
        switch (entityWrapper.getRadioStatus()){
            case 0:
                tv_video_historylength.setVisibility(View.GONE);
                break;
            case 1:
                tv_video_historylength.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                tv_video_historylength.setVisibility(View.VISIBLE);
                tv_video_historylength.setText("-" + TimeFormatUtil.formatSecond(entityWrapper.getRemainderTime() / 1000));
                break;
        }

        //头像点击事件
        rl_item_videohistory_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != doctorClickListener) {
                    doctorClickListener.onDoctorClick(view,position);
                }
            }
        });

        //item点击事件
        rl_item_videohistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != itemClickListener) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });

    }

    public void setEditMode(boolean bool){
        this.editMode = bool;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setItemClickListener(OnItemClickListener2 listener){
        this.itemClickListener = listener;
    }

    public void setDoctorClickListener(OnDoctorClickListener listener){
        this.doctorClickListener = listener;
    }

}
