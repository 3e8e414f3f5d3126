/*
 * Prepares a capture by the camera app: createCaptureIntent creates a new timestamped jpg file
 * name under the cache and records its path, which getPhotoPath returns afterwards. The path is
 * null before the first intent and names only the latest one.
 */
package camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

import androidx.core.content.FileProvider;

/** Asks the camera app for a photo into a file of the app's own; getPhotoPath then names that file. */
public class PhotoCaptureHelper {
    private final Activity activity;
    private String photoPath;

    public PhotoCaptureHelper(Activity activity) {
        this.activity = activity;
    }

    public Intent createCaptureIntent() {
        // External cache when there is one, else internal cache, each under a "photo" folder.
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "photo");
        dir.mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = Uri.fromFile(photo);
        // From Android N a file uri may not be handed to another app, so a FileProvider content
        // uri is sent instead, with write permission for the camera app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photo);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
