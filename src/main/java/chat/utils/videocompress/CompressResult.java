/*
 * Public mutable fields set once by the constructor. VideoController always returns compressed
 * false and the source path, on success and failure alike.
 */
package chat.utils.videocompress;

/**
 * Outcome of one video compression: whether it worked, the file to send, and whether that file is
 * a compressed copy made for the send (true) rather than the original (false).
 */
public class CompressResult {
    public boolean success;
    public String path;
    public boolean compressed;

    public CompressResult(boolean success, String path, boolean compressed) {
        this.success = success;
        this.path = path;
        this.compressed = compressed;
    }
}
