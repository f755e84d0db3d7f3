/*
 * ViewHolder base that inflates or wraps an item view and calls bindViews from its constructor, so
 * subclasses look up child views once per holder.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseViewHolder(Context context, int layoutId, ViewGroup parent) {
        // The chained constructor runs bindViews before context is assigned, so context is still
        // null inside bindViews; the View-only constructor never sets it.
        this(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.context = context;
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    protected abstract void bindViews(View itemView);
}
