/*
 * Supplies the app's single ORMLite SQLite helper and lazily built DAOs for VideoDownloadInfo,
 * Album, AlbumWatchHistory and PreDbInfo. init must run before getHelper, which returns null until
 * then. onCreate creates every table in a new database. fixDataBase later probes existing tables
 * and runs repair statements when enough space is free. onUpgrade is empty, so repairs happen only
 * through fixDataBase.
 */
package com.zalvivia.league.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StatFs;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.PreDbInfo;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.data.video.VideoPlayRecordInfo;
import com.zalvivia.league.util.LocalMemoryUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class LocalDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * DAO caches, filled by the table creators during onCreate or by each getter on first use.
     */
    private RuntimeExceptionDao<VideoDownloadInfo, Integer> mDownloadVideosDAO = null;
    private RuntimeExceptionDao<Album, Integer> mAlbumDAO = null;
    private RuntimeExceptionDao<AlbumWatchHistory, Integer> mAlbumWatchHistoryDAO = null;
    private RuntimeExceptionDao<PreDbInfo, Integer> mPreDbInfoDAO = null;

    private static final String DB_NAME = StringDecryptor.decrypt("");
    /**
     * Stays 1, so SQLiteOpenHelper never calls the empty onUpgrade.
     */
    private static final int DB_VERSION = 1;

    private LocalDatabaseHelper(Context context) {
        super(context, StringDecryptor.decrypt(""), null, DB_VERSION);
    }

    private static LocalDatabaseHelper _instance = null;

    /**
     * Returns null until init has run.
     */
    public static synchronized LocalDatabaseHelper getHelper() {
        return _instance;
    }

    /**
     * 如果不调用init方法，获取不到helper
     */
    public static void init(Context context) {
        // Double-checked creation under the class lock, so concurrent first calls build one
        // helper; write-ahead logging is switched on from API 16.
        if (_instance == null) {
            synchronized (LocalDatabaseHelper.class) {
                if (_instance == null) {
                    _instance = new LocalDatabaseHelper(context);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    _instance.setWriteAheadLoggingEnabled(true);
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createV10Tabale(connectionSource);
            createV15Tabale(connectionSource);
            createAlbumWatchTabale(connectionSource);
            createPreDbInfoTable(connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * Creates the VideoModel, VideoDownloadInfo and VideoPlayRecordInfo tables, then caches the
     * download DAO.
     */
    private void createV10Tabale(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, VideoModel.class);
        TableUtils.createTableIfNotExists(connectionSource, VideoDownloadInfo.class);
        TableUtils.createTableIfNotExists(connectionSource, VideoPlayRecordInfo.class);

        if (mDownloadVideosDAO == null) {
            mDownloadVideosDAO = getDownloadVideosDAO();
        }
    }

    private void createV15Tabale(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Album.class);
        if (mAlbumDAO == null) {
            mAlbumDAO = getAlbumDAO();
        }
    }

    private void createAlbumWatchTabale(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, AlbumWatchHistory.class);
        if (mAlbumWatchHistoryDAO == null) {
            mAlbumWatchHistoryDAO = getAlbumWatchHistoryDAO();
        }
    }

    private void createPreDbInfoTable(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, PreDbInfo.class);
        if (mPreDbInfoDAO == null) {
            mPreDbInfoDAO = getPreDbInfoDao();
        }
    }

    /**
     * RuntimeExceptionDao rethrows SQLException as an unchecked exception, so callers need no
     * throws clause.
     */
    public RuntimeExceptionDao<VideoDownloadInfo, Integer> getDownloadVideosDAO() {
        if (mDownloadVideosDAO == null) {
            mDownloadVideosDAO = getRuntimeExceptionDao(VideoDownloadInfo.class);
        }
        return mDownloadVideosDAO;
    }

    public RuntimeExceptionDao<Album, Integer> getAlbumDAO() {
        if (mAlbumDAO == null) {
            mAlbumDAO = getRuntimeExceptionDao(Album.class);
        }
        return mAlbumDAO;
    }

    public RuntimeExceptionDao<AlbumWatchHistory, Integer> getAlbumWatchHistoryDAO() {
        if (mAlbumWatchHistoryDAO == null) {
            mAlbumWatchHistoryDAO = getRuntimeExceptionDao(AlbumWatchHistory.class);
        }
        return mAlbumWatchHistoryDAO;
    }

    public RuntimeExceptionDao<PreDbInfo, Integer> getPreDbInfoDao() {
        if (mPreDbInfoDAO == null) {
            mPreDbInfoDAO = getRuntimeExceptionDao(PreDbInfo.class);
        }
        return mPreDbInfoDAO;
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Probes run only when more than 1024 * 1024 = 1,048,576 bytes are free; otherwise
     * LocalMemoryUtil.checkMemory runs instead. For example, with 4096-byte blocks, 256 blocks
     * give exactly 1 MiB, which is not enough, so 257 are needed. An exception from StatFs or
     * checkAlbum is printed and skips the remaining probes.
     */
    public void fixDataBase() {
        try {
            StatFs sf = new StatFs(StringDecryptor.decrypt(""));
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getAvailableBlocks();
            if ((blockSize * blockCount) > (1024 * 1024)) {
                checkVideoDownloadInfo();
                checkAlbum();
                checkAlbumInfo();
                checkVideoInfo();
            } else {
                LocalMemoryUtil.checkMemory(ApplicationHolder.getApplication());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询失败时补加缺少的字段
     */
    private void checkVideoDownloadInfo() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // The cursor is closed at once because only whether the query throws matters.
            db.query(StringDecryptor.decrypt(""), new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt("")}, null, null, null, null, null).close();
        } catch (Exception e) {
            // db stays null when getWritableDatabase itself failed, and then no repair is tried.
            if (db != null) {
                exeAlterTableSql(db, StringDecryptor.decrypt(""));
                exeAlterTableSql(db, StringDecryptor.decrypt(""));
            }
        }
    }

    /**
     * Same probe-then-repair pattern, with one probed column and one statement.
     */
    private void checkAlbumInfo() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.query(StringDecryptor.decrypt(""), new String[]{StringDecryptor.decrypt("")}, null, null, null, null, null).close();
        } catch (Exception e) {
            if (db != null) {
                exeAlterTableSql(db, StringDecryptor.decrypt(""));
            }
        }
    }

    /**
     * Same pattern, with one probed column and two statements.
     */
    private void checkVideoInfo() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.query(StringDecryptor.decrypt(""), new String[]{StringDecryptor.decrypt("")}, null, null, null, null, null).close();
        } catch (Exception e) {
            if (db != null) {
                exeAlterTableSql(db, StringDecryptor.decrypt(""));
                exeAlterTableSql(db, StringDecryptor.decrypt(""));
            }
        }
    }

    /**
     * Swallows every failure, so a failing statement neither stops the next one nor reaches the
     * caller.
     */
    private void exeAlterTableSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e1) {
        }
    }

    /**
     * On a failed probe it creates the Album table through the inherited connectionSource. An
     * exception from that step propagates to fixDataBase and skips the later probes.
     */
    private void checkAlbum() throws Exception {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.query(StringDecryptor.decrypt(""), null, null, null, null, null, null).close();
        } catch (Exception e) {
            TableUtils.createTableIfNotExists(connectionSource, Album.class);
        }
    }

}
