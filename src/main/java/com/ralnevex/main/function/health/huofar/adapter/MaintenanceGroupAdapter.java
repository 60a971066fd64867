/*
 * Flattens a list of symptom categories into one RecyclerView list, where each category becomes a
 * header row followed by one row per subcategory. setData rebuilds the flat list of ListItem
 * wrappers. getItemViewType, onCreateViewHolder and onBindViewHolder all read the wrapper at the
 * same position, so the type a wrapper reports picks both the layout and the holder that receives
 * its data. getSpanSize exposes each row's span for a grid layout to query, and clicks on
 * subcategory rows go to the listener given at construction.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.entity.SymptomNewEntity;
import com.ralnevex.main.function.main.entity.SymptomNewSubCategory;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * When true, the space above the header at position 0 is hidden; it is passed to every bind
     * call, but only header holders use it.
     */
    private boolean hideFirstSpace;

    private final OnItemClickListener2 itemClickListener;
    private List<ListItem> mData = new ArrayList<>();

    public MaintenanceGroupAdapter(boolean hideFirstSpace, OnItemClickListener2 itemClickListener) {
        this.hideFirstSpace = hideFirstSpace;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.item_maintenance_group_list_header, parent,
                        false);
                return new HeaderHolder(headerView);
            case TYPE_ITEM:
                View itemView = inflater.inflate(R.layout.item_maintenance_group_list_item, parent,
                        false);
                return new ItemHolder(itemView, itemClickListener);
        }
        return null;
    }

    /**
     * The raw Bindable cast lets each row's data through unchecked. Header data reaches a
     * HeaderHolder and subcategory data an ItemHolder only because both the view type and the data
     * come from the same wrapper.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Bindable) holder).bind(getItem(position).getData(), position, hideFirstSpace);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Replaces all rows, and a null list leaves the adapter empty. Example: two categories with 3
     * and 0 subcategories give 1+3+1+0 = 5 rows.
     */
    public void setData(List<SymptomNewEntity> datas) {
        mData.clear();
        if (datas != null) {
            for (SymptomNewEntity entity:datas) {
                // A null category name still yields a header row with empty text, so each category
                // starts with exactly one header.
                if(entity.getName()!=null){
                    mData.add(new HeaderItem(entity.getName()));
                }else {
                    mData.add(new HeaderItem(""));
                }
                if(entity.getSubCategory()!=null){
                    for (SymptomNewSubCategory subEntity:entity.getSubCategory()) {
                        // Stamps the parent name onto each subcategory object passed in; the name
                        // stored here may be null even though the header shows empty text.
                        subEntity.setParentCategoryName(entity.getName());
                        mData.add(new SubCategoryItem(subEntity));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public ListItem getItem(int position) {
        return mData.get(position);
    }

    /**
     * Headers report 4 and subcategories 1, so in a four-column grid a header takes a whole line
     * and subcategories sit four to a line.
     */
    public int getSpanSize(int position) {
        return getItem(position).getSpanSize();
    }

    private interface ListItem<T> {
        int getType();

        int getSpanSize();

        T getData();
    }

    private interface Bindable<T> {
        void bind(T data, int position, boolean hideFirst);
    }


    static class HeaderHolder extends RecyclerView.ViewHolder implements Bindable<String> {
        @BindView(R.id.space)
        Space mSpace;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.divider)
        View mDivider;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(String data, int position, boolean hideFirstSpace) {
            mTitle.setText(data);
            // The first header has no divider above it; each later header is separated from the
            // rows before it.
            mDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // The space is hidden only at position 0, and only when the adapter was built with
            // hideFirstSpace.
            mSpace.setVisibility(position == 0 && hideFirstSpace ? View.GONE : View.VISIBLE);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder implements Bindable<SymptomNewSubCategory> {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.icon)
        ImageView mIcon;

        private SymptomNewSubCategory subCategory;

        public ItemHolder(@NonNull View itemView, OnItemClickListener2 itemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is captured once per holder, and the subcategory it reports is
            // whichever one the holder was last bound to.
            itemView.setOnClickListener(v -> handleClick(itemClickListener, v));
        }

        private void handleClick(OnItemClickListener2 itemClickListener, View v) {
            if (subCategory != null) {
                itemClickListener.onItemClick(getAdapterPosition(), subCategory);
            }
        }

        @Override
        public void bind(SymptomNewSubCategory data, int position, boolean hideFirstSpace) {
            this.subCategory = data;
            // The same mipmap is passed for both fallback image arguments.
            GlideImageLoader.loadCenterCropBitmap(mIcon.getContext(), data.getIcon(), R.mipmap.br_icon_def_circular_plus,R.mipmap.br_icon_def_circular_plus,
                    mIcon);
            mTitle.setText(data.getName());
        }
    }

    private static class HeaderItem implements ListItem<String> {
        private final String mTitle;

        HeaderItem(String mTitle) {
            this.mTitle = mTitle;
        }

        @Override
        public String getData() {
            return mTitle;
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }

        @Override
        public int getSpanSize() {
            return 4;
        }
    }

    private static class SubCategoryItem implements ListItem<SymptomNewSubCategory> {
        private final SymptomNewSubCategory subCategory;

        @Override
        public SymptomNewSubCategory getData() {
            return getSubCategory();
        }

        SubCategoryItem(SymptomNewSubCategory subCategory) {
            this.subCategory = subCategory;
        }

        public SymptomNewSubCategory getSubCategory() {
            return subCategory;
        }

        @Override
        public int getType() {
            return TYPE_ITEM;
        }

        @Override
        public int getSpanSize() {
            return 1;
        }
    }

    /**
     * Receives the adapter position and the bound subcategory of a tapped item row; header rows
     * register no click handler.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, SymptomNewSubCategory item);
    }
}
