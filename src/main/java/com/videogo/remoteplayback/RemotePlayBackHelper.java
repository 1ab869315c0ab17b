/*
 * Queues each playback command for a RemotePlayBackManager on ThreadManager's play pool and
 * reports the outcome to the manager's handler as a Message. Start calls set manager.playState to
 * PLAY_STAGE on the caller's thread before queuing. playNow then moves it to PLAYING_STAGE or
 * STOP_STAGE, and stop sets STOP_STAGE at once. Device playback first searches for recordings when
 * the manager holds none, and keeps the result in manager.fileSearch for later starts. Captures
 * and recordings get a new path from GenerateFilePath and are inserted into the album database.
 * The time album runs a loop on the pool that draws cached covers, guarded by a run counter and
 * the album's stopped and notified flags.
 */
package com.videogo.remoteplayback;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.player.PlayState;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.timealbum.TimeAlbumManager;
import com.videogo.timealbum.TimeAlbumThread;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs playback work for RemotePlayBackManager windows on a worker pool, one task after another
 * per call: start (cloud clip, device time range), pause, resume, stop, seek, speed, capture and
 * record, plus the cloud cover slideshow (time album). Results reach the window's handler:
 * 202/203 capture done/failed, 209/210 record started/failed, 211/212/213 search done/failed/no
 * file, 222 paused, 224 resumed, 225/226 seek done/failed, 227/228 speed set/failed, 205 play
 * failed (the player sends the rest).
 */
public class RemotePlayBackHelper {
    private static final String TAG = "RemotePlayBackHelper";
    private static RemotePlayBackHelper sInstance;

    /**
     * Used only by addToAlbum, for the database insert.
     */
    private final Application application;
    /** Counts the time album's starts; a play loop ends once a later start has begun. */
    private volatile int timeAlbumRun;

