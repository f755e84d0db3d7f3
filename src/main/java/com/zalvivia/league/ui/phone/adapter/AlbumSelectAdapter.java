/*
 * Lists albums and lets the user select them in edit mode. In edit mode a tap toggles the album in
 * selectedAlbums, updates that row's check image and posts a ChannelInfo event with the current
 * selection size on the default EventBus; outside edit mode a tap opens DownloadVideoActivity.
 * selectAll, clearSelection and deleteSelected change the selection or the list without notifying
 * the adapter, so the caller has to refresh the view afterwards.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.ui.base.BaseListAdapter;
import com.zalvivia.league.ui.phone.activity.DownloadVideoActivity;
import com.zalvivia.league.ui.phone.adapter.viewholder.AlbumAdViewHolder;
import com.zalvivia.league.util.DeleteUtil;
import com.zalvivia.league.util.Utility;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AlbumSelectAdapter extends BaseListAdapter<Album> {

    private String type;
    /**
     * Selection membership uses Album.equals, and it is kept across rebinds so recycled rows can
     * show the right check state.
     */
    private final List<Album> selectedAlbums = new ArrayList<>();

    public AlbumSelectAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindAlbumItem(holder, position, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumAdViewHolder(activity, parent);
    }

    public void bindAlbumItem(RecyclerView.ViewHolder viewHolder, final int index, boolean forAutoGenerate) {
        final AlbumAdViewHolder holder = (AlbumAdViewHolder) viewHolder;
        final Album album = items.get(index);
        // The height and visibility are reset on every bind, so a recycled row starts at 105dp and
        // visible.
        viewHolder.itemView.getLayoutParams().height = Utility.dp2px(105);
        holder.itemView.setVisibility(View.VISIBLE);
        final String title = album.getName();
        final String image = album.getImage();
        final String desc = album.getDescription();
        // The count comes from getRelatedVideoCounts rather than the video count that
        // AlbumListAdapter shows.
        bindAlbumInfo(forAutoGenerate, holder, title, album.getRelatedVideoCounts(), desc);
        holder.loadImage(image);
        // The click behaviour is chosen at bind time, so a change of edit mode takes effect only
        // after the rows are rebound.
        if (isEditMode()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedAlbums.contains(album)) {
                        selectedAlbums.remove(album);
                    } else {
                        selectedAlbums.add(album);
                    }
                    // Only this row's image is updated, with no adapter notification.
                    holder.chooseImage.setImageResource(selectedAlbums.contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                    // There are three cases: all selected, none selected, and partly selected.
                    // Each posts ChannelInfo with the new selection size, and the partial case
                    // posts two events.
                    if (isAllSelected()) {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), selectedAlbums.size(), StringDecryptor.decrypt("")));
                    } else if (isNoneSelected()) {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), selectedAlbums.size(), StringDecryptor.decrypt("")));
                    } else {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), selectedAlbums.size(), StringDecryptor.decrypt("")));
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), selectedAlbums.size(), StringDecryptor.decrypt("")));
                    }
                }
            });
        } else {
            // openAlbum starts the activity from the application context rather than the activity.
            holder.itemView.setOnClickListener(view -> openAlbum(album, view));
        }

        holder.chooseImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The check image is set from selectedAlbums on every bind, so a recycled row shows its
        // own album's state.
        holder.chooseImage.setImageResource(selectedAlbums.contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    private static void openAlbum(Album album, View view) {
        DownloadVideoActivity.launch(ApplicationHolder.getApplication(), album);
    }

    private void bindAlbumInfo(boolean forAutoGenerate, AlbumAdViewHolder holder, String title, int counts, String desc) {
        holder.name.setText(title);
        holder.counts.setText(counts + " " + activity.getString(R.string.video_count_desc));
        holder.divider.setVisibility(forAutoGenerate ? View.GONE : View.VISIBLE);
        // An empty description clears the text instead of hiding the view.
        if (!TextUtils.isEmpty(desc)) {
            holder.desc.setText(desc);
        } else {
            holder.desc.setText("");
        }
    }

    @Override
    public void setTag(String tag) {
        type = tag;
    }

    private boolean isAllSelected() {
        // True only when the selection is non-empty and its size equals getItemCount, for example
        // 3 of 3 albums.
        return !selectedAlbums.isEmpty() && selectedAlbums.size() == getItemCount();
    }

    private boolean isNoneSelected() {
        return selectedAlbums.isEmpty();
    }

    public int getSelectedCount() {
        return selectedAlbums.size();
    }

    public void selectAll() {
        selectedAlbums.clear();
        // Replaces the selection with every current item, with no adapter notification.
        selectedAlbums.addAll(items);
    }

    public void clearSelection() {
        selectedAlbums.clear();
    }

    public void deleteSelected() {
        // Items are removed before deletion, and a copy of the selection is passed so DeleteUtil
        // gets a list separate from selectedAlbums, which stays filled afterwards.
        items.removeAll(selectedAlbums);
        ArrayList<Album> albumsToDelete = new ArrayList<>();
        albumsToDelete.addAll(selectedAlbums);
        DeleteUtil.deleteAlbums(albumsToDelete);
    }
}
