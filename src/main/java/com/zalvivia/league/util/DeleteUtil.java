/*
 * Deletes downloaded videos and albums from local storage. Each video is removed in three steps:
 * its finished file on disk, its row in the download DAO, then its FileUtil pre-file, while album
 * work deletes or rewrites album rows. deleteVideosAndAlbums, deleteAlbums and deleteVideos queue
 * their work on ThreadExecutor's pool and return at once; the two AlbumExtra methods run on the
 * caller's thread. Each method posts LocalDataChangedEvent on the default EventBus so listeners
 * reload. Exceptions are printed and swallowed, so a failure part way keeps earlier deletions and
 * skips any event that would have followed.
 */
package com.zalvivia.league.util;

import android.text.TextUtils;

import com.zalvivia.league.model.LocalDataChangedEvent;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteUtil {
    public static synchronized void deleteVideosAndAlbums(){
        // The class lock is held only while the task is queued; the body runs later on a pool
        // thread.
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                List<Album> allLocalAlbum = CacheHelper.getLocalAlbumAllData();
                if(allLocalAlbum != null && allLocalAlbum.size() > 0){
                    LocalDatabaseHelper.getHelper().getAlbumDAO().delete(allLocalAlbum);
                }
                // A first event after the album phase, so on success listeners receive two events.
                EventBus.getDefault().post(new LocalDataChangedEvent());

                List<VideoModel> localVideoModels = CacheHelper.getLocalVideoData();
                for(VideoModel videoModel:localVideoModels){
                    // The file must be deleted before the row, because deleteLocalVideoFile looks
                    // up the download record to find the path; once the row is gone the file would
                    // be left on disk.
                    deleteLocalVideoFile(videoModel.getId());
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(videoModel.getId());
                    FileUtil.removePreFile(videoModel.getId());
                }
                EventBus.getDefault().post(new LocalDataChangedEvent());
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    public static synchronized void deleteAlbums(List<Album> selectedAlbums){
        ThreadExecutor.runOnThreadPool(() -> {
            try{
                for(Album selectedAlbum:selectedAlbums){
                    String relatedVideos =  selectedAlbum.getRelatedVideos();
                    if(!TextUtils.isEmpty(selectedAlbum.getRelatedVideos())){
                        // relatedVideos holds integer ids joined by the decrypted separator, for
                        // example "12", separator, "7" yields ids 12 and 7; a non-numeric piece
                        // makes parseInt throw, abandoning the remaining albums and the event.
                        String []related_video_array = relatedVideos.split(StringDecryptor.decrypt("RQ=="));
                        for(String related_video:related_video_array){
                            int related_video_id = Integer.parseInt(related_video);
                            deleteLocalVideoFile(related_video_id);
                            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(related_video_id);
                            FileUtil.removePreFile(related_video_id);
                        }
                    }
                    // The album row is deleted whether or not it had related videos.
                    LocalDatabaseHelper.getHelper().getAlbumDAO().delete(selectedAlbum);
                }

                EventBus.getDefault().post(new LocalDataChangedEvent());
            }catch (Exception e){
                e.printStackTrace();
            }

        });
    }

    /**
     * Clears each album's last-watched video and saves it; entries whose album is null are
     * skipped.
     */
    public static synchronized void deleteHistoryByAlbums(List<AlbumExtra> selectedAlbumExtras){
        try{
            for(AlbumExtra albumExtra:selectedAlbumExtras){
                Album selected_album = albumExtra.getmAlbum();
                if(selected_album != null){
                    selected_album.setLast_Video(null);
                    LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(selected_album);
                }
            }
            EventBus.getDefault().post(new LocalDataChangedEvent());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static synchronized void deleteDownloadVideosByAlbums(List<AlbumExtra> selectedAlbumExtras){
        try{
            for(AlbumExtra albumExtra:selectedAlbumExtras){
                ArrayList<VideoModel> hasDownloadVideos = albumExtra.getmHasDownloadVideos();
                Album selected_album = albumExtra.getmAlbum();
                if(hasDownloadVideos != null && hasDownloadVideos.size() > 0){
                    ArrayList<Integer> ids = selected_album.getRelatedVideoIds();
                    List<Integer> selected_ids = new ArrayList<>();
                    for (VideoModel hasDownloadVideo:hasDownloadVideos){
                        // Only ids the album lists are collected for unlinking, but every
                        // downloaded video in the list is deleted either way.
                        if (ids.contains(hasDownloadVideo.getId())){
                            selected_ids.add(hasDownloadVideo.getId());
                        }
                        deleteLocalVideoFile(hasDownloadVideo.getId());
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(hasDownloadVideo.getId());
                        FileUtil.removePreFile(hasDownloadVideo.getId());

                    }
                    //更新Album的关联视频信息
                    if(selected_ids.size() > 0){
                        // removeAll on an Integer list matches by value, so ids listed [3, 5, 9]
                        // minus selected [5] leaves [3, 9].
                        ids.removeAll(selected_ids);
                    }
                    // With no ids left, relatedVideos becomes null rather than an empty string.
                    if(ids.size() == 0){
                        selected_album.setRelatedVideos(null);
                    }else{
                        StringBuilder s_builder = new StringBuilder();
                        // Joins the remaining ids with the separator and no trailing separator, so
                        // [3, 9] becomes "3", separator, "9".
                        for (int i = 0; i < ids.size(); i++) {
                            if(i == ids.size() - 1){
                                s_builder.append(ids.get(i));
                            }else{
                                s_builder.append(ids.get(i));
                                s_builder.append(StringDecryptor.decrypt("RQ=="));
                            }
                        }
                        ids.clear();
                        selected_album.setRelatedVideos(s_builder.toString());
                    }
                    // Albums without downloaded videos are never rewritten.
                    LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(selected_album);
                }
            }
            EventBus.getDefault().post(new LocalDataChangedEvent());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Applies the same three-step removal to each given video and posts one event.
     */
    public static synchronized void deleteVideos(List<VideoModel> localVideoData){
        ThreadExecutor.runOnThreadPool(() -> {
            try{
                for(VideoModel videoModel:localVideoData){
                    deleteLocalVideoFile(videoModel.getId());
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(videoModel.getId());
                    FileUtil.removePreFile(videoModel.getId());
                }
                EventBus.getDefault().post(new LocalDataChangedEvent());
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }
    /**
     * Only downloads marked finished with a non-empty path have their file removed; a missing
     * record or unfinished download leaves the disk untouched, and the result of delete is
     * ignored.
     */
    private static synchronized void deleteLocalVideoFile(int videoId) {
        VideoDownloadInfo videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        if(videoDownloadInfo != null && videoDownloadInfo.is_finished()){
            String local_path = videoDownloadInfo.getVideo_local_path();
            if(TextUtils.isEmpty(local_path)){
                return;
            }
            File localFile = new File(local_path);
            if (localFile.exists()) {
                localFile.delete();
            }
        }
    }

}
