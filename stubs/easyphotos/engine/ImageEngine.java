// Stand-in for EasyPhotos (photo and video picker, here under the package easyphotos), which no
// registry serves. A small working replacement: the album is the system picker (or the camera),
// and the picked items come back as Photo objects under EasyPhotos.RESULT_PHOTOS.
package easyphotos.engine;

/** How the album loads its thumbnails; the system picker of this stand-in draws its own. */
public interface ImageEngine {
}
