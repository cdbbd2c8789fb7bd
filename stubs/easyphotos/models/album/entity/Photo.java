// Stand-in for EasyPhotos (photo and video picker, here under the package easyphotos), which no
// registry serves. A small working replacement: the album is the system picker (or the camera),
// and the picked items come back as Photo objects under EasyPhotos.RESULT_PHOTOS.
package easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** One picked item: its content uri, file path when known, mime type, size and video duration. */
public class Photo implements Parcelable {
    /**
     * Holds no width, height or time, which EasyPhotos' Photo also carries; path stays null and
     * size 0 when the content provider reports neither.
     */
    public String name;
    public Uri uri;
    public String path;
    public String type;
    public long size;
    public long duration;

    public Photo(String name, Uri uri, String path, String type, long size, long duration) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
        this.size = size;
        this.duration = duration;
    }

    protected Photo(Parcel in) {
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        type = in.readString();
        size = in.readLong();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
