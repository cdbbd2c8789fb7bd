// Stand-in for EasyPhotos (photo and video picker, here under the package easyphotos), which no
// registry serves. A small working replacement: the album is the system picker (or the camera),
// and the picked items come back as Photo objects under EasyPhotos.RESULT_PHOTOS.
package easyphotos.setting;

/** Settings of the pick in progress, set by AlbumBuilder.start. */
public class Setting {
    /** True while the pick is a camera shot rather than an album pick. */
    public static boolean onlyStartCamera = false;
    public static int count = 1;
    public static boolean showVideo = false;
    public static String fileProviderAuthority;
}
