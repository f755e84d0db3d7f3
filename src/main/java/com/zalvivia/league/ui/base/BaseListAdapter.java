/*
 * Holds a generic item list behind a RecyclerView adapter, along with select and edit flags, a
 * selected index, a tag and an empty hint kept for subclasses. Subclasses supply the view holders,
 * and the methods here only change the list. Only setItems, addUnique and clearItems notify the
 * view, so callers of setItemsSilently or appendItems must notify it themselves.
 */
package com.zalvivia.league.ui.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.phone.adapter.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends RecyclerView.Adapter {
    protected List<E> items = new ArrayList<>();
    protected Activity activity;
    protected OnItemClickListener listener;

    protected boolean selectMode = false;
    protected boolean editMode;

    protected String tag = StringDecryptor.decrypt("");
    protected String emptyHint = "";

    /**
     * -1 means no row is selected.
     */
    protected int selectedIndex = -1;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The data rows, without the header rows a subclass adds. */
    public int getDataCount() {
        return getItemCount();
    }

    public void setItems(List<E> list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setItemsSilently(List<E> list) {
        this.items.clear();
        this.items.addAll(list);
    }

    /**
     * Skips any item already present by equals, including repeats inside the given list: adding
     * [a, b, a] to [a] leaves [a, b]. It notifies only when at least one item was added, and null
     * or empty input does nothing.
     */
    public void addUnique(List<E> list) {
        boolean modified = false;
        if (list != null && !list.isEmpty()) {
            for (E e : list) {
                if (!items.contains(e)) {
                    items.add(e);
                    modified = true;
                }
            }
        }
        if (modified) {
            this.notifyDataSetChanged();
        }
    }

    public void appendItems(List<E> list) {
        this.items.addAll(list);
    }

    /**
     * Returns the live list, so changes made through it bypass notification.
     */
    public List<E> getItems() {
        return items;
    }

    public void setItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEmptyHint(String hint) {
        this.emptyHint = hint;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

}
