// Stand-in for EasyPhotos (photo and video picker, here under the package easyphotos), which no
// registry serves. A small working replacement: the album is the system picker (or the camera),
// and the picked items come back as Photo objects under EasyPhotos.RESULT_PHOTOS.
package easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import easyphotos.setting.Setting;
import easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private final Activity activity;
    private final boolean camera;
    private int count = 1;
    private boolean video;
    private String fileProviderAuthority;

    public AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    /** Most items that one pick may return. */
    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /** Whether videos may be picked beside photos. */
    public AlbumBuilder setVideo(boolean video) {
        this.video = video;
        return this;
    }

    /** Opens the picker; the result reaches the activity's onActivityResult with requestCode. */
    public void start(int requestCode) {
        Setting.onlyStartCamera = camera;
        Setting.count = count;
        Setting.showVideo = video;
        Setting.fileProviderAuthority = fileProviderAuthority;
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class), requestCode);
    }
}
