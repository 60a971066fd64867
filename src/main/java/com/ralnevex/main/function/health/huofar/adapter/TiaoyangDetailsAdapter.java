/*
 * Shows one method result as a single scrolling list built from four row kinds. setResult flattens
 * the result into mData: a header row, then for each chunk a content row, an optional relation row
 * and its step rows, with steps numbered and the last one flagged. Each DisplayItem's getType
 * picks the holder built in onCreateViewHolder, and onBindViewHolder hands the item's data to that
 * holder's ItemBinder.bind. Changes reach the screen only through setResult, which rebuilds
 * everything and calls notifyDataSetChanged.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.app.Activity;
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

import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.ChunkEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.health.huofar.entity.RelationEntity;
import com.ralnevex.main.function.health.huofar.entity.TiaoyangDetailContentEntity;
import com.ralnevex.main.function.health.huofar.entity.TiaoyangDetailHeaderEntity;
import com.ralnevex.main.function.health.huofar.entity.TiaoyangStepEntity;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TiaoyangDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids. 0 is left unused, so getItemViewType can return it for a position with no
     * row, and that lands in the EmptyHolder branch.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_RELATION = 3;
    private static final int TYPE_STEP = 4;

    private final Activity mActivity;
    private final LayoutInflater mInflater;

    /**
     * Flat row list rebuilt by setResult; RelationHolder also reads it to look at the next row.
     */
    private List<DisplayItem> mData = new ArrayList<>();

    public TiaoyangDetailsAdapter(Activity activity) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type comes from getItemViewType, so each case must build the holder whose
        // ItemBinder accepts that DisplayItem's data type.
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderHolder(mInflater.inflate(R.layout.item_huofar_details_header, parent, false), mActivity);
                break;
            case TYPE_CONTENT:
                holder = new ContentHolder(mInflater.inflate(R.layout.item_huofar_details_content, parent, false));
                break;
            case TYPE_RELATION:
                holder = new RelationHolder(mInflater.inflate(R.layout.item_huofar_details_relation_tiaoyang, parent, false));
                break;
            case TYPE_STEP:
                holder = new StepHolder(mInflater.inflate(R.layout.item_huofar_details_step, parent, false), mActivity);
                break;
            // Type 0, or any unknown id, gets an empty Space so the list still has a view for the
            // row.
            default:
                holder = new EmptyHolder(new Space(parent.getContext()));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder here implements ItemBinder. The unchecked cast is sound only because the
        // row's type chose the holder whose bind takes this data.
        if (holder instanceof ItemBinder) {
            //noinspection unchecked
            ((ItemBinder<Object>) holder).bind(getItem(position).getData(), position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Nullable
    public DisplayItem getItem(int position) {
        // Returns null outside 0 to size minus one, for example position 5 in a 5-row list.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        final DisplayItem item = getItem(position);
        if (item == null) return 0;
        return item.getType();
    }


    /**
     * Rebuilds all rows from result. For example, one chunk with a relation and three steps yields
     * six rows: header, content, relation and three steps. A null result leaves the list empty.
     */
    public void setResult(MethodResultEntity result) {
        mData.clear();
        if (result != null) {
            // The header always sits at position 0, and ContentHolder relies on this when it hides
            // the divider of the row at position 1.
            HeaderItem header = new HeaderItem(new TiaoyangDetailHeaderEntity(result.getTitle(), result.getIcon()));
            mData.add(header);
            for (ChunkEntity chunk : result.getChunkList()) {
                final TiaoyangDetailContentEntity detailContent = new TiaoyangDetailContentEntity(chunk.getTitle(), chunk.getContent());
                ContentItem content = new ContentItem(detailContent);
                mData.add(content);
                // A chunk without a relation adds no relation row, so its steps follow its content
                // row directly.
                if(chunk.getRelation() != null){
                RelationEntity tiaoyangRelationEntity = chunk.getRelation();
                tiaoyangRelationEntity.setBuyUrl("");
                RelationItem relation = new RelationItem(tiaoyangRelationEntity);
                mData.add(relation);
                }
                if (chunk.getStepList() != null && chunk.getStepList().size() > 0) {
                    TiaoyangStepEntity step;
                    for (int i = 0; i < chunk.getStepList().size(); i++) {
                        step = chunk.getStepList().get(i);
                        // Step numbers restart at 0 in every chunk, and StepHolder adds 1 when
                        // printing, so the third step of a chunk shows as 3.
                        step.setStepIndex(i);
                        // Only the chunk's final step is flagged, which gives it the big bottom
                        // space; in a single-step chunk, index 0 is both first and last.
                        if(i == chunk.getStepList().size() - 1){
                            step.setLastStep(true);
                        }
                        StepItem stepEntity = new StepItem(step);
                        mData.add(stepEntity);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Row wrapper for one step; its type selects StepHolder.
     */
    private static class StepItem implements DisplayItem<TiaoyangStepEntity> {
        private final TiaoyangStepEntity stepEntity;

        @Override
        public TiaoyangStepEntity getData() {
            return getStepEntity();
        }

        StepItem(TiaoyangStepEntity stepEntity) {
            this.stepEntity = stepEntity;
        }

        public TiaoyangStepEntity getStepEntity() {
            return stepEntity;
        }

        @Override
        public int getType() {
            return TYPE_STEP;
        }
    }

    /**
     * Row wrapper for a chunk's relation; its type selects RelationHolder.
     */
    private static class RelationItem implements DisplayItem<RelationEntity> {
        private final RelationEntity relationEntity;

        @Override
        public RelationEntity getData() {
            return getRelationEntity();
        }

        RelationItem(RelationEntity relationEntity) {
            this.relationEntity = relationEntity;
        }

        public RelationEntity getRelationEntity() {
            return relationEntity;
        }

        @Override
        public int getType() {
            return TYPE_RELATION;
        }
    }

    /**
     * Row wrapper for a chunk's title and content; its type selects ContentHolder.
     */
    private static class ContentItem implements DisplayItem<TiaoyangDetailContentEntity> {
        private final TiaoyangDetailContentEntity contentEntity;

        @Override
        public TiaoyangDetailContentEntity getData() {
            return getContentEntity();
        }

        ContentItem(TiaoyangDetailContentEntity headerEntity) {
            this.contentEntity = headerEntity;
        }

        public TiaoyangDetailContentEntity getContentEntity() {
            return contentEntity;
        }

        @Override
        public int getType() {
            return TYPE_CONTENT;
        }
    }

    /**
     * Pairs a row's data with its view type; getType must return the id whose holder binds exactly
     * T.
     */
    private interface DisplayItem<T> {
        T getData();

        int getType();
    }

    /**
     * Row wrapper for the result's title and icon; it is always first in mData.
     */
    private static class HeaderItem implements DisplayItem<TiaoyangDetailHeaderEntity> {
        private final TiaoyangDetailHeaderEntity headerEntity;

        @Override
        public TiaoyangDetailHeaderEntity getData() {
            return getHeaderEntity();
        }

        HeaderItem(TiaoyangDetailHeaderEntity headerEntity) {
            this.headerEntity = headerEntity;
        }

        public TiaoyangDetailHeaderEntity getHeaderEntity() {
            return headerEntity;
        }

        @Override
        public int getType() {
            return TYPE_HEADER;
        }
    }

    /**
     * Lets onBindViewHolder fill any holder without knowing its class.
     */
    private interface ItemBinder<T> {
        void bind(T object, int position);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder implements ItemBinder<TiaoyangDetailHeaderEntity> {

        private final Activity mActivity;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.biref)
        TextView mBiref;
        @BindView(R.id.divider)
        View mDivider;

        HeaderHolder(View itemView, Activity activity) {
            super(itemView);
            mActivity = activity;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(TiaoyangDetailHeaderEntity item, int position) {
            mTitle.setText(item.getTitle());
            // Loads the icon into mImage, passing the same header placeholder drawable for both
            // drawable arguments.
            GlideImageLoader.loadBitmap(mActivity, item.getIcon(), R.drawable.br_ic_placeholder_food_details_header, R.drawable.br_ic_placeholder_food_details_header, mImage);
            // The brief text and divider are hidden on every bind, so the header shows only the
            // title and image.
            mBiref.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder implements ItemBinder<TiaoyangDetailContentEntity> {
        @BindView(R.id.divider)
        View mDivider;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.title_group)
        LinearLayout mTitleGroup;

        ContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(TiaoyangDetailContentEntity item, int position) {
            final String title = item.getTitle();
            // A chunk with an empty or null title hides the whole row body, including its content
            // text if it has any.
            if (TextUtils.isEmpty(title)) {
                mDivider.setVisibility(View.GONE);
                mTitleGroup.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
                return;
            }

            mTitleGroup.setVisibility(View.VISIBLE);
            // Position 1 is the first content row, directly under the header, so it gets no
            // divider. A later content row, such as one at position 4 after a relation and a step,
            // shows one.
            if (getAdapterPosition() == 1) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }


            mTitle.setText(title);

            final String content = item.getContent();
            if (TextUtils.isEmpty(content)) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                // Runs of consecutive <br/> tags collapse into one CRLF and outer whitespace is
                // trimmed, so "a<br/><br/>b<br/>" becomes "a\r\nb".
                String result = content.replaceAll("(<br/>)+", "\r\n").trim();
                mContent.setText(result);
            }
        }
    }

    /**
     * Not static, because bind reads the adapter's mData to look at the following row.
     */
    class RelationHolder extends RecyclerView.ViewHolder implements ItemBinder<RelationEntity> {
        @BindView(R.id.relationView)
        TiaoyangRelationView mRelationView;
        @BindView(R.id.divider)
        View mDivider;

        RelationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(RelationEntity item, int position) {
            mRelationView.setData(item);
            // The divider shows only when the next row is another relation. The size check keeps
            // position + 1 inside mData for the last row.
            if (mData.size() > position + 1 && mData.get(position + 1).getType() == TYPE_RELATION) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.GONE);
            }
        }
    }

    static class StepHolder extends RecyclerView.ViewHolder implements ItemBinder<TiaoyangStepEntity> {
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.bigSpace)
        Space mBigSpace;
        @BindView(R.id.smallSpace)
        Space mSmallSpace;
        private final Activity mActivity;

        StepHolder(View itemView, Activity activity) {
            super(itemView);
            mActivity = activity;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(TiaoyangStepEntity item, int position) {
            // Builds the visible number from the stored index: index 2 with content "Soak" gives
            // "3.Soak". Locale.CHINA fixes how the digits are formatted.
            String format = String.format(Locale.CHINA, "%d.%s", item.getStepIndex() + 1, item.getStepContent());
            // Applies the same <br/> collapsing and trimming as content rows, after the number has
            // been prefixed.
            mContent.setText(format.replaceAll("(<br/>)+", "\r\n").trim());
            String stepIcon = item.getStepIcon();
            if (TextUtils.isEmpty(stepIcon)) {
                mImage.setVisibility(View.GONE);
            } else {
                mImage.setVisibility(View.VISIBLE);
                GlideImageLoader.loadWithPlaceholder(mActivity, stepIcon, R.mipmap.br_icon_def_circular_plus, mImage);
            }
            // Both spaces are set on every bind, so a recycled holder never keeps the previous
            // step's spacing.
            if(item.isLastStep()){
                mBigSpace.setVisibility(View.VISIBLE);
                mSmallSpace.setVisibility(View.GONE);
            } else {
                mBigSpace.setVisibility(View.GONE);
                mSmallSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder implements ItemBinder {
        EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object object, int position) {

        }
    }
}
