package camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Asks the camera app for a photo into a file of the app's own; getPhotoPath then names that file. */
public class PhotoCaptureHelper {
    private final Activity activity;
    private String photoPath;

    public PhotoCaptureHelper(Activity activity) {
        this.activity = activity;
    }

    public Intent createCaptureIntent() {
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "photo");
        dir.mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
