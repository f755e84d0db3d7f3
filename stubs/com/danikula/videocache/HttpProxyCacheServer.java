// Stand-in for HttpProxyCacheServer of the app's fork of AndroidVideoCache (com.danikula:videocache
// 2.7.x, not served): a small http proxy on 127.0.0.1 only. The player asks the proxy for an
// address; the proxy fetches the original address once into a file of the cache directory
// ("<name>.download" while it grows, "<name>" when whole) and serves the player from that file,
// ranges included. A whole file is played directly (file://).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private static final String PROXY_HOST = "127.0.0.1";
    private static final Pattern RANGE_HEADER = Pattern.compile("(?i)^range:\\s*bytes=(\\d+)-");

    private final File cacheRoot;
    private final Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    private final Handler mainHandler;
    private final ServerSocket serverSocket;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Download> downloads = new HashMap<>();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private OnErrorListener errorListener;

    public interface OnErrorListener {
        /**
         * A fetch of an original address failed (told on the main thread).
         */
        void onError(Throwable e);
    }

    public HttpProxyCacheServer(Context context, String cacheDir) throws IOException {
        this.cacheRoot = new File(cacheDir);
        this.cacheRoot.mkdirs();
        this.mainHandler = new Handler(context.getMainLooper());
        this.serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
        executor.execute(() -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    executor.execute(() -> serve(socket));
                }
            } catch (IOException e) {
                notifyError(e);
            }
        });
    }

    /**
     * The address to play: the kept file when the whole of url is cached, else the proxy's.
     */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        // When the file is not yet whole, this stub always hands out the proxy address. The public
        // library first pings its own server and, if that fails, returns url unchanged so the
        // player goes straight to the original.
        return "http://" + PROXY_HOST + ":" + serverSocket.getLocalPort() + "/" + Uri.encode(url);
    }

    /**
     * The file url is (or will be) kept in once whole.
     */
    public File getCacheFile(String url) {
        // Kept files are never removed here, however many pile up; the public library trims its
        // cache directory, by default to 512 MB in total, deleting the least recently used files
        // first.
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * One player request: "GET /<encoded url>" with an optional "Range: bytes=N-".
     */
    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String[] requestLine = reader.readLine().split(" ");
            long offset = 0;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = RANGE_HEADER.matcher(line);
                if (matcher.find()) {
                    offset = Long.parseLong(matcher.group(1));
                }
            }
            String url = Uri.decode(requestLine[1].substring(1));
            getDownload(url).writeTo(socket.getOutputStream(), offset);
        } catch (Exception e) {
            // The player closed the connection (it does so to seek) or sent no request.
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private Download getDownload(String url) {
        synchronized (downloads) {
            Download download = downloads.get(url);
            if (download == null) {
                download = new Download(url);
                if (!download.finished) {
                    downloads.put(url, download);
                    executor.execute(download);
                }
            }
            return download;
        }
    }

    private void notifyCacheAvailable(final File file, final String url, final int percents) {
        mainHandler.post(() -> {
            List<CacheListener> list;
            synchronized (listeners) {
                list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<>();
            }
            for (CacheListener listener : list) {
                listener.onCacheAvailable(file, url, percents);
            }
        });
    }

    private void notifyError(final Throwable e) {
        mainHandler.post(() -> {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        });
    }

    /**
     * The fetch of one original address into its cache file, read by every player request for
     * that address while it grows.
     */
    private class Download implements Runnable {
        private final String url;
        private final File file;
        private final File tempFile;
        private RandomAccessFile data;
        private String mime;
        private long length = -1;
        private long available;
        private int percents = -1;
        private boolean started;
        private boolean finished;
        private IOException failure;

        Download(String url) {
            this.url = url;
            this.file = getCacheFile(url);
            this.tempFile = new File(file.getPath() + ".download");
            if (file.exists()) {
                length = available = file.length();
                started = finished = true;
            }
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                synchronized (this) {
                    String contentLength = connection.getHeaderField("Content-Length");
                    length = contentLength != null ? Long.parseLong(contentLength) : -1;
                    mime = connection.getContentType();
                    data = new RandomAccessFile(tempFile, "rw");
                    data.setLength(0);
                    started = true;
                    notifyAll();
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    int newPercents;
                    synchronized (this) {
                        data.seek(available);
                        data.write(buffer, 0, read);
                        available += read;
                        notifyAll();
                        newPercents = length > 0 ? (int) (available * 100 / length) : 0;
                    }
                    if (newPercents != percents && newPercents < 100) {
                        percents = newPercents;
                        notifyCacheAvailable(tempFile, url, percents);
                    }
                }
                synchronized (this) {
                    data.close();
                    length = available;
                    if (!tempFile.renameTo(file)) {
                        throw new IOException("Cannot rename " + tempFile + " to " + file);
                    }
                    finished = true;
                    notifyAll();
                }
                notifyCacheAvailable(file, url, 100);
            } catch (IOException e) {
                synchronized (this) {
                    failure = e;
                    if (data != null) {
                        try {
                            data.close();
                        } catch (IOException closeError) {
                            // the failure is what counts
                        }
                    }
                    notifyAll();
                }
                notifyError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                synchronized (downloads) {
                    downloads.remove(url);
                }
            }
        }

        /**
         * Answers a player request from offset on, waiting for the bytes the fetch has not got yet.
         */
        void writeTo(OutputStream out, long offset) throws IOException {
            StringBuilder head = new StringBuilder();
            synchronized (this) {
                while (!started && failure == null) {
                    await();
                }
                if (failure != null) {
                    throw failure;
                }
                head.append(offset > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
                head.append("Accept-Ranges: bytes\r\n");
                if (length >= 0) {
                    head.append("Content-Length: ").append(length - offset).append("\r\n");
                    if (offset > 0) {
                        head.append("Content-Range: bytes ").append(offset).append("-").append(length - 1)
                                .append("/").append(length).append("\r\n");
                    }
                }
                if (mime != null) {
                    head.append("Content-Type: ").append(mime).append("\r\n");
                }
                head.append("Connection: close\r\n\r\n");
            }
            out.write(head.toString().getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            long position = offset;
            int read;
            while ((read = read(buffer, position)) != -1) {
                out.write(buffer, 0, read);
                position += read;
            }
            out.flush();
        }

        private synchronized int read(byte[] buffer, long position) throws IOException {
            while (!finished && failure == null && available <= position) {
                await();
            }
            if (failure != null) {
                throw failure;
            }
            if (position >= available) {
                return -1;
            }
            int count = (int) Math.min(buffer.length, available - position);
            if (finished) {
                RandomAccessFile kept = new RandomAccessFile(file, "r");
                try {
                    kept.seek(position);
                    return kept.read(buffer, 0, count);
                } finally {
                    kept.close();
                }
            }
            data.seek(position);
            return data.read(buffer, 0, count);
        }

        private void await() throws InterruptedIOException {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
    }
}
