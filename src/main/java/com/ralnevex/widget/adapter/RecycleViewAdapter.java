/*
 * Adapts a list of T to a RecyclerView, optionally framed by one header view at position 0 and one
 * footer view after the items. Adapter positions become data indices by subtracting getStart(),
 * which is 1 while a header view is set. getItemViewType picks negative reserved types for header
 * and footer and otherwise asks getAdapterItemViewType with the data index. onCreateViewHolder
 * then wraps the stored header or footer view, or builds an item holder from the inflated layout
 * or the shared content view. onBindViewHolder passes each item to the subclass's convert methods.
 * The footer can be hidden and shown through a flag while its view is kept.
 */
package com.ralnevex.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.utils.ViewUtil;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * The constructors replace a null list with an empty one, and the caller's list itself is held
     * rather than a copy, so outside edits appear at the next bind.
     */
    protected List<T> mData;
    /**
     * Context and inflater are only set in onCreateViewHolder, so getItemView cannot run before
     * the first holder is created.
     */
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;

    private OnRecyclerViewItemChildClickListener onRecyclerViewItemClickListener;
    private OnRecyclerViewItemChildLongClickListener onRecyclerViewItemLongClickListener;
    /**
     * When set, every item holder wraps this one view instance instead of inflating mLayoutResId.
     */
    private View mContentView;

    @SuppressWarnings("ConstantNamingConvention")
    protected class VIEW_TYPES {
        /**
         * Types returned by getAdapterItemViewType must avoid these three values, or
         * onCreateDefViewHolder treats those rows as header or footer.
         */
        public static final int NORMAL = -4;
        public static final int HEADER = -3;
        public static final int FOOTER = -1;
    }

    /**
     * 自定义脚布局
     */
    protected View customFooterView = null;

    /**
     * 自定义头布局
     */
    protected View customHeaderView = null;

    /**
     * 脚标是否影藏
     */
    private boolean removeFooter = false;

    /**
     * 是否需要当前存在的 footer
     */
    private boolean isFooterEnable = true;

    public RecycleViewAdapter(int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public RecycleViewAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public RecycleViewAdapter(View contentView , @Nullable List<T> data){
        this(0,data);
        mContentView = contentView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        parent.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        switch (viewType){
            case VIEW_TYPES.FOOTER:
                ViewUtil.removeSelfFromParent(customFooterView);
                break;
            case VIEW_TYPES.HEADER:
                ViewUtil.removeSelfFromParent(customHeaderView);
                break;
            default:
                // Listeners are attached only when a holder is created, so ones set later never
                // reach existing holders; the reported position excludes the header.
                initItemClickListener(holder, 0);
                initItemLongClickListener(holder, 0);
                break;
        }
        return holder;
    }

    /**
     * 添加footerview
     */
    public void addFooterView() {
        // getItemCount() is read while the footer is still excluded, so it equals the footer's new
        // position: header plus 5 items gives 6.
        if (removeFooter) {
            notifyItemInserted(getItemCount());
            removeFooter = false;
        }
    }

    /**
     * 是否在展示 footer
     */
    public boolean isFooterShowing() {
        return !removeFooter;
    }

    /**
     * 移除footerview
     */
    public void removeFooterView() {
        if (!removeFooter) {
            // The count still includes the footer here, so count - 1 is its position: header, 5
            // items and footer give 6.
            notifyItemRemoved(getItemCount() - 1);
            removeFooter = true;
        }
    }

    /**
     * 设置自定义Footer
     */
    public void setCustomFooterView(View footerView) {
        this.customFooterView = footerView;
        ViewUtil.removeSelfFromParent(this.customFooterView);
        // A full refresh is needed because setting a footer can change the item count.
        notifyDataSetChanged();
    }

    /**
     * 设置自定义头
     */
    public void setHeaderView(View headerView, RecyclerView recyclerView) {

        if (recyclerView == null) return;
        ViewUtil.removeSelfFromParent(headerView);
        this.customHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * 设置自定义头
     */
    public View setHeaderView(@LayoutRes int layoutId, RecyclerView recyclerView) {

        if (recyclerView == null) return null;
        Context context = recyclerView.getContext();
        // Only ids whose resource type name contains "layout" are accepted, failing fast before
        // inflation.
        if (!context.getResources().getResourceTypeName(layoutId).contains("layout")) {
            throw new RuntimeException(context.getResources().getResourceName(layoutId) +
                    " is a illegal layoutid , please check your layout id first !");
        }
        // 以 FrameLayout 作为 parent 填充，使布局参数得以生成
        FrameLayout frameLayout = new FrameLayout(recyclerView.getContext());
        customHeaderView  = LayoutInflater.from(context).inflate(layoutId, frameLayout, false);
        notifyDataSetChanged();
        return customHeaderView;
    }

    /**
     * 判断是否为脚布局
     */
    public boolean isFooter(int position) {
        int start = getStart();
        // With a header and 5 items, positions 0 is header, 1..5 items, and 6 and beyond footer;
        // the hidden flag is not checked here because getItemCount already leaves the footer out.
        return (customFooterView != null && position >= (getAdapterItemCount() + start));
    }

    /**
     * 判断是否为头布局
     */
    public boolean isHeader(int position) {
        return (getStart() > 0 && position == 0);
    }

    /**
     * 获取脚布局
     */
    public View getCustomFooterView() {
        return customFooterView;
    }

    /**
     * 获取ViewType
     */
    @Override
    public final int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPES.HEADER;
        } else if (isFooter(position)) {
            return VIEW_TYPES.FOOTER;
        }
        // The subclass receives the data index, not the adapter position.
        int type = position;
        if (getStart() > 0) type = position - 1;
        return getAdapterItemViewType(type);
    }

    /**
     * Header and footer holders wrap the stored views; every other type goes to
     * onCreateContentViewHolder.
     */
    protected final BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPES.HEADER:
                return new BaseViewHolder(customHeaderView);
            case VIEW_TYPES.FOOTER:
                return new BaseViewHolder(customFooterView);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    /**
     * 该方法实现不能与 {@link #createBaseViewHolder },{@link #getItemView}同时使用
     */
    protected BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    private void initItemClickListener(final BaseViewHolder baseViewHolder, final int start) {
        if (onRecyclerViewItemClickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Layout position is read at click time, so a reused holder reports the row it
                    // currently shows.
                    onRecyclerViewItemClickListener.onItemChildClick(RecycleViewAdapter.this, v, baseViewHolder.getLayoutPosition() - getStart());
                }
            });
        }
    }

    private void initItemLongClickListener(final BaseViewHolder baseViewHolder, final int start) {
        if (onRecyclerViewItemLongClickListener != null) {
            baseViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onRecyclerViewItemLongClickListener.onItemChildLongClick(RecycleViewAdapter.this, v, baseViewHolder.getLayoutPosition() - getStart());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * 创建 BaseViewHolder
     */
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        BaseViewHolder baseViewHolder;
        if(mContentView == null)
            baseViewHolder = new BaseViewHolder(getItemView(layoutResId, parent));
        else
            baseViewHolder = new BaseViewHolder(mContentView);
        // The hook only sees item holders, since header and footer holders are built directly in
        // onCreateDefViewHolder.
        onHolderCreated(baseViewHolder);
        return baseViewHolder;
    }

    /**
     * 子类可以单独处理 holder 的回调
     */
    protected void onHolderCreated(BaseViewHolder baseViewHolder) {

    }

    /**
     * 返回 item's view
     */
    protected View getItemView(int layoutResId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent only
        // supplies layout params.
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    /**
     * item 的 ViewType，子类可以重写
     */
    public int getAdapterItemViewType(int position) {
        return VIEW_TYPES.NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer rows have no data to bind.
        if (viewType == VIEW_TYPES.HEADER || viewType == VIEW_TYPES.FOOTER)
            return;
        position -= getStart();
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        // Both convert overloads run on every bind, the abstract one first; the item is null when
        // the index reaches past the list.
        convert(baseViewHolder, mData.size() <= position ? null : mData.get(position));
        convert(baseViewHolder, mData.size() <= position ? null : mData.get(position), position);
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    protected void convert(BaseViewHolder helper, T item, int position) {
    }

    @Override
    public int getItemCount() {
        int count = getAdapterItemCount() + getStart();
        // Count is items, plus 1 for a header, plus 1 for a footer that is set and not hidden: 5
        // items with both gives 7.
        return customFooterView == null || removeFooter ? count : count + 1;
    }

    /**
     * return data's size
     */
    public int getAdapterItemCount() {
        return mData.size();
    }

    public void setNewData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void cleanData() {
        // Neither this nor cleanAddAllData notifies the adapter, so the caller must call a notify
        // method afterwards.
        mData.clear();
    }

    public void cleanAddAllData(List<T> data) {
        mData.clear();
        mData.addAll(data);
    }

    public void addItemAndNotify(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addDataAndNotify(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Takes a data index, not an adapter position; an index at or past the size gives null.
        return mData.size() <= position ? null : mData.get(position);
    }

    public void setOnRecyclerViewItemChildClickListener(OnRecyclerViewItemChildClickListener onItemChildClickListener) {
        this.onRecyclerViewItemClickListener = onItemChildClickListener;
    }

    public void setOnRecyclerViewItemChildLongClickListener(OnRecyclerViewItemChildLongClickListener onItemChildLongClickListener) {
        this.onRecyclerViewItemLongClickListener = onItemChildLongClickListener;
    }

    /**
     * 点击监听
     */
    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(RecycleViewAdapter adapter, View view, int position);
    }

    /**
     * 长按监听
     */
    public interface OnRecyclerViewItemChildLongClickListener {
        void onItemChildLongClick(RecycleViewAdapter adapter, View view, int position);
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    public int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    public void insert(T item, int position) {
        mData.add(position, item);
        // Notifications use adapter positions, so the header offset is added to the data index.
        notifyItemInserted(position + getStart());
    }

    public void remove(int position) {
        // Only an empty list is guarded; any other position must be a valid data index.
        if (mData.size() > 0) {
            mData.remove(position);
            notifyItemRemoved(position + getStart());
        }
    }

    public void cleanDataAndNotify() {
        int preSize = getStart();
        int size = mData.size();
        mData.clear();
        // The removed range starts after the header and spans the old item count.
        notifyItemRangeRemoved(preSize, size);
    }
}
