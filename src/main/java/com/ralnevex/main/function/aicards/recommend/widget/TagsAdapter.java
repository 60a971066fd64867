package com.ralnevex.main.function.aicards.recommend.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tag views of a {@link TagCloudView}. Popularity picks a tag's theme colour between
 * the cloud's light and dark colours; the cloud reports that colour and a depth alpha through
 * onThemeColorChanged as the sphere turns.
 */
public abstract class TagsAdapter {

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    public abstract int getPopularity(int position);

    public abstract void onThemeColorChanged(View view, int themeColor, float alpha);
}
