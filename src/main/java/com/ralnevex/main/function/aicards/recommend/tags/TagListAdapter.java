/*
 * Supplies tag strings to a tag layout adapter base, building one TextView per tag and reporting
 * clicks to an optional listener. The constructor copies the given list, so later changes to the
 * caller's list are not seen here.
 */
package com.ralnevex.main.function.aicards.recommend.tags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.recommend.widget.TagsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局适配器
 */
public class TagListAdapter extends TagsAdapter {

    private List<String> tags = new ArrayList<>();
    private OnTagClickListener listener;

    /**
     * Passing a null list makes addAll throw.
     */
    public TagListAdapter(List<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public View getView(final Context context, int position, ViewGroup parent) {
        //根据xml，获取flow标签。
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_recommend_detail_tag, null, false);
        String text = tags.get(position);
        tv.setText(text);
        // The listener is checked when each view is built, so it must be set before the views are
        // created for their clicks to be handled.
        if (listener != null) {
            tv.setOnClickListener(v -> handleTagClick(text, position, v));
        }

        return tv;
    }

    private void handleTagClick(String text, int position, View v) {
        this.listener.onTagClick(text, position);
    }

    @Override
    public Object getItem(int position) {
        return this.tags.get(position);
    }

    @Override
    public int getPopularity(int position) {
        // Cycles through 0 to 6 based only on position. For example, position 9 gives 2.
        return position % 7;
    }

    @Override
    public void onThemeColorChanged(View view, int themeColor, float alpha) {
        // Only the alpha is applied to the view, and themeColor is ignored.
        view.setAlpha(alpha);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag, int position);
    }
}
