package download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** A download into a file from startOffset on; ends either completed or failed with a code and message. */
public class DownloadTask {
    /** Told about the download's progress: cl() before each write, zPa() after each read and at the end. */
    public interface Listener {
        void cl();

        void zPa();
    }

    public final File file;
    public final long startOffset;
    public final Listener listener;
    /**
     * Guards the file handle, so a close does not overlap other code holding this lock.
     */
    public final Object fileLock = new Object();
    public final RandomAccessFile randomAccessFile;
    public boolean isSuccessful;
    public long totalLength;
    public boolean completed;
    public int failCode;
    public String failMessage;

    public DownloadTask(File file, long startOffset, Listener listener) throws IOException {
        this.file = file;
        this.startOffset = startOffset;
        this.listener = listener;
        // "rw" creates the file if it is missing. An opening failure makes the constructor throw.
        randomAccessFile = new RandomAccessFile(file, "rw");
    }

    /**
     * The code and message are set before closing; completed stays false.
     */
    public static void fail(DownloadTask task, int code, String message) {
        task.failCode = code;
        task.failMessage = message;
        close(task);
    }

    /**
     * Marks the task completed before the file is closed.
     */
    public static void complete(DownloadTask task) {
        task.completed = true;
        close(task);
    }

    private static void close(DownloadTask task) {
        synchronized (task.fileLock) {
            try {
                // Closing an already closed file has no effect. A close error is ignored, so fail
                // and complete always return.
                task.randomAccessFile.close();
            } catch (IOException ignored) {
            }
        }
    }
}
