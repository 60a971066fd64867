/*
 * Flattens a list of method summaries into one RecyclerView list in which each summary becomes a
 * title row followed by one row per method. setData rebuilds the flat list and refreshes it.
 * getItemViewType reads each entry's type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands the entry's data to that holder through ItemBinder. Method rows report
 * clicks to the constructor's listener with their adapter position and bean.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.healthBaike.widget.TiaoyangRelationView;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceListCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handed to every item holder at creation; header rows never receive it.
     */
    private final OnItemClickListener listener;
    /**
     * Flat list of header and method entries; adapter positions index it directly, so title rows
     * take positions too.
     */
    private List<ListItem> mData;

    public MaintenanceListCardAdapter(OnItemClickListener listener) {
        this.listener = listener;
        mData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // Only the two view types that setData ever produces are handled here.
        switch (viewType) {
            case ListItem.TYPE_HEADER: {
                View view = inflater.inflate(R.layout.item_maintenance_title, parent, false);
                viewHolder = new HeaderHolder(view);
                break;
            }
            case ListItem.TYPE_ITEM: {
                View view = inflater.inflate(R.layout.item_health_baike_maintenance_tiaoyang, parent, false);
                viewHolder = new ItemHolder(view, listener);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw cast works because every holder built in onCreateViewHolder implements
        // ItemBinder, and the view type ties the entry's data type to its holder.
        ListItem item = getItem(position);
        //noinspection unchecked
        ((ItemBinder) holder).setData(item.getData());
    }

    private ListItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Example: summary A with two methods and summary B with one give five rows: title A, method,
     * method, title B, method. A null list just clears the rows. Each summary's method list is
     * iterated directly, so it must not be null.
     */
    public void setData(List<HealthJsonData.MethodSummaryBean> data) {
        mData.clear();
        if (data != null) {
            for (HealthJsonData.MethodSummaryBean bean : data) {
                mData.add(new TitleItem(bean.getMethodType()));
                List<HealthJsonData.MethodInfoListBean> items = bean.getMethodInfoList();
                for (HealthJsonData.MethodInfoListBean infoBean : items) {
                    mData.add(new MethodItem(infoBean));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, HealthJsonData.MethodInfoListBean bean);
    }

    /**
     * These constants also serve as the RecyclerView view types that getItemViewType returns.
     */
    private interface ListItem<T> {
        int TYPE_HEADER = 1;
        int TYPE_ITEM = 2;

        T getData();

        int getType();
    }

    private interface ItemBinder<T> {
        void setData(T data);
    }

    private static class TitleItem implements ListItem<String> {
        private final String mTitle;

        TitleItem(String title) {
            mTitle = title;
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

    private static class MethodItem implements ListItem<HealthJsonData.MethodInfoListBean> {
        private final HealthJsonData.MethodInfoListBean methodInfo;

        MethodItem(HealthJsonData.MethodInfoListBean methodInfo) {
            this.methodInfo = methodInfo;
        }

        public HealthJsonData.MethodInfoListBean getMethodInfo() {
            return methodInfo;
        }

        @Override
        public HealthJsonData.MethodInfoListBean getData() {
            return getMethodInfo();
        }

        @Override
        public int getType() {
            return TYPE_ITEM;
        }
    }

    /**
     * title
     */
    static class HeaderHolder extends RecyclerView.ViewHolder implements ItemBinder<String> {
        @BindView(R.id.title)
        TextView mTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(String data) {
            mTitle.setText(data);
        }
    }

    /**
     * item
     */
    static class ItemHolder extends RecyclerView.ViewHolder implements ItemBinder {
        @BindView(R.id.relationView)
        TiaoyangRelationView mRelationView;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.content)
        TextView mContent;

        /**
         * Set by bindItem and null until the holder is first bound, so clicks before then are
         * ignored.
         */
        private HealthJsonData.MethodInfoListBean methodInfo;

        public ItemHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is captured once, so a recycled holder keeps reporting to the same
            // adapter listener for whatever row it shows.
            itemView.setOnClickListener(v -> onClick(listener, v));
        }

        private void onClick(OnItemClickListener listener, View v) {
            if (methodInfo != null) {
                // getAdapterPosition counts title rows too, so it is the index in the flat list,
                // not within a summary.
                listener.onItemClick(getAdapterPosition(), methodInfo);
            }
        }

        /**
         * Takes Object because ItemHolder implements ItemBinder raw; the data must be a
         * MethodInfoListBean or the cast fails.
         */
        @Override
        public void setData(Object data) {
            HealthJsonData.MethodInfoListBean item = (HealthJsonData.MethodInfoListBean) data;
            bindItem(item);
        }

        public void bindItem(HealthJsonData.MethodInfoListBean item) {
            methodInfo = item;
            mTitle.setText(item.getName().trim());
            // Runs of br tags become one line break, so a<br/><br/>b becomes a, CRLF, b before
            // trimming.
            mContent.setText(item.getEffect().replaceAll("(<br/>)+", "\r\n").trim());
            HealthJsonData.RelationBean relation = item.getRelation();
            // The method id is written into the bean's own relation object before the view gets
            // it, so the change stays on the bean.
            relation.setTmpMethodId(item.getMethodId());
            mRelationView.setData(relation);
        }
    }
}
