/*
 * Shows one nutrition detail as a RecyclerView list built from a NutritionDetailEntity.
 * fillFromEntity flattens the entity into a single list: the head, then each content section
 * followed by its foods and cookbooks. Each item's getItemType picks the holder in
 * onCreateViewHolder: 1 header, 2 content section, 3 food, 4 menu, and anything else an empty
 * Space. onBindViewHolder passes the item to the holder's bind. getSpanSize and applyColumnSpacing
 * are meant for grid layout and decoration code, and both read the same list. Food and menu rows
 * reopen the detail activity for the tapped entry.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.activity.NutritionDetailsActivity;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailsItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter passes itself as the TypeProvider argument of every bind call.
 */
public class NutritionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements com.ralnevex.main.function.health.huofar.entity.NutritionDetailsItemData.TypeProvider {
    /**
     * Offset written into the outer side of menu cells by applyColumnSpacing.
     */
    private final int itemSpacing;
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Owned by the adapter and fully replaced on each fillFromEntity call; it may hold a null
     * head.
     */
    private List<NutritionDetailsItemData> mData = new ArrayList<>();

    public NutritionDetailsAdapter(Activity activity, int spacing) {
        mActivity = activity;
        mInflater = activity.getLayoutInflater();
        itemSpacing = spacing;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Types 1 to 4 must match the values returned by the item classes' getItemType, or the
        // item falls through to an empty holder.
        switch (viewType) {
            case 1:
                holder = new NutritionDetailsAdapter.HeaderHolder(mInflater.inflate(R.layout.item_huofar_details_header, parent, false), mActivity);
                break;
            case 2:
                holder = new NutritionDetailsAdapter.ContentHolder(mInflater.inflate(R.layout.item_huofar_details_content, parent, false));
                break;
            case 3:
                holder = new NutritionDetailsAdapter.FoodHolder(mInflater.inflate(R.layout.item_nutrition_details_food, parent, false), mActivity);
                break;
            case 4:
                holder = new NutritionDetailsAdapter.MenuHolder(mInflater.inflate(R.layout.item_nutrition_details_menu, parent, false), mActivity);
                break;
            // Covers -1 from getItemViewType for a null item, and any unknown type, with a blank
            // Space view.
            default:
                holder = new NutritionDetailsAdapter.EmptyHolder(new Space(parent.getContext()));
                break;
        }

        return holder;
    }

    /**
     * An out-of-range position or a null item counts as a single span.
     */
    public int getSpanSize(int pos) {
        NutritionDetailsItemData item = getItem(pos);
        return item == null ? 1 : item.getSpanSize();
    }

    // Menu items sit in two columns: the even column gets spacing on the left, the odd one on the right.
    public void applyColumnSpacing(Rect rect, int position, int spanIndex) {
        // Only type 4 (menu) items get column offsets. For example, spanIndex 0 sets rect.left to
        // itemSpacing and spanIndex 1 sets rect.right.
        NutritionDetailsItemData item = this.getItem(position);
        if (item == null || item.getItemType() != 4) {
            return;
        }

        if (spanIndex % 2 == 0) {
            rect.left = this.itemSpacing;
        } else {
            rect.right = this.itemSpacing;
        }

    }

