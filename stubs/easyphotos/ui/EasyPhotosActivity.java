// Stand-in for EasyPhotos (photo and video picker, here under the package easyphotos), which no
// registry serves. A small working replacement: the album is the system picker (or the camera),
// and the picked items come back as Photo objects under EasyPhotos.RESULT_PHOTOS.
package easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import easyphotos.EasyPhotos;
import easyphotos.models.album.entity.Photo;
import easyphotos.setting.Setting;

/**
 * Opens the system picker (or the camera) at once and turns what comes back into Photo objects;
 * nothing picked ends with RESULT_CANCELED.
 */
public class EasyPhotosActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            if (Setting.onlyStartCamera) {
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri output = Setting.fileProviderAuthority == null ? Uri.fromFile(cameraFile)
                        : FileProvider.getUriForFile(this, Setting.fileProviderAuthority, cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(Setting.showVideo ? "*/*" : "image/*");
                if (Setting.showVideo) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                }
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, Setting.count > 1);
                startActivityForResult(intent, REQUEST_PICK);
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
                photos.add(new Photo(cameraFile.getName(), Uri.fromFile(cameraFile), cameraFile.getAbsolutePath(),
                        "image/jpeg", cameraFile.length(), 0));
            } else if (requestCode == REQUEST_PICK && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // The system picker sets no cap, so items past Setting.count are dropped here,
                    // where EasyPhotos' album refuses them while picking; with count 3 and five
                    // items picked, the first three come back.
                    for (int i = 0; i < clip.getItemCount() && photos.size() < Setting.count; i++) {
                        photos.add(toPhoto(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    photos.add(toPhoto(data.getData()));
                }
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        }
        finish();
    }

    private Photo toPhoto(Uri uri) {
        String type = getContentResolver().getType(uri);
        String name = null;
        long size = 0;
        String path = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (nameIndex >= 0) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0) size = cursor.getLong(sizeIndex);
                if (dataIndex >= 0) path = cursor.getString(dataIndex);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        long duration = 0;
        if (type != null && type.startsWith("video")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this, uri);
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (d != null) duration = Long.parseLong(d);
            } catch (Exception ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return new Photo(name, uri, path, type == null ? "" : type, size, duration);
    }
}
