/*
 * Outcome of a permission request: everything was granted, or some were denied along with a text
 * that lists their notes.
 */
package com.q.permission;

public interface PermissionCallback {
    public void onAllGranted();

    public void onDenied(String deniedTips);
}