    @Override
    public void onBindViewHolder(@Nullable RecyclerView.ViewHolder holder, int position) {
        // The holder was created from the same item's type, so it receives the item class it
        // expects; the cast to ItemBinder is unchecked. EmptyHolder ignores whatever it is given.
        if (holder instanceof NutritionDetailsAdapter.ItemBinder) {
            ((NutritionDetailsAdapter.ItemBinder) holder).bind(this.getItem(position), position, this);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Nullable
    public NutritionDetailsItemData getItem(int position) {
        // Returns null instead of throwing for positions outside the list.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        NutritionDetailsItemData item = getItem(position);
        // -1 marks a missing item and leads to EmptyHolder.
        return item == null ? -1 : item.getItemType();
    }

    public void fillFromEntity(NutritionDetailEntity detailEntity) {
        mData.clear();
        // The head always takes position 0, even when it is null; a null head shows as an empty
        // Space row.
        mData.add(detailEntity.getHead());
        List<? extends NutritionDetailsItemData.ContentData> contentDataList = detailEntity.getContent();
        if (contentDataList != null) {
            // Example: a section with two foods and one cookbook gives positions 1 (section), 2–3
            // (foods) and 4 (cookbook), and the next section starts at 5.
            for (NutritionDetailsItemData.ContentData contentData : contentDataList) {
                mData.add(contentData);
                if (contentData.getFoodList() != null) {
                    mData.addAll(contentData.getFoodList());
                }
                if (contentData.getCookbookList() != null) {
                    mData.addAll(contentData.getCookbookList());
                }
            }

        }

        // A full refresh, since the whole list was rebuilt.
        notifyDataSetChanged();
    }

    /**
     * Binds a food row: name, image, a tap that opens the food's detail, and a row of tag labels
     * in a FlowLayout.
     */
    static class FoodHolder extends RecyclerView.ViewHolder implements NutritionDetailsAdapter.ItemBinder<NutritionDetailsItemData.FoodData> {
        private final Activity mActivity;
        @BindView(R.id.food_title)
        TextView mName;
        @BindView(R.id.food_img)
        ImageView mImage;
        @BindView(R.id.food_tags)
        FlowLayout mFlowLayout;

        FoodHolder(@NonNull View itemView, Activity mActivity) {
            super(itemView);
            this.mActivity = mActivity;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(NutritionDetailsItemData.FoodData item, int position, NutritionDetailsItemData.TypeProvider provider) {
            // The listener is set again on every bind so a recycled view opens the item it now
            // shows.
            this.itemView.setOnClickListener((v) -> onItemClick(item, v));
            mName.setText(item.getName());
            GlideImageLoader.loadBitmap(mActivity, item.getImg(), R.mipmap.br_icon_def_circular_200_140, R.mipmap.br_icon_def_circular_200_140, mImage);
            List<String> tagNameList = item.getTagNameList();
            // A null or empty tag list hides the whole tag row.
            if (tagNameList == null || tagNameList.isEmpty()) {
                mFlowLayout.setVisibility(View.GONE);
            } else {
                mFlowLayout.setVisibility(View.VISIBLE);
            }
            int count = tagNameList != null ? tagNameList.size() : 0;
            int i;
            // Reuse existing tag views, inflating new ones only when needed
            for (i = 0; i < count; i++) {
                View view = mFlowLayout.getChildAt(i);
                // A missing child means i equals the current child count. Inflating with the
                // FlowLayout as root appends the new view, so it lands at index i. The inflated
                // root is then cast to TextView.
                if (view == null) {
                    LayoutInflater.from(mActivity).inflate(R.layout.tab_maintenance_list_goods, mFlowLayout);
                    view = mFlowLayout.getChildAt(i);
                }
                view.setVisibility(View.VISIBLE);
                ((TextView) view).setText(tagNameList.get(i));
            }
            int childCount = mFlowLayout.getChildCount();
            // Surplus children left over from an earlier item are hidden, not removed. For
            // example, going from five tags to two hides children 2 to 4.
            if (count < childCount) {
                for (i = count; i < childCount; i++) {
                    mFlowLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        /**
         * Entries with a null id do nothing on tap.
         */
        private void onItemClick(NutritionDetailsItemData.FoodData item, View v) {
            if (item.getId() != null) {
                // 1 is the mode passed for food details; MenuHolder passes 2.
                NutritionDetailsActivity.Companion.start(mActivity, 1, item.getId());
            }
        }
    }

    /**
     * Binds a menu row with its name, image and a tap that opens the menu's detail.
     */
    static class MenuHolder extends RecyclerView.ViewHolder implements NutritionDetailsAdapter.ItemBinder<com.ralnevex.main.function.health.huofar.entity.NutritionDetailsItemData.MenuData> {
        private final Activity mActivity;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.tag_container)
        LinearLayout mContainer;

        MenuHolder(@NonNull View itemView, Activity mActivity) {
            super(itemView);
            this.mActivity = mActivity;
            ButterKnife.bind(this, itemView);
            // The tag container is hidden once here, and bind never shows it again.
            mContainer.setVisibility(View.GONE);
        }

        @Override
        public void bind(NutritionDetailsItemData.MenuData item, int position, NutritionDetailsItemData.TypeProvider provider) {
            this.itemView.setOnClickListener((v) -> onItemClick(item, v));
            mName.setText(item.getName());
            GlideImageLoader.loadBitmap(mActivity, item.getImg(), R.mipmap.br_icon_def_circular_200_140, R.mipmap.br_icon_def_circular_200_140, mImage);
        }

        private void onItemClick(NutritionDetailsItemData.MenuData item, View v) {
            if (item.getId() != null) {
                NutritionDetailsActivity.Companion.start(mActivity, 2, item.getId());
            }
        }
    }

    /**
     * Used for null or unknown item types; its bind leaves the blank Space view untouched.
     */
    static class EmptyHolder extends RecyclerView.ViewHolder implements NutritionDetailsAdapter.ItemBinder {
        EmptyHolder(View view) {
            super(view);
        }

        @Override
        public void bind(NutritionDetailsItemData item, int position, NutritionDetailsItemData.TypeProvider provider) {

        }
    }

    /**
     * Binds the header row with the head's name and image, using a header placeholder while the
     * image loads or when loading fails.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder implements NutritionDetailsAdapter.ItemBinder<NutritionDetailsItemData.HeadData> {
        private final Activity mActivity;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.divider)
        View mDivider;
        @BindView(R.id.biref)
        TextView mBiref;

        HeaderHolder(View view, Activity activity) {
            super(view);
            mActivity = activity;
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(NutritionDetailsItemData.HeadData item, int position, NutritionDetailsItemData.TypeProvider provider) {
            mTitle.setText(item.getName());
            GlideImageLoader.loadBitmap(mActivity, item.getImg(), R.drawable.br_ic_placeholder_food_details_header, R.drawable.br_ic_placeholder_food_details_header, mImage);
            // The brief text and the divider are hidden on every bind, whatever the item holds.
            mBiref.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Binds one content section: a title group with an optional divider, and a body text.
     */
    static class ContentHolder extends RecyclerView.ViewHolder implements NutritionDetailsAdapter.ItemBinder<NutritionDetailsItemData.ContentData> {
        @BindView(R.id.divider)
        View mDivider;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.title_group)
        LinearLayout mTitleGroup;
        @BindView(R.id.content)
        TextView mContent;

        ContentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(NutritionDetailsItemData.ContentData item, int position, NutritionDetailsItemData.TypeProvider provider) {
            String title = item.getTitle();
            // With no title, the whole section collapses, body included, even if it has content.
            if (TextUtils.isEmpty(title)) {
                mDivider.setVisibility(View.GONE);
                mTitleGroup.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
            } else {
                mTitleGroup.setVisibility(View.VISIBLE);
                // Position 1 is the first section right after the head at position 0, so no
                // divider is drawn above it.
                if (getAdapterPosition() == 1) {
                    mDivider.setVisibility(View.GONE);
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }

                mTitle.setText(title);
                String content = item.getContent();
                // Every visibility is set on both branches because recycled views keep whatever
                // state the previous item left.
                if (TextUtils.isEmpty(content)) {
                    mContent.setVisibility(View.GONE);
                } else {
                    mContent.setVisibility(View.VISIBLE);
                    // Runs of <br/> tags become line breaks
                    mContent.setText(content != null ? content.replaceAll("(<br/>)+", "\r\n").trim() : "");
                }
            }
        }
    }

    /**
     * Common bind entry point used by onBindViewHolder; T is the item class that each holder's
     * view type carries.
     */
    private interface ItemBinder<T extends NutritionDetailsItemData> {
        void bind(T item, int position, NutritionDetailsItemData.TypeProvider provider);
    }
}
