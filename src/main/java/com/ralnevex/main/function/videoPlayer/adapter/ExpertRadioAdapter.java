/*
 * List adapter that renders ExpertRadioEntity items with a thumbnail, a title and a play marker.
 * convert casts each item and hands it to bindEntity, which asks an AnswerIdProvider for the
 * active answer id to decide which row shows the marker. The provider must be set through
 * setAnswerProvider before any row with an answer is bound.
 */
package com.ralnevex.main.function.videoPlayer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.videoPlayer.entity.ExpertRadioEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

public class ExpertRadioAdapter extends RecycleViewAdapter {
    private AnswerIdProvider answerProvider;

    public ExpertRadioAdapter() {
        super(R.layout.itme_detail_player_more, new ArrayList());
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Because of this cast, the data list may hold only ExpertRadioEntity instances.
        bindEntity(holder, (ExpertRadioEntity) item);

    }

    public void setAnswerProvider(AnswerIdProvider answerProvider) {
        this.answerProvider = answerProvider;
    }

    protected void bindEntity(@NonNull BaseViewHolder helper, @NonNull ExpertRadioEntity item) {
        int visible = View.GONE;
        String imageUrl = null;
        ExpertRadioEntity.AnswerBean answerBean = item.getAnswer();
        String title = null;
        if (answerBean != null) {
            // Only the row whose answer id equals the provider's shows ll_play: with active id 9,
            // the row for answer 9 is marked and all others are hidden. Rows without an answer
            // keep GONE, no image URL and a null title.
            long currentAnswerId = item.getAnswer().getAnswerId();
            long activeAnswerId = answerProvider.getAnswerId();
            if (currentAnswerId == activeAnswerId) {
                visible = View.VISIBLE;
            }
            imageUrl = item.getAnswer().getLitimg();
            title = item.getAnswer().getTitle();
        }
        helper.getView(R.id.ll_play).setVisibility(visible);
        ImageView image = helper.getView(R.id.iv_litimg);
        // A missing thumbnail URL loads the default expert image instead.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideImageLoader.loadCenterCropBitmap(mContext,imageUrl,R.mipmap.br_default_expert_desc, R.mipmap.br_default_expert_desc, image);
        } else {
            GlideImageLoader.loadResource(mContext ,R.mipmap.br_default_expert_desc, image);
        }
        helper.<TextView>getView(R.id.tv_title).setText(title);
    }

    public interface AnswerIdProvider {
        long getAnswerId();
    }
}
