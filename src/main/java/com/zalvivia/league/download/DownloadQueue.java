/*
 * Runs downloads one at a time from a first-in, first-out list of DownloadTask objects. add
 * rejects a task whose URL gives the same extractKey result as one already queued, and starts the
 * head when nothing is running. A task starts only on Wi-Fi, when the mobile data warning
 * preference is off, or when forceStart is set. Each task reports back through onTaskFinished, or
 * through remove followed by skipCurrent, and the queue then drops it and tries the next head.
 * current marks the running task.
 */
package com.zalvivia.league.download;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadQueue {

    /**
     * Queues are cached by name. getInstance always asks for the same key, so every caller shares
     * one queue.
     */
    private static HashMap<String, DownloadQueue> instances
            = new HashMap<String, DownloadQueue>();

    /**
     * Besides holding the tasks, this list is the lock for every change to it.
     */
    private final Queue<DownloadTask> queue = new LinkedList<DownloadTask>();
    /**
     * null means nothing is running, which is the condition add and startDownload check before
     * starting anything.
     */
    private DownloadTask current = null;
    /**
     * Lets a start bypass the network check. startNextIfAllowed clears it after it starts a task.
     */
    private boolean forceStart = false;
    /**
     * When false, startDownload clears forceStart after it starts a task.
     */
    boolean autoStart = true;

    private DownloadQueue() {

    }

    public static DownloadQueue getInstance() {
        DownloadQueue queue = instances.get(StringDecryptor.decrypt(""));
        if (queue == null) {
            queue = new DownloadQueue();
            instances.put(StringDecryptor.decrypt(""), queue);
        }
        return queue;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    /**
     * URLs with the same extracted key count as duplicates even when the rest of the URL differs.
     * If extraction throws, whatever values were reached are compared. On a duplicate the method
     * returns false and the task is not queued and gets no queue reference.
     */
    public boolean add(DownloadTask task) {
        synchronized (queue) {
            if (queue.size() > 0) {
                for (DownloadTask item : queue) {
                    String newKey = task.getUrl();
                    String oldKey = item.getUrl();
                    try {
                        oldKey = extractKey(oldKey);
                        newKey = extractKey(newKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (oldKey.equals(newKey)) {
                        return false;
                    }
                }

            }

            // The back-reference lets the task report its end to this queue.
            task.setQueue(this);
            queue.add(task);
            // A new task waits behind a running one and starts only when the queue is idle.
            if (current == null) {
                startNextIfAllowed();
            }
            return true;
        }

    }

    /**
     * Starts the queued task whose key matches url. This only happens when nothing is running and
     * the network conditions allow it. A match that is already DOWNLOADING is skipped and the
     * search goes on. The task is not moved to the head, which works because onTaskFinished
     * removes the task itself rather than the head.
     */
    public void startDownload(String url) {
        if(url==null){
            return;
        }
        synchronized (queue) {
            if (current == null) {
                if(Utility.isWifiOk(ApplicationHolder.getApplication())||!AppPreferences.getInstance(ApplicationHolder.getApplication()).isMobileDataWarningOn()||forceStart){
                    if(queue.size()>0) {
                        for (DownloadTask item : queue) {
                             String oldKey = item.getUrl();
                             String newKey;
                             try {
                                 oldKey = extractKey(oldKey);
                                 // If extraction fails, the raw url is compared against the queued
                                 // key instead.
                                 newKey = extractKey(url);
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 newKey = url;
                             }

                             if (oldKey.equals(newKey)) {

                               if(item.getState()!= HttpDownloadTool.Download_State.DOWNLOADING){
                                   current = item;
                                   item.start();
                                   // forceStart is cleared only when autoStart is false. Otherwise
                                   // it stays set for the next startNextIfAllowed.
                                   if(!autoStart){
                                       forceStart=false;
                                   }
                                   break;
                               }

                            }
                        }

                    }
                }



            }
        }
    }

    /**
     * First cuts the URL at the first occurrence of one decrypted marker, when it is present. It
     * then keeps only the text after the last occurrence of a second marker. A null url throws,
     * which every caller catches.
     */
    public String extractKey(String url) {
        if (url.contains(StringDecryptor.decrypt(""))) {
            url = url.substring(0, url.indexOf(StringDecryptor.decrypt("")));
        }
        url = url.substring(url.lastIndexOf(StringDecryptor.decrypt("")) + 1);

        return url;
    }

    /**
     * If a task is current, start is called on it again. Otherwise the next head is tried. This
     * method does not take the lock.
     */
    public void setAutoStart(boolean status){
        autoStart=status;
        if(current!=null){
            current.start();
        }else{
            startNextIfAllowed();
        }
    }

    /**
     * Removes only the first queued task with a matching key. The break is needed because the list
     * is changed during the for-each, and the iterator would throw ConcurrentModificationException
     * on its next step. current is not cleared even if it is the task removed.
     */
    public void removeByKey(String url) {
        if(url==null){
            return;
        }
        synchronized (queue) {


            if (queue.size() > 0) {
                for (DownloadTask item : queue) {
                    String oldKey = item.getUrl();
                    String newKey;

                    try {
                        oldKey = extractKey(oldKey);
                        newKey = extractKey(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        newKey = url;
                    }

                    if (oldKey.equals(newKey)) {
                         queue.remove(item);
                         break;

                    }
                }

            }
        }


    }

    /**
     * Removes by identity, since DownloadTask does not override equals.
     */
    public void remove(DownloadTask task) {
        synchronized (queue) {
            queue.remove(task);
        }


    }

    /**
     * Called by DownloadTask when it ends, whether it succeeded or failed. The task is dropped,
     * current is cleared and the next head is tried.
     */
    public void onTaskFinished(DownloadTask task, boolean success) {
        synchronized (queue) {
            queue.remove(task);
            current = null;
            startNextIfAllowed();
        }


    }

    /**
     * Clears current but leaves the list alone. DownloadTask.onStop calls remove first and then
     * this.
     */
    public void skipCurrent() {
        current = null;
        startNextIfAllowed();
    }

    // starts the head of the queue when on wifi, when the preference is off, or when forced
    private void startNextIfAllowed() {
        // The network check runs before the lock is taken.
        if (Utility.isWifiOk(ApplicationHolder.getApplication())||!AppPreferences.getInstance(ApplicationHolder.getApplication()).isMobileDataWarningOn()||forceStart) {
            synchronized (queue) {
                if (queue.size() > 0) {
                    // peek, not poll. The task stays queued until onTaskFinished or remove takes
                    // it out, which also stops add from accepting a duplicate of a running
                    // download.
                    current = queue.peek();
                    current.start();
                    forceStart = false;
                }
            }
        }
    }

    /**
     * Only the references are dropped; pause is not called on any task.
     */
    public void clear() {
        synchronized (queue) {
            current = null;
            queue.clear();
        }
    }

    /**
     * Reads the size without taking the lock.
     */
    public boolean isEmpty() {
        return queue == null || queue.size() == 0;
    }
}
