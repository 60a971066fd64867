/*
 * Flow-layout tag adapter that inflates one text tag per entity and labels it with the entity's
 * type field.
 */
package com.ralnevex.main.function.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.main.R;
import com.ralnevex.voicelib.data.QuestionRecommendData;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class MeasureWordTagAdapter extends TagAdapter<QuestionRecommendData.MeasureWordQueryEntity> {

    /**
     * The raw List is passed straight up; its elements are used as measure-word entities when the
     * views are built.
     */
    public MeasureWordTagAdapter(List mDatas) {
        super(mDatas);
    }

    @Override
    public View getView(FlowLayout parent, int position, QuestionRecommendData.MeasureWordQueryEntity entity) {
        return createView(parent, position, entity);
    }

    public View createView(FlowLayout parent, int position, QuestionRecommendData.MeasureWordQueryEntity entity) {
        // attachToRoot is false, so the view is returned for the flow layout to add itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_recommend_word, parent, false);
        TextView tv_tag = view.findViewById(R.id.tv_tag);
        tv_tag.setText(entity.type);
        return view;

    }
}
