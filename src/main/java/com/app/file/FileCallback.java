/*
 * Callback that receives a single File.
 */
package com.app.file;

import java.io.File;

public interface FileCallback {
    void accept(File file);
}
