/*
 * A RecyclerView adapter over a raw list of HealthTag items that shows each tag name. A selected
 * tag gets the page background, blue text and a hidden divider; an unselected tag gets a white
 * background, dark text and a visible divider. The click listener is attached when each holder is
 * created, and it reports the holder's layout position at click time.
 */
package com.ralnevex.main.function.health.healthnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.entity.HealthTag;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public class HealthTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both fields are set in onCreateViewHolder. onBindViewHolder relies on that, since
     * RecyclerView creates a holder before binding it.
     */
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    /**
     * A raw List whose items are cast to HealthTag when bound. Any other element type throws
     * ClassCastException, and a null list throws NullPointerException in getItemCount.
     */
    private List mData;
    private HealthTagClickListener clickListener;

    public HealthTagAdapter(List data) {
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);

        BaseViewHolder baseViewHolder = new BaseViewHolder(mLayoutInflater.inflate(R.layout.item_health_tag_name, parent, false));
        // Attaches a listener only if one is set when the holder is created. setClickListener
        // called later does not reach holders that already exist.
        attachClickListener(baseViewHolder);
        return baseViewHolder;
    }

    private void attachClickListener(final BaseViewHolder baseViewHolder) {
        if (clickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported index follows the
                    // holder's current place in the layout rather than where it was first bound.
                    clickListener.onItemClick(HealthTagAdapter.this, v, baseViewHolder.getLayoutPosition());
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        HealthTag tag = (HealthTag) mData.get(position);
        viewHolder.setText(R.id.tv_tag_name, tag.getTagName());
        // Both branches set the divider, background and text colour, so a recycled holder never
        // keeps another tag's selected styling.
        if (tag.isSelected()) {
            viewHolder.setVisible(R.id.view_item_divider, false);
            viewHolder.setBackgroundColor(R.id.tv_tag_name,mContext.getResources().getColor(R.color.br_colorPageBg));
            viewHolder.setTextColor(R.id.tv_tag_name,mContext.getResources().getColor(R.color.br_color_00b6ff));
        } else {
            viewHolder.setVisible(R.id.view_item_divider, true);
            viewHolder.setTextColor(R.id.tv_tag_name,mContext.getResources().getColor(R.color.br_color_323232));
            viewHolder.setBackgroundColor(R.id.tv_tag_name,mContext.getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Affects only holders created after this call, because attachClickListener runs in
     * onCreateViewHolder.
     */
    public void setClickListener(HealthTagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface HealthTagClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }
}
