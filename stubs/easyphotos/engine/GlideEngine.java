// Stand-in for EasyPhotos (photo and video picker, here under the package easyphotos), which no
// registry serves. A small working replacement: the album is the system picker (or the camera),
// and the picked items come back as Photo objects under EasyPhotos.RESULT_PHOTOS.
package easyphotos.engine;

public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static synchronized GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
