/*
 * Holds a tag list and a set of pre-selected positions for a TagFlowLayout. setSelectedList
 * replaces that set and fires the callback the layout registers through setOnDataChanged, which
 * rebuilds the tags.
 */
package com.ralnevex.widget.flowlayout;

import android.view.View;

import com.ralnevex.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data of a TagFlowLayout: one tag view per item, and the positions to show as selected. Setting
 * the selection makes the layout rebuild its tags with it.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();
    private Runnable onDataChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        // A null list counts as empty, so the layout builds no tags.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Duplicate positions collapse in the set, and calling with no arguments clears the selection.
     */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int position : positions) {
            set.add(position);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> positions) {
        checkedPositions.clear();
        if (positions != null) {
            checkedPositions.addAll(positions);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, not a copy; TagFlowLayout only reads it while building.
     */
    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }
}
