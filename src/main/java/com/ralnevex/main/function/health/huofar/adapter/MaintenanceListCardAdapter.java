/*
 * Flattens a list of method summaries into one RecyclerView list: a header row holding each
 * summary's method type, followed by one row per method it contains. setData builds the flat list
 * of wrappers. The view type each wrapper reports chooses both the layout inflated and the holder
 * that later receives the wrapper's data through the Bindable cast. Method rows show a name, an
 * effect text with line breaks restored, and a relation view, and they forward taps to the
 * listener given at construction.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.MethodInfoEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryEntity;
import com.ralnevex.main.function.health.huofar.entity.RelationEntity;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private final OnItemClickListener2 itemClickListener;
    private List<ListItem> mData = new ArrayList<>();

    public MaintenanceListCardAdapter(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.item_maintenance_title, parent,
                        false);
                return new HeaderHolder(headerView);
            case TYPE_ITEM:
                View itemView = inflater.inflate(R.layout.item_maintenance_tiaoyang, parent,
                        false);
                return new ItemHolder(itemView, itemClickListener);
        }
        return null;
    }

    /**
     * Relies on getItemViewType: a header wrapper's String goes to a HeaderHolder and a
     * MethodInfoEntity to an ItemHolder. A mismatch would fail only at the cast inside
     * ItemHolder.setData.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Bindable) holder).setData(getItem(position).getData());
    }

    private ListItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Rebuilds every row and refreshes the whole list, and a null list empties the adapter.
     * Example: summaries with 2 and 1 methods give 1+2+1+1 = 5 rows.
     */
    public void setData(List<MethodSummaryEntity> datas) {
        mData.clear();
        if (datas != null) {
            for (MethodSummaryEntity entity : datas) {
                mData.add(new HeaderItem(entity.getMethodType()));
                for (MethodInfoEntity info : entity.getMethodInfoList()) {
                    mData.add(new MethodInfoItem(info));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private interface ListItem<T> {
        int getType();

        T getData();
    }

    private interface Bindable<T> {
        void setData(T data);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder implements Bindable<String> {
        @BindView(R.id.title)
        TextView mTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(String title) {
            mTitle.setText(title);
        }
    }

    /**
     * Implements the raw Bindable, so setData takes Object and casts the data itself.
     */
    static class ItemHolder extends RecyclerView.ViewHolder implements Bindable {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.relationView)
        TiaoyangRelationView mRelationView;

        private MethodInfoEntity methodInfo;

        @Override
        public void setData(Object data) {
            this.bindMethodInfo((MethodInfoEntity) data);
        }

        public ItemHolder(View itemView, OnItemClickListener2 itemClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> handleClick(itemClickListener, v));
        }

        private void handleClick(OnItemClickListener2 itemClickListener, View v) {
            // Passes the holder's current adapter position and the method last bound; taps that
            // arrive before the first bind are ignored.
            if (methodInfo != null) {
                itemClickListener.onItemClick(getAdapterPosition(), methodInfo);
            }
        }

        public void bindMethodInfo(MethodInfoEntity methodInfoEntity) {
            this.methodInfo = methodInfoEntity;
            mTitle.setText(methodInfoEntity.getName().trim());
            // Each run of consecutive <br/> tags becomes one CRLF, so "a<br/><br/>b" shows a and b
            // on two lines. trim then drops leading and trailing whitespace, including a break
            // left at either end.
            String content = methodInfoEntity.getEffect().replaceAll("(<br/>)+", "\r\n").trim();
            mContent.setText(content);
            RelationEntity relationEntity = methodInfoEntity.getRelation();
            // Copies the method id onto the relation entity before the view gets it, which changes
            // the entity held in the data list.
            relationEntity.setMethodId(methodInfoEntity.getMethodId());
            mRelationView.setData(relationEntity);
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
    }

    private static class MethodInfoItem implements ListItem<MethodInfoEntity> {
        private final MethodInfoEntity methodInfo;

        @Override
        public MethodInfoEntity getData() {
            return getMethodInfo();
        }

        MethodInfoItem(MethodInfoEntity methodInfo) {
            this.methodInfo = methodInfo;
        }

        public MethodInfoEntity getMethodInfo() {
            return methodInfo;
        }

        @Override
        public int getType() {
            return TYPE_ITEM;
        }
    }

    /**
     * Called with the tapped method row's position and entity; header rows register no click
     * handler.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, MethodInfoEntity item);
    }
}
