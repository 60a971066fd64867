/*
 * Binds hot-topic rows with a one-based index, the topic name and an optional level label. The
 * first three rows get their own index backgrounds and later rows share one. The level text
 * chooses a text style and background, or hides the label when it is empty.
 */
package com.ralnevex.main.function.main.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.main.entity.HotTopicEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public class NewsAdapter extends RecycleViewAdapter<HotTopicEntity> {
    public NewsAdapter(List<HotTopicEntity> data) {
        super(R.layout.item_daily_reminder_news, data);
    }

    /**
     * Left empty because all binding needs the row position, which the overload below receives.
     */
    @Override
    protected void convert(BaseViewHolder viewHolder, HotTopicEntity data) {
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, HotTopicEntity data, int position) {
        TextView tvIndex = (TextView) viewHolder.getView(R.id.tv_index);
        TextView tvContent = (TextView) viewHolder.getView(R.id.tv_content);
        TextView tvLevel = (TextView) viewHolder.getView(R.id.tv_level);
        // Adapter positions start at 0, so row 0 shows "1".
        tvIndex.setText(String.valueOf(position + 1));
        tvContent.setText(data.getTopicName());
        tvLevel.setText(data.getLevel());
        tvIndex.setBackgroundResource(getIndexBackground(position));
        setLevelStyle(tvLevel, data.getLevel());
    }

    /**
     * Index 0, 1 and 2 map to the first three backgrounds; index 3 and above, e.g. 9, get the
     * shared one.
     */
    private int getIndexBackground(int index) {
        int background;
        switch (index) {
            case 0:
                background = R.drawable.br_bg_daily_reminder_news_index_1;
                break;

            case 1:
                background = R.drawable.br_bg_daily_reminder_news_index_2;
                break;

            case 2:
                background = R.drawable.br_bg_daily_reminder_news_index_3;
                break;

            default:
                background = R.drawable.br_bg_daily_reminder_news_index_other;
                break;
        }
        return background;
    }

    private void setLevelStyle(TextView tvLevel, String level) {
        // An empty or null level hides the label and returns early; the branch below sets it
        // visible again, so a recycled row shows no old label.
        if (TextUtils.isEmpty(level)) {
            tvLevel.setVisibility(View.GONE);
            return;
        }
        tvLevel.setVisibility(View.VISIBLE);
        int style;
        int background;
        // Each of four known level strings selects a matching style and background pair; any other
        // non-empty text falls back to the default pair but is still shown.
        switch (level) {
            case "新":
                style = R.style.daily_reminder_news_level_new;
                background = R.drawable.br_bg_daily_reminder_news_level_new;
                break;

            case "热":
                style = R.style.daily_reminder_news_level_hot;
                background = R.drawable.br_bg_daily_reminder_news_level_hot;
                break;

            case "荐":
                style = R.style.daily_reminder_news_level_recommend;
                background = R.drawable.br_bg_daily_reminder_news_level_recommend;
                break;

            case "爆":
                style = R.style.daily_reminder_news_level_explosive;
                background = R.drawable.br_bg_daily_reminder_news_level_explosive;
                break;

            default:
                style = R.style.daily_reminder_news_level_default;
                background = R.drawable.br_bg_daily_reminder_news_level_default;
                break;
        }
        tvLevel.setText(level);
        // setTextAppearance(int) exists only from API 23, so older devices get the text and
        // background without the style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvLevel.setTextAppearance(style);
        }
        tvLevel.setBackgroundResource(background);
    }
}
