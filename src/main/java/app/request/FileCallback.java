/*
 * Receives a download result: 0 with the file, or -1 with null.
 */
package app.request;

import java.io.File;

public interface FileCallback {
    void onFile(int i, File file);
}