    private RemotePlayBackHelper(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so that two first calls cannot make two instances. Once the instance exists,
     * the Application passed by later calls is ignored.
     */
    public static synchronized RemotePlayBackHelper getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new RemotePlayBackHelper(application);
        }
        return sInstance;
    }

    /**
     * Drops the message when manager.getHandler() is null, so results of tasks that finish before
     * setHandler are lost. arg2 is always 0.
     */
    private static void send(RemotePlayBackManager manager, int what, int arg1, Object obj) {
        Handler handler = manager.getHandler();
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, arg1, 0, obj);
        handler.sendMessage(msg);
    }

    private static void run(Runnable task) {
        ThreadManager.getPlayPool().execute(task);
    }

    /** Plays a cloud clip from startTime (null: from its start). */
    public void startCloudPlayBack(final RemotePlayBackManager manager, final String password,
                                   final CloudFile cloudFile, final Calendar startTime) {
        // A null manager or clip returns without a message or a state change.
        if (manager == null || cloudFile == null) {
            return;
        }
        // A one-element list, so the player gets only this clip and no device files (localFiles is
        // null).
        List<CloudFile> files = new ArrayList<CloudFile>();
        files.add(cloudFile);
        RemotePlayBackFile file = new RemotePlayBackFile();
        file.cloudFile = cloudFile;
        // Example: a clip from 10:00:00 to 10:05:00 with a null startTime plays from 10:00:00.
        // endTime is always the clip's stop.
        file.startTime = startTime != null ? startTime : toCalendar(cloudFile.getStartMillis());
        file.endTime = toCalendar(cloudFile.getStopMillis());
        start(manager, password, file, null, files);
    }

    /**
     * Plays the whole clip with no password, so playNow calls the no-argument startPlay.
     */
    public void startPlayBack(RemotePlayBackManager manager, CloudFile cloudFile) {
        startCloudPlayBack(manager, null, cloudFile, null);
    }

    /**
     * Plays the window's recordings from startTime to stopTime (null: to the end of what was
     * found). Uses the window's search result, or searches the device first.
     */
    public void startPlayBack(final RemotePlayBackManager manager, final String password,
                                    final Calendar startTime, final Calendar stopTime) {
        // A null manager or startTime returns with no message. stopTime may be null.
        if (manager == null || startTime == null) {
            return;
        }
        // Set before queuing, so the window already reads PLAY_STAGE while the search is still
        // running.
        manager.playState = PlayState.PLAY_STAGE;
        run(new Runnable() {
            @Override
            public void run() {
                // A search holding neither device nor cloud files counts as absent and is done
                // again.
                RemoteFileSearch search = manager.fileSearch;
                if (search == null || (!search.hasLocalFile() && !search.hasCloudFile())) {
                    search = new RemoteFileSearch();
                    search.setStartTime(startTime);
                    Calendar end = stopTime;
                    if (end == null) {
                        // The clone leaves the caller's startTime unchanged. Example: a start at
                        // 14:20:05 searches up to 23:59:59 of the same day, and the milliseconds
                        // are kept from startTime.
                        end = (Calendar) startTime.clone();
                        end.set(Calendar.HOUR_OF_DAY, 23);
                        end.set(Calendar.MINUTE, 59);
                        end.set(Calendar.SECOND, 59);
                    }
                    // Missing camera info counts as a failed search, just like a false searchFile
                    // result: state returns to STOP_STAGE and 212 is sent.
                    if (manager.getCameraInfo() == null || !search.searchFile(manager.getDeviceInfo(),
                            manager.getCameraInfo().getChannelNo(), startTime, end)) {
                        manager.playState = PlayState.STOP_STAGE;
                        send(manager, 212, 0, null);
                        return;
                    }
                    // Stored only after a successful search, so later starts reuse it instead of
                    // asking the device again.
                    manager.fileSearch = search;
                    send(manager, 211, 0, null);
                }
                // Reached for both a reused and a fresh search. A search that succeeded but found
                // nothing ends here with 213.
                if (!search.hasLocalFile() && !search.hasCloudFile()) {
                    manager.playState = PlayState.STOP_STAGE;
                    send(manager, 213, 0, null);
                    return;
                }
                // Assigned on whichever search is used, so a null stopTime clears a stop time left
                // from an earlier call.
                search.searchStopTime = stopTime;
                // Picks from the search lists the file to begin at startTime. The full device and
                // cloud lists still go to the player with it.
                RemotePlayBackFile file = RemotePlayBackFile.findPlayBackFile(search, startTime, startTime);
                playNow(manager, password, file, search.localFileList, search.cloudFileList);
            }
        });
    }

    private void start(final RemotePlayBackManager manager, final String password, final RemotePlayBackFile file,
                       final List<RemoteFileInfo> localFiles, final List<CloudFile> cloudFiles) {
        manager.playState = PlayState.PLAY_STAGE;
        run(new Runnable() {
            @Override
            public void run() {
                playNow(manager, password, file, localFiles, cloudFiles);
            }
        });
    }

    /**
     * Runs on a pool thread. PLAYING_STAGE is set only while the state is still PLAY_STAGE, so a
     * stopPlayBack that set STOP_STAGE during startPlay is not overwritten.
     */
    private void playNow(RemotePlayBackManager manager, String password, RemotePlayBackFile file,
                         List<RemoteFileInfo> localFiles, List<CloudFile> cloudFiles) {
        // The file must be set before startPlay. It also gives manager.getPlayTime its fallback
        // start time.
        manager.remotePlayBackFile = file;
        manager.player.setPlayFileList(file, localFiles, cloudFiles);
        try {
            // A null password calls the no-argument startPlay.
            if (password != null) {
                manager.player.startPlay(password);
            } else {
                manager.player.startPlay();
            }
            if (manager.playState == PlayState.PLAY_STAGE) {
                manager.playState = PlayState.PLAYING_STAGE;
            }
        } catch (BaseException e) {
            LogUtil.errorLog(TAG, "startPlay fail:" + e.getErrorCode());
            manager.playState = PlayState.STOP_STAGE;
            manager.setErrorCode(e.getErrorCode());
            send(manager, 205, e.getErrorCode(), null);
        }
    }

    /**
     * Only a successful pause sets PAUSED_STAGE and sends 222. A failure is only logged, and no
     * message reaches the window.
     */
    public void pausePlayBack(final RemotePlayBackManager manager) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.player.pausePlay();
                    manager.playState = PlayState.PAUSED_STAGE;
                    send(manager, 222, 0, null);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "pausePlay fail:" + e.getErrorCode());
                }
            }
        });
    }

    /**
     * A failed resume is only logged, which leaves playState as it was and sends nothing.
     */
    public void resumePlayBack(final RemotePlayBackManager manager) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.player.resumePlay();
                    manager.playState = PlayState.PLAYING_STAGE;
                    send(manager, 224, 0, null);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "resumePlay fail:" + e.getErrorCode());
                }
            }
        });
    }

    public void stopPlayBack(final RemotePlayBackManager manager) {
        if (manager == null) {
            return;
        }
        // Set on the caller's thread before the stop runs, so a start still inside startPlay does
        // not then mark the window PLAYING_STAGE.
        manager.playState = PlayState.STOP_STAGE;
        run(new Runnable() {
            @Override
            public void run() {
                manager.player.stopPlay();
            }
        });
    }

    /**
     * Sends 225 on success, or 226 with the error code as arg1. playState is not changed.
     */
    public void seekCloudPlayBackTask(final RemotePlayBackManager manager, final Calendar time) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.player.seekTo(time);
                    send(manager, 225, 0, null);
                } catch (BaseException e) {
                    send(manager, 226, e.getErrorCode(), null);
                }
            }
        });
    }

    /**
     * Sends 227 on success, or 228 with the error code as arg1. playState is not changed.
     */
    public void setCloudPlayBackRateTask(final RemotePlayBackManager manager, final int rate) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.player.setCloudPlaybackRate(rate);
                    send(manager, 227, 0, null);
                } catch (BaseException e) {
                    send(manager, 228, e.getErrorCode(), null);
                }
            }
        });
    }

    public void setPlaySpeed(final RemotePlayBackManager manager, final float speed) {
        run(new Runnable() {
            @Override
            public void run() {
                // Only a false return sends a message (219). Success sends nothing.
                if (!manager.player.setPlaySpeed(speed)) {
                    send(manager, 219, 0, null);
                }
            }
        });
    }

    /**
     * Unlike the other commands this runs on the caller's thread. A null manager does nothing, and
     * a failure is only logged.
     */
    public void setDisplayRegion(RemotePlayBackManager manager, boolean enable, RectF original, RectF current) {
        if (manager != null) {
            try {
                manager.setDisplayRegion(enable, original, current);
            } catch (BaseException e) {
                LogUtil.errorLog(TAG, "setDisplayRegion fail:" + e.getErrorCode());
            }
        }
    }

    /**
     * A new file path (without extension) in the album's day folder for the manager's camera, as
     * live view makes them; null when the folder cannot be made.
     */
    private static String newFilePath(RemotePlayBackManager manager) {
        CameraInfoEx camera = manager.getCameraInfo();
        DeviceInfoEx device = manager.getDeviceInfo();
        // Without device info, the serial argument is "playback" and the FEC info is null.
        return GenerateFilePath.createFilePath(LocalInfo.getPicturePath(),
                camera != null ? camera.getCameraId() : "", device != null ? device.getDeviceSerial() : "playback",
                device != null ? device.getFecInfo() : null);
    }

    /** Adds a capture (type 0) or a recording (type 1) of the manager's camera to the album. */
    private void addToAlbum(RemotePlayBackManager manager, String path, String thumbnail, int type) {
        CameraInfoEx camera = manager.getCameraInfo();
        // The album entry is stamped with the time of the insert, not the playback time of the
        // picture.
        Calendar time = Calendar.getInstance();
        DatabaseUtil.insertImage(application, camera != null ? camera.getCameraId() : "",
                camera != null ? camera.getDeviceSerial() : "", time, path, thumbnail, type);
    }

    /** Captures the picture to the album; 202 with the path, or 203. */
    public void capturePicture(final RemotePlayBackManager manager) {
        run(new Runnable() {
            @Override
            public void run() {
                String base = newFilePath(manager);
                // A null base (the folder could not be made) skips straight to 203.
                String thumbnail = base == null ? null : GenerateFilePath.createThumbnailPath(base);
                if (thumbnail != null) {
                    try {
                        // Only a true return adds the album entry and sends 202 with the .jpg
                        // path. A false return, an exception or a missing path all end at 203 with
                        // no error code.
                        if (manager.player.capturePicture(base + ".jpg", thumbnail + ".jpg", null, 0)) {
                            addToAlbum(manager, base + ".jpg", thumbnail + ".jpg", 0);
                            send(manager, 202, 0, base + ".jpg");
                            return;
                        }
                    } catch (BaseException e) {
                        LogUtil.errorLog(TAG, "capturePicture fail:" + e.getErrorCode());
                    }
                }
                send(manager, 203, 0, null);
            }
        });
    }

    /** Starts recording to the album (its cover beside it); 209 with the path, or 210 with the error. */
    public void startRecord(final RemotePlayBackManager manager, final Resources resources) {
        run(new Runnable() {
            @Override
            public void run() {
                String base = newFilePath(manager);
                String thumbnail = base == null ? null : GenerateFilePath.createThumbnailPath(base);
                if (thumbnail == null) {
                    // Without a path, 210 is sent with the fixed code 400001 and the player is
                    // never called.
                    send(manager, 210, 400001, null);
                    return;
                }
                try {
                    // The album entry is added as soon as recording starts, before stopRecord. The
                    // cover uses .jpeg, unlike the .jpg capture thumbnail.
                    manager.player.startRecording(base + ".mp4", thumbnail + ".jpeg", resources, 0);
                    addToAlbum(manager, base + ".mp4", thumbnail + ".jpeg", 1);
                    send(manager, 209, 0, base + ".mp4");
                } catch (BaseException e) {
                    send(manager, 210, e.getErrorCode(), null);
                }
            }
        });
    }

    public void stopRecord(final RemotePlayBackManager manager) {
        run(new Runnable() {
            @Override
            public void run() {
                // Sends no message and leaves playState unchanged.
                manager.player.stopRecording();
            }
        });
    }

    /**
     * Shows the album's cloud covers one after another from cloudFile (null: from the first),
     * one every imageInterval, then tells the listener how many were shown.
     */
    public void startTimeAlbum(final TimeAlbumManager album, CloudFile cloudFile) {
        // With no album or no covers this returns before stopTimeAlbum, so a show that is already
        // running keeps going.
        if (album == null || album.cloudFiles == null || album.cloudFiles.isEmpty()) {
            return;
        }
        // The running show is stopped before its indexes and flags are reset for the new one.
        stopTimeAlbum(album);
        // A cloudFile missing from the list gives -1, which Math.max turns into 0. Example:
        // indexOf returning 3 starts all three indexes at 3.
        int index = cloudFile != null ? album.cloudFiles.indexOf(cloudFile) : 0;
        album.startIndex = Math.max(index, 0);
        album.playIndex = album.startIndex;
        album.loadIndex = album.startIndex;
        album.stopped = false;
        album.loadFailed = false;
        album.prefetch();
        // A new start sets stopped back to false at once, so an old loop that slept through it
        // ends on its run instead.
        final int albumRun = ++timeAlbumRun;
        run(new Runnable() {
            @Override
            public void run() {
                // played counts the covers drawn by this run and is the number reported with
                // message 3.
                int played = 0;
                // playIndex stays at the run's start, since a load drops its cover once playIndex
                // differs from the value it was queued at; the loop counts on from it with played.
                while (!album.stopped && albumRun == timeAlbumRun && album.playIndex + played < album.cloudFiles.size()) {
                    // Example: a run starting at 2 with played at 3 shows cover 5. The loop ends
                    // once this index reaches cloudFiles.size().
                    CloudFile file = album.cloudFiles.get(album.playIndex + played);
                    Bitmap bitmap = album.imageCache.get(file.getFileId());
                    if (bitmap == null || album.notified) {
                        // A missing cover after a failed load ends the show. Message 3 still
                        // follows unless it was stopped or restarted.
                        if (bitmap == null && album.loadFailed) {
                            break;
                        }
                        synchronized (album.lock) {
                            try {
                                // Pause sets notified until Play or Stop clears it and wakes the lock;
                                // a cover still loading is looked for again in 100 ms.
                                album.lock.wait(album.notified ? 0 : 100);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        continue;
                    }
                    // A draw thread shows one bitmap for its life, so each cover gets a new one.
                    album.stopThread();
                    album.thread = new TimeAlbumThread(album.surfaceHolder, bitmap);
                    album.thread.start();
                    // Message 1 carries the cover now on screen.
                    album.postMessage(1, file);
                    // prefetch counts every cached cover as play time still ahead, so a shown one leaves.
                    album.imageCache.remove(file.getFileId());
                    played++;
                    album.prefetch();
                    try {
                        // The cover stays up for imageInterval ms. A stop during the sleep takes
                        // effect at the loop check after it ends.
                        Thread.sleep(album.imageInterval);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Message 3 with the count is sent only when the run ended on its own (end of
                // list, failed load or interrupt), not after a stop or a newer start.
                if (!album.stopped && albumRun == timeAlbumRun) {
                    album.postMessage(3, played);
                }
            }
        });
    }

    public void stopTimeAlbum(TimeAlbumManager album) {
        // A null album is ignored. timeAlbumRun is left as it is, and the running loop sees the
        // stop through the album's stopped flag.
        if (album == null) {
            return;
        }
        album.stop();
        album.stopPlay();
    }

    /**
     * A local-time Calendar for an epoch-millisecond value, used for a cloud clip's start and
     * stop.
     */
    private static Calendar toCalendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
