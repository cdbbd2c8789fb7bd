// Stand-in for EasyPhotos (photo and video picker, here under the package easyphotos), which no
// registry serves. A small working replacement: the album is the system picker (or the camera),
// and the picked items come back as Photo objects under EasyPhotos.RESULT_PHOTOS.
package easyphotos;

import android.app.Activity;

import easyphotos.Builder.AlbumBuilder;
import easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /** Extra of the result intent holding the picked items (an ArrayList of Photo). */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    /**
     * isShowCamera true opens the camera for one photo; false opens the album picker.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           ImageEngine imageEngine) {
        // Ignores useWidth and imageEngine; EasyPhotos' isShowCamera adds a camera item inside its
        // album.
        return new AlbumBuilder(activity, isShowCamera);
    }
}
