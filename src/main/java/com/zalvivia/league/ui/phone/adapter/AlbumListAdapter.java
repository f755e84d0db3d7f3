/*
 * Shows a list of albums in one of two layouts, chosen by comparing type with a decrypted
 * constant. When type matches, every album is a flat AlbumAdViewHolder row, numbered from 1.
 * Otherwise, once more than six albums are held, position 0 becomes a nested three-column grid
 * backed by gridAdapter, which is handed the same items list. The rows after it show albums from
 * index 6 onward. getItemCount recomputes headerCount each time it is called, so the index offset
 * used when binding depends on the value left by the latest getItemCount call.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.ui.base.BaseListAdapter;
import com.zalvivia.league.ui.phone.activity.VideoAlbumActivity;
import com.zalvivia.league.ui.phone.adapter.viewholder.AlbumAdViewHolder;
import com.zalvivia.league.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseListAdapter<Album> {

    private String type;
    private List<Album> extraAlbums = new ArrayList<Album>();
    /**
     * Number of albums taken by the grid header; it starts at 6 and getItemCount sets it to 6 or 0
     * depending on how many albums are held.
     */
    private int headerCount = 6;

    private final LimitedAlbumAdapter gridAdapter;

    public AlbumListAdapter(Activity activity, String type) {
        super(activity);
        this.type = type;
        // headerCount is 6 at this point, and gridAdapter receives the same items list that
        // setItems and addUnique fill.
        gridAdapter = new LimitedAlbumAdapter(activity, headerCount);
        gridAdapter.setItems(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // In this type mode every row is a flat album row, whatever viewType says.
        if (StringDecryptor.decrypt("GQUXGQ==").equals(type)) {
            return new AlbumAdViewHolder(activity, parent);
        }
        switch (viewType) {
            // View type 3 is returned only for position 0 in header mode; the nested grid is built
            // in code with 13dp side padding and 8dp vertical padding, and wrapped in an anonymous
            // holder because nothing inside it needs looking up.
            case 3:
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                recyclerView.setPadding(Utility.dp2px(context, 13), Utility.dp2px(context, 8), Utility.dp2px(context, 13), Utility.dp2px(context, 8));
                recyclerView.setAdapter(gridAdapter);
                return new RecyclerView.ViewHolder(recyclerView) {
                };
            default:
                return new AlbumAdViewHolder(activity, parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (StringDecryptor.decrypt("GQUXGQ==").equals(type)) {
            bindAlbumItem(holder, position, false);
        } else {
            switch (viewType) {
                case 3:
                    // The header row only refreshes the nested grid, which reads the shared items
                    // list itself.
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    // Maps adapter position to item index; with headerCount 6 the offset is 1, so
                    // position 1 binds index 6 and position 2 binds index 7, while with
                    // headerCount 0 the offset is 0 and positions map directly.
                    bindAlbumItem(holder, position + headerCount - getHeaderOffset(), false);
                    break;
            }
        }
    }

    // 添加头部，所以有偏移
    private int getHeaderOffset() {
        // Offset is 1 when the grid header occupies position 0, otherwise 0.
        return headerCount > 0 ? 1 : 0;
    }

    // 绑定item
    public void bindAlbumItem(RecyclerView.ViewHolder viewHolder, final int index,
                              boolean forAutoGenerate) {
        final AlbumAdViewHolder holder = (AlbumAdViewHolder) viewHolder;
        final Album album = items.get(index);
        final String title = album.getName();
        final String image = album.getImage();
        final int counts = album.getVideo_count();
        final String desc = album.getDescription();
        resetItemLayout(viewHolder);

        holder.adLayout.setVisibility(View.GONE);
        // 绑定专辑的信息
        int currentIndex = StringDecryptor.decrypt("GQUXGQ==").equals(type) ? index + 1 : index - headerCount + 1;
        // The number and the title are joined with a decrypted separator string.
        String indexTitle = currentIndex + StringDecryptor.decrypt("R0Q=") + title;
        bindAlbumInfo(forAutoGenerate, holder, indexTitle, counts, desc);

        // 绑定图片
        holder.loadImage(image);
        // 绑定点击事件
        holder.itemView.setOnClickListener(view -> onAlbumClick(album, title, counts, view));
    }

    private void onAlbumClick(Album album, String title, int counts, View view) {
        VideoAlbumActivity.launchWithTitles(activity, album, title, counts, type, title);
    }

    private void resetItemLayout(RecyclerView.ViewHolder albumHolder) {
        // Reset on every bind so a recycled row always starts at 105dp and visible.
        albumHolder.itemView.getLayoutParams().height = Utility.dp2px(105);
        albumHolder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定专辑的信息
     *
     * @param title  专辑名称
     * @param counts 视频数量
     */
    private void bindAlbumInfo(boolean forAutoGenerate, AlbumAdViewHolder holder, String title,
                               int counts, String desc) {
        holder.name.setText(title);
        holder.counts.setText(counts + " " + activity.getString(R.string.video_count_desc));
        holder.divider.setVisibility(forAutoGenerate ? View.GONE : View.VISIBLE);
        // An empty or null description hides the description view instead of leaving a blank line.
        if (TextUtils.isEmpty(desc)) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(desc);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same more-than-six threshold as getItemCount, so the header type appears
        // exactly when headerCount is 6.
        if (!(StringDecryptor.decrypt("GQUXGQ==").equals(type)) && items.size() > 6) {
            if (position == 0) {
                return 3;
            }
        }
        return 0;
    }

    @Override
    public void setItems(List<Album> albums) {
        // Rebuilds the list without duplicates and gives the grid the list again before a full
        // refresh.
        items.clear();
        for (Album album : albums) {
            addAlbumIfAbsent(album);
        }
        gridAdapter.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void addUnique(List<Album> albums) {
        // Null or empty input adds nothing but still triggers a full refresh.
        if (albums != null && !albums.isEmpty()) {
            for (Album album : albums) {
                addAlbumIfAbsent(album);
            }
        }

        notifyDataSetChanged();
    }

    private void addAlbumIfAbsent(Album album) {
        // Duplicates are detected with contains, which relies on Album.equals and scans the whole
        // list for each album added.
        if (!items.contains(album)) {
            items.add(album);
        }
    }

    @Override
    public int getItemCount() {
        if (StringDecryptor.decrypt("GQUXGQ==").equals(type)) {
            return items.size();
        }
        // For example, 10 albums give headerCount 6 and a count of 10 - 6 + 1 = 5: the grid row
        // plus albums 6 to 9; 4 albums give headerCount 0 and a count of 4.
        if (items.size() > 6) {
            headerCount = 6;
        } else {
            headerCount = 0;
        }
        return items.size() - headerCount + getHeaderOffset();
    }

    public int getVisibleCount() {
        int withoutIdCount = 0;
        for (Album album : items) {
            if (album.getId() <= 0) {
                withoutIdCount++;
            }
        }
        // Counts held albums plus extraAlbums, minus held albums whose id is zero or negative.
        return items.size() + extraAlbums.size() - withoutIdCount;
    }
}
