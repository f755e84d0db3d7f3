/*
 * Base for banner RecyclerView adapters that must accept a list of Banner objects to display.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.support.v7.widget.RecyclerView;

import com.zalvivia.league.data.Banner;

import java.util.List;

public abstract class BannerAdapter extends RecyclerView.Adapter {
    public abstract void setBanners(List<Banner> banners);
}
