package com.zalvivia.league.download;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Moves the bytes of one download: prepare() asks the server for the file size, start() downloads
 * into basePath/fileName on a worker thread, pause() stops it. A partial file is continued from its
 * end (HTTP Range) when started again. Progress goes to the ProgressListener as the number of new
 * bytes since the last report; onStopped() tells that the transfer ended before the file was whole.
 * The download runs in one thread (the only thread count DownloadTask passes is 1).
 */
public class HttpDownloadTool {

    public enum Download_State {
        PREPARE, WAITING, DOWNLOADING, PAUSED, FINISHED, ERROR, FAILED
    }

    public interface ProgressListener {
        void onProgress(int totalSize, String url, int completeSize);

        void onStopped();
    }

    private static final int TIMEOUT = 15000;

    private final String url;
    private final File file;
    private final ProgressListener listener;
    private volatile Download_State state = Download_State.PREPARE;
    private volatile Thread worker;
    // the thread started last: a new one waits for it before it writes the file
    private Thread last;
    private int fileSize;
    // bytes of the file already reported to the listener
    private long reported;

    public HttpDownloadTool(int threadCount, String url, String basePath, String fileName,
                            ProgressListener listener) {
        this.url = url;
        this.file = new File(basePath, fileName);
        this.listener = listener;
    }

    public Download_State getState() {
        return state;
    }

    /** Blocking: reads the file size from the server, unless it is known already. */
    public void prepare() {
        if (fileSize > 0) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = open();
            if (conn.getResponseCode() / 100 == 2) {
                fileSize = conn.getContentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (fileSize <= 0) {
            state = Download_State.ERROR;
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    public synchronized void start() {
        if (state == Download_State.DOWNLOADING) {
            return;
        }
        state = Download_State.DOWNLOADING;
        final Thread previous = last;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                download();
            }
        });
        last = worker;
        worker.start();
    }

    public synchronized void pause() {
        if (state == Download_State.DOWNLOADING) {
            state = Download_State.PAUSED;
        }
        worker = null;
    }

    /** Ends the worker; called by DownloadTask when the task is done with this tool. */
    public synchronized void release() {
        worker = null;
    }

    private boolean isRunning() {
        return worker == Thread.currentThread();
    }

    private void download() {
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        InputStream in = null;
        boolean failed = false;
        try {
            long done = file.length();
            if (done > fileSize) {
                done = 0;
            }
            if (done < fileSize) {
                conn = open();
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // the server sends the whole file again
                    done = 0;
                }
                out = new RandomAccessFile(file, "rw");
                out.setLength(done);
                out.seek(done);
                in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                while (isRunning() && done < fileSize && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    report(done);
                }
            } else {
                state = Download_State.FINISHED;
                report(done);
            }
            failed = isRunning() && done < fileSize;
        } catch (IOException e) {
            e.printStackTrace();
            failed = isRunning();
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (failed) {
            state = Download_State.ERROR;
            listener.onStopped();
        }
    }

    private void report(long done) {
        if (done <= reported) {
            return;
        }
        int completeSize = (int) (done - reported);
        reported = done;
        if (done >= fileSize) {
            state = Download_State.FINISHED;
        }
        listener.onProgress(fileSize, url, completeSize);
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
