/*
 * One shared controller comes from getInstance. compress runs on the caller's thread. cancel only
 * sets a flag, which compress clears on entry and reads once after the progress callback.
 */
package chat.utils.videocompress;

import java.io.File;

/**
 * Prepares a picked video for sending. No video encoder is bundled with this build, so the video
 * is not re-encoded: a readable, non-empty source file is passed on as it is (compressed false),
 * any other source fails. A cancelled run fails too.
 */
public class VideoController {

    public interface CompressProgressListener {
        void onCompressProgress(float progress);
    }

    /**
     * Volatile, together with the double-checked lock in getInstance, so that no thread sees a
     * half-built instance.
     */
    private static volatile VideoController instance;

    private volatile boolean cancelled;

    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (VideoController.class) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }

    public CompressResult compress(String sourcePath, long videoLength, int quality,
                                   CompressProgressListener listener) {
        // Cleared on entry, so a cancel made before this call is forgotten. A cancel from inside
        // onCompressProgress, or from another thread before the check below, turns the result into
        // a failure.
        cancelled = false;
        File source = sourcePath == null ? null : new File(sourcePath);
        if (source == null || !source.isFile() || !source.canRead() || source.length() == 0) {
            return new CompressResult(false, sourcePath, false);
        }
        if (listener != null) {
            listener.onCompressProgress(1f);
        }
        if (cancelled) {
            return new CompressResult(false, sourcePath, false);
        }
        return new CompressResult(true, sourcePath, false);
    }

    public void cancel() {
        cancelled = true;
    }
}
