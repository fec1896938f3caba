/*
 * Adds single selection to BaseQuickAdapter. One int index marks the chosen row, subclasses
 * compare against it in convert to style that row, and selectPosition moves the index and asks the
 * list to rebind the old and new rows.
 */
package com.galtatra.income.call.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 单选适配器基类
 */
public abstract class SelectableAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Starts at 0, the int default, so the first row counts as selected until selectPosition
     * changes it.
     */
    protected int selectedPosition;

    public SelectableAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SelectableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public T getSelectedItem() {
        // Checked against the data size, so an index outside the list yields null instead of an
        // exception.
        return (selectedPosition >= 0 && selectedPosition < getDefItemCount()) ? getItem(selectedPosition) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns false without any change when the position is already selected or lies past the last
     * row. For example, from 0, selectPosition(2) rebinds rows 0 and 2 and returns true, and a
     * second call with 2 returns false.
     */
    public boolean selectPosition(int position) {
        if (selectedPosition == position)
            return false;
        if (position > getItemCount() - 1)
            return false;
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
