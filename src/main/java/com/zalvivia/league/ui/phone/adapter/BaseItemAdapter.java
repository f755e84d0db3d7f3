/*
 * Generic RecyclerView adapter that keeps its own item list and sends creation and binding through
 * typed abstract hooks. onCreateViewHolder goes through createHolder to onCreateHolder.
 * onBindViewHolder casts the holder to VH, and bindHolder tags the item view with its position
 * before calling bindItem with getItem(position).
 */
package com.zalvivia.league.ui.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalvivia.league.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter {

    protected Context context;
    private List<T> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: a subclass must only create holders of type VH from onCreateHolder.
        bindHolder((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public BaseItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {

        // Null or empty input is ignored and the current items stay; clearItems is the way to
        // empty the list.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int pos) {
        // Returns null for any position out of range instead of throwing; with 3 items, positions
        // 3 and -1 both give null.
        if (pos < 0) {
            return null;
        }
        if (items == null || items.size() == 0) {
            return null;
        }
        if (items.size() < pos + 1) {
            return null;
        }

        return items.get(pos);
    }

    public VH createHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public void bindHolder(VH holder, int position) {
        // Stores the bind-time position under tag_adapter_position so code with only the item view
        // can read it later.
        holder.itemView.setTag(R.id.tag_adapter_position, position);
        bindItem(getItem(position), holder, position);
    }

    public abstract void bindItem(T t, VH holder, int position);

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


}
