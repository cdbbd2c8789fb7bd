/*
 * Holds one process-wide PhotoInfo list behind class-synchronized static accessors; before any
 * set, readers get null.
 */
package com.alsania.ui;

import com.alsania.domain.PhotoInfo;

import java.util.List;

public final class FragmentResumeHelper {
    private static List<PhotoInfo> photoList;

    public synchronized static List<PhotoInfo> getPhotoList() {
        return photoList;
    }

    public synchronized static void setPhotoList(List<PhotoInfo> photoList) {
        FragmentResumeHelper.photoList = photoList;
    }
}
