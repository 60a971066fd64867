/*
 * Wraps each adapter view in a checkable TagView and keeps the selected positions in its own set.
 * setAdapter registers buildTags as the adapter's change callback and runs it once. Each build
 * drops the old tags and selection and reloads the selection from the adapter's pre-checked set.
 * Taps change only this layout's set, so a later rebuild resets the selection to the adapter's
 * list.
 */
package com.ralnevex.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.ralnevex.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of selectable tags from a TagAdapter. A tap toggles the tag's selection (with a
 * maximum of one, a tap moves the selection; at any other full maximum, new selections are refused),
 * then the select listener gets a copy of the selected positions and the tapped position, and the
 * tag click listener hears of the tap. Tags show their selection through the checked and selected
 * states.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // The adapter must not be null. Its callback then points at this layout, replacing any earlier
    // one.
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                buildTags();
            }
        });
        buildTags();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /**
     * The most tags that may be selected together; below 1 means no limit.
     */
    public void setMaxSelectCount(int count) {
        // Only new taps read the limit. An existing selection larger than the limit is kept, and
        // further selections are refused until it shrinks below the limit.
        this.maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Taps the tag at position, as a user would.
     */
    public void callChildOnClick(int position) {
        // position is a child index, which matches the adapter position because tags are added in
        // order. Out of range, getChildAt returns null and nothing happens.
        View tag = getChildAt(position);
        if (tag != null) {
            tag.performClick();
        }
    }

    private void buildTags() {
        removeAllViews();
        selected.clear();
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final TagView tag = new TagView(getContext());
            // The wrapper takes over the adapter view's own layout params, or wrap-content ones if
            // it has none, and the view then fills the wrapper.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            tag.setLayoutParams(params != null ? params
                    : new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Lets the inner view take its drawable state from the wrapper, so its state-list
            // backgrounds and colours follow the checked and selected states.
            view.setDuplicateParentStateEnabled(true);
            tag.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(tag);
            // Pre-checked tags are marked before their click listener is set, so loading them
            // calls no listener.
            if (preChecked.contains(i)) {
                tag.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag click listener is told of every tap, even one the selection limit
                    // refused.
                    toggle(tag, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void toggle(TagView tag, int position) {
        // Unchecking is always allowed. With a limit of 1 and {2} selected, tapping 4 unchecks tag
        // 2 and reports {4}. With a limit of 3 and {0, 2, 5} selected, tapping 4 returns early and
        // the select listener is not called.
        if (tag.isChecked()) {
            tag.setChecked(false);
            selected.remove(position);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            selected.clear();
            tag.setChecked(true);
            selected.add(position);
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        } else {
            tag.setChecked(true);
            selected.add(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected), position);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet, int position);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /** Wraps one tag view and carries its checked state. */
    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            // Only a real change updates the selected state and the drawables.
            if (this.checked != checked) {
                this.checked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved so state_checked can be merged in when checked.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
