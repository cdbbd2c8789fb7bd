/*
 * Copies an input stream into a file in 1024-byte chunks and then closes both streams. An I/O
 * failure is printed, not thrown, and the method returns normally.
 */
package com.alsania.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public final static void copyStreamToFile(InputStream in, File file) {
		FileOutputStream fos = null;
		try {
			try {
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = in.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
			} catch (IOException e) {
				// A failure part-way through leaves whatever bytes were already written in the
				// file.
				e.printStackTrace();
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
