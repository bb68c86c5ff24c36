/*
 * Downloads one URL into a ".tmp" file using two range calls from BaseHttpUtil: a one-byte probe
 * that reads the total size, then a request from the temp file's current length to the end. When
 * the byte count matches the total, the temp file takes the target file's name. start, stop,
 * requestRange and finish are synchronized, because the HTTP callbacks and the caller's start and
 * stop may run on different threads. mRunning blocks a second start, and mStopped turns the next
 * step into a stop. Each result becomes an Event posted through AndroidUiExecutorUtils.
 */
package com.galvafen.sdk.common.manager.download;

import android.content.Context;

import com.galvafen.sdk.common.http.BaseHttpUtil;
import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;
import com.galvafen.sdk.common.utils.FileUtils;
import com.galvafen.sdk.common.utils.IOUtils;
import com.galvafen.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 断点下载: downloads url into FileUtils.getDownloadDir under the url's file name. Bytes go to a
 * ".tmp" file first, so a stopped or failed download resumes from where it ended. Callbacks run on
 * the main thread.
 */
public class DownLoader {
    private static final BaseHttpUtil HTTP = new BaseHttpUtil() {
    };
    /**
     * This sets the shortest gap between progress events, so fast reads do not flood the main
     * thread with posts.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String mUrl;
    private final File mFile;
    private final File mTempFile;
    private final DownLoadCallback mCallback;
    private boolean mRunning;
    private boolean mStopped;
    private Call mCall;

    public DownLoader(Context context, String url, DownLoadCallback callback) {
        mUrl = url;
        mCallback = callback;
        mFile = new File(FileUtils.getDownloadDir(context), FileUtils.filterUrlGetFileName(url));
        // Partial bytes are kept beside the target as name.tmp (for example game.apk.tmp) and
        // survive between runs, which is what lets a new start resume.
        mTempFile = new File(mFile.getPath() + ".tmp");
    }

    /**
     * Starts or resumes the download; does nothing while it runs. The first request (byte 0 only)
     * reads the total size from Content-Range, the second fetches the missing bytes.
     */
    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mStopped = false;
        // Asks only for bytes 0 to 0; the real transfer waits until SizeCallback knows the total.
        mCall = HTTP.downloadFileByRange(mUrl, 0, 0, new SizeCallback());
    }

    /**
     * Cancels the running download; onStop follows and the bytes so far are kept.
     */
    public synchronized void stop() {
        mStopped = true;
        if (mCall != null) {
            // A cancelled call ends in onFailure or in a read error, and finish then reports STOP
            // because mStopped is set.
            mCall.cancel();
        }
    }

    private synchronized void requestRange(long start, long total) {
        // A stop can arrive after the size probe has answered, when cancelling that finished call
        // does nothing. This check turns the pending range request into a stop.
        if (mStopped) {
            finish(Event.STOP, null);
        } else {
            mCall = HTTP.downloadFileByRange(mUrl, start, total - 1, new RangeCallback(start, total));
        }
    }

    private synchronized void finish(int type, Exception e) {
        mRunning = false;
        // A stop also shows up as an exception from the cancelled call, so the error is logged
        // only when no stop was asked for.
        if (e != null && !mStopped) {
            LogUtils.e("download " + mUrl + " failed", e);
        }
        if (type == Event.SUCCESS) {
            post(new Event(Event.SUCCESS, 0, 0, mFile.getPath()));
        } else {
            // Any result other than success ends as STOP if stop was called, and otherwise as
            // FAIL.
            post(new Event(mStopped ? Event.STOP : Event.FAIL, 0, 0, null));
        }
    }

    private void complete() {
        // An older finished file is deleted first, so the temp file can take its name.
        if (mFile.exists()) {
            mFile.delete();
        }
        if (mTempFile.renameTo(mFile)) {
            finish(Event.SUCCESS, null);
        } else {
            finish(Event.FAIL, new IOException("cannot rename " + mTempFile));
        }
    }

    private void post(Event event) {
        AndroidUiExecutorUtils.execute(event);
    }

    /**
     * Answer to the one-byte request: Content-Range "bytes 0-0/total" (or the whole length when
     * the server ignores the range).
     */
    private class SizeCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            finish(Event.FAIL, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            long total = -1;
            try {
                String range = response.header("Content-Range");
                // Example: "bytes 0-0/52428800" gives a total of 52428800, taken from the text
                // after the last slash.
                if (response.code() == 206 && range != null) {
                    total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                } else if (response.isSuccessful()) {
                    // A 200 means the server ignored the range, so its Content-Length is the size.
                    // That value is -1 when unknown, which fails the check below.
                    total = response.body().contentLength();
                }
            } catch (NumberFormatException e) {
                LogUtils.e(e);
            } finally {
                IOUtils.close(response);
            }
            if (total <= 0) {
                finish(Event.FAIL, new IOException("no file size, http " + response.code()));
                return;
            }
            post(new Event(Event.START, 0, total, null));
            // The temp file's length is the resume point. For example, 30000 of 100000 bytes
            // already saved leads to a request for bytes 30000 to 99999.
            long downloaded = mTempFile.length();
            // A temp file longer than the total cannot match this file size, so it is discarded
            // and the download starts again from 0.
            if (downloaded > total) {
                mTempFile.delete();
                downloaded = 0;
            }
            if (downloaded == total) {
                complete();
            } else {
                requestRange(downloaded, total);
            }
        }
    }

    /**
     * Writes the bytes from start on: appended on 206, from the beginning when the server answers
     * 200 with the whole file.
     */
    private class RangeCallback implements Callback {
        private final long start;
        private final long total;

        RangeCallback(long start, long total) {
            this.start = start;
            this.total = total;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            finish(Event.FAIL, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.code() != 206 && response.code() != 200) {
                IOUtils.close(response);
                finish(Event.FAIL, new IOException("http " + response.code()));
                return;
            }
            // On a 200 the server sends the whole file, so the temp file is overwritten and
            // counting restarts at 0.
            boolean append = response.code() == 206;
            long done = append ? start : 0;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = response.body().byteStream();
                out = new FileOutputStream(mTempFile, append);
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastDone = done;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    long now = System.currentTimeMillis();
                    // Reports at most once every 200 ms, plus once when the last byte arrives.
                    // Speed is the bytes since the last report per second: 65536 bytes over 250 ms
                    // gives 262144. Math.max avoids dividing by zero when two reports fall in the
                    // same millisecond.
                    if (now - lastTime >= PROGRESS_INTERVAL_MS || done == total) {
                        long speed = (done - lastDone) * 1000 / Math.max(1, now - lastTime);
                        post(new Event(Event.PROGRESS, (float) done / total, speed, null));
                        lastTime = now;
                        lastDone = done;
                    }
                }
                out.flush();
            } catch (IOException e) {
                // The streams are closed before finish on both paths, so a failed run leaves the
                // bytes written so far in the temp file for the next resume.
                IOUtils.close(in, out, response);
                finish(Event.FAIL, e);
                return;
            }
            IOUtils.close(in, out, response);
            // A body that ends early, or a 200 body whose length differs from the probe's total,
            // fails here; its bytes stay in the temp file.
            if (done == total) {
                complete();
            } else {
                finish(Event.FAIL, new IOException("got " + done + " of " + total + " bytes"));
            }
        }
    }

    /**
     * One callback call, run on the main thread.
     */
    private class Event implements Runnable {
        static final int START = 0;
        static final int PROGRESS = 1;
        static final int SUCCESS = 2;
        static final int FAIL = 3;
        static final int STOP = 4;

        private final int type;
        private final float progress;
        private final long value;
        private final String path;

        Event(int type, float progress, long value, String path) {
            this.type = type;
            this.progress = progress;
            this.value = value;
            this.path = path;
        }

        @Override
        public void run() {
            switch (type) {
                case START:
                    mCallback.onStart(value);
                    break;
                case PROGRESS:
                    mCallback.onProgress(progress, value);
                    break;
                case SUCCESS:
                    mCallback.onSuccess(path);
                    break;
                case STOP:
                    mCallback.onStop();
                    break;
                default:
                    mCallback.onFail();
                    break;
            }
        }
    }

    /**
     * Download events: onStart(total bytes), onProgress(0..1, bytes per second),
     * onSuccess(file path), onFail(), onStop() after {@link #stop()}.
     */
    public interface DownLoadCallback {
        void onStart(long size);

        void onProgress(float progress, long downloadSpeed);

        void onSuccess(String path);

        void onFail();

        void onStop();
    }
}
