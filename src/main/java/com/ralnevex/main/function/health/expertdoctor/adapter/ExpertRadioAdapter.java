/*
 * Binds expert voice-answer entries into item_expert_voice rows through the RecycleViewAdapter
 * base; each entry is an ExpertRadioEntity holding an answer and a doctor. bindRadio fills the
 * cover image, title, doctor name, round head image and listen or play count. It also fills a
 * length label whose content depends on the entry's radio status. Playback is not started here: a
 * tap on the header area reports the row position and the answer's audio URL to the
 * OnPlayListener, and the caller decides what to play.
 */
package com.ralnevex.main.function.health.expertdoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.common.helper.AudioPlayer;
import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.date.TimeFormatUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

public class ExpertRadioAdapter extends RecycleViewAdapter {

    private Context context;
    private OnPlayListener playListener;
    public interface OnPlayListener{
        void onPlay(int position, String path);
    }
    public ExpertRadioAdapter(ArrayList<ExpertRadioEntity> data, Context context, AudioPlayer audioPlayer) {
        super(R.layout.item_expert_voice, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // This overload goes to the empty convertRadio hook; bindRadio, reached through the
        // positional overload, fills the row.
        convertRadio(baseViewHolder, (ExpertRadioEntity) o);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o, int position) {
        bindRadio(baseViewHolder, (ExpertRadioEntity) o, position);
    }

    protected void convertRadio(BaseViewHolder baseViewHolder, ExpertRadioEntity radio) {
    }

    protected void bindRadio(BaseViewHolder baseViewHolder, final ExpertRadioEntity radio, final int position) {
        View header = baseViewHolder.getView(R.id.ly_header_expert_mp3);
        final ImageView play = baseViewHolder.getView(R.id.tv_answer_play);
        final ImageView rv_expert_head = baseViewHolder.getView(R.id.iv_expert_head);
        final ImageView iv_img = baseViewHolder.getView(R.id.iv_img);
        final TextView tv_expertvoice_title = baseViewHolder.getView(R.id.tv_expertvoice_title);
        final TextView tv_radio_length = baseViewHolder.getView(R.id.tv_radio_length);
        final TextView tv_expert_name = baseViewHolder.getView(R.id.tv_expert_name);
        final TextView tv_expert_answer_listentimes = baseViewHolder.getView(R.id.tv_expert_answer_listentimes);

        // Track length of the answer; it stays at 0 when there is no answer, so formatSecondTime2
        // is then given 0.
        int audioLength = 0;

        // A missing answer or empty thumbnail loads the default picture explicitly, so a reused
        // holder does not keep the previous row's image.
        if (null != radio.getAnswer()
                && !TextUtils.isEmpty(radio.getAnswer().getLitimg())) {
            GlideImageLoader.loadBitmap(mContext, radio.getAnswer().getLitimg(),
                    R.mipmap.br_default_expert_desc, R.mipmap.br_default_expert_desc, iv_img);
        }else {
            GlideImageLoader.loadResource(mContext,R.mipmap.br_default_expert_desc, iv_img);
        }

        if (null != radio.getAnswer()){
            audioLength = radio.getAnswer().getTrackLength();
        }

        // Title and name are set to an empty string rather than skipped, for the same reason of
        // reused holders.
        if (null != radio.getAnswer() && !TextUtils.isEmpty(radio.getAnswer().getTitle())) {
            tv_expertvoice_title.setText(radio.getAnswer().getTitle());
        }else {
            tv_expertvoice_title.setText("");
        }

        if (null != radio.getDoctor() && !TextUtils.isEmpty(radio.getDoctor().getName())){
            tv_expert_name.setText(radio.getDoctor().getName());
        }else {
            tv_expert_name.setText("");
        }

        // With no answer the count is not set at all, so the label keeps whatever text it had.
        if(ConfigCache.isExpertPlayModeEnabled()){
            if (null != radio.getAnswer()){
                tv_expert_answer_listentimes.setText(CommonUtil.formatCount(radio.getAnswer().getListenTimes()) + context.getString(R.string.play_count));
            }
        }else {
            if (null != radio.getAnswer()) {
                tv_expert_answer_listentimes.setText(CommonUtil.formatCount(radio.getAnswer().getListenTimes()) + context.getString(R.string.listen_count));
            }
        }

        if (null != radio.getDoctor()){
            GlideImageLoader.loadCircle(context, radio.getDoctor().getHead(),R.mipmap.br_default_expert_list_head_round,
                    R.mipmap.br_default_expert_list_head_round, rv_expert_head);
        }else {
            GlideImageLoader.loadResource(context, R.mipmap.br_default_expert_list_head_round, rv_expert_head);
        }

        //设置时间
        switch (radio.getRadioStatus()) {
            case 0:
                tv_radio_length.setText(TimeFormatUtil.formatSecondTime2(audioLength));
                break;
            case 1:
                tv_radio_length.setText(TimeFormatUtil.formatSecondTime2(audioLength));
                break;
            case 2:
                tv_radio_length.setText("-" + TimeFormatUtil.formatSecond(radio.getRemainderTime() / 1000));
                break;
            case 3:
                tv_radio_length.setText(TimeFormatUtil.formatSecondTime2(audioLength));
                break;
        }

        //点击事件
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 播放专家语音
                if (null != playListener && null != radio.getAnswer() ) {
                    playListener.onPlay(position, radio.getAnswer().getRadioUrl());
                }
            }
        });
    }

    public void setPlayListener(OnPlayListener listener){
        playListener = listener;
    }
}
