/*
 * Runs runtime permission requests for one activity. requestPermissions keeps only the permissions
 * not yet granted and asks the system with request code 10000, or reports success at once when
 * none remain. The host must forward its onRequestPermissionsResult here, where denied permissions
 * are mapped to user-facing notes and the stored callback is called. The class also checks for a
 * microphone and camera by briefly opening them.
 */
package com.q.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.fragment.app.Fragment;

import com.rendalio.ui.R;

import java.util.HashMap;

public class PermissionManager {
    private Activity activity;

    /**
     * Permission name to note. A denied permission missing from this map adds the text "null," to
     * the denied string.
     */
    private final HashMap<Object, Object> permissionNotes;
    /**
     * Only the latest callback is kept, so a second request made before results arrive replaces
     * the first one's listener.
     */
    private PermissionCallback callback;

    public PermissionManager(Activity activity) {
        this.activity = activity;
        permissionNotes = new HashMap<Object, Object>();
        permissionNotes.put(Manifest.permission.READ_PHONE_STATE, activity.getString(R.string.phone_permission_note));
        permissionNotes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.storage_permission_note));
        permissionNotes.put(Manifest.permission.ACCESS_FINE_LOCATION, activity.getString(R.string.location_permission_note));
        permissionNotes.put(Manifest.permission.RECORD_AUDIO, activity.getString(R.string.record_permission_note));
        permissionNotes.put(Manifest.permission.CAMERA, activity.getString(R.string.camera_permission_note));
    }

    /**
     * Opens a 22050 Hz mono 16-bit recorder with the minimum buffer size. Any exception counts as
     * unavailable, and the recorder is released in every case.
     */
    public boolean hasMicrophone() {
        boolean isMicrophoneAvailable = false;
        AudioRecord audioRecord = null;
        try {
            int bufferSize = AudioRecord
                    .getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            // The microphone counts as available when recording left the stopped state
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.stop();
                isMicrophoneAvailable = true;
            }
        } catch (Exception e) {
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return isMicrophoneAvailable;
    }

    /**
     * Any exception means no camera. Camera.open returns null when there is no back-facing camera,
     * and the release call then throws, so that case also returns false.
     */
    public boolean hasCamera() {
        try {
            Camera mCamera = Camera.open();
            mCamera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        // filterDeniedPermissions gives null both when everything is granted and below API 23, so
        // both cases call onAllGranted at once, on the caller's thread.
        String[] requestPermissions = PermissionUtils.filterDeniedPermissions(activity, permissions);
        if (null != requestPermissions && requestPermissions.length > 0) {
            PermissionUtils.requestPermissionsFromActivity(activity, requestPermissions, 10000);
        } else {
            this.callback.onAllGranted();
        }
    }
    /**
     * Same flow, but the system delivers the result to targetFragment; the granted check still
     * uses the activity.
     */
    public void requestPermissionsFromFragment(Fragment targetFragment, String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        String[] requestPermissions = PermissionUtils.filterDeniedPermissions(activity, permissions);
        if (null != requestPermissions && requestPermissions.length > 0) {
            PermissionUtils.requestPermissionsFromFragment(targetFragment, requestPermissions, 10000);
        } else {
            this.callback.onAllGranted();
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isHandled = false;
        switch (requestCode) {
            case 10000: {
                // An empty grantResults counts as not all granted and produces onDenied with an
                // empty string. With {CAMERA, RECORD_AUDIO} and {GRANTED, DENIED}, the result is
                // onDenied with the record note followed by a comma.
                boolean isAllGranted = grantResults.length > 0;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        sb.append(permissionNotes.get(permissions[i]) + ",");
                        isAllGranted = false;
                    }
                }
                if (isAllGranted) {
                    callback.onAllGranted();
                } else {
                    callback.onDenied(sb.toString());
                }
                // Returns true only for code 10000, so the caller can tell the result was
                // consumed.
                isHandled = true;
                break;
            }
            default:
                break;
        }

        return isHandled;
    }
}
