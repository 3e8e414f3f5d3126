// Stand-in for the image-crop library's TransformImageView (not served here): an ImageView that
// loads a picture from a Uri, remembers where the cropped copy goes, and turns it.
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected Bitmap bitmap;
    protected Uri outputUri;
    protected float angle;
    private TransformImageListener listener;

    public TransformImageView(Context context) {
        super(context);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        bitmap = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // a content Uri that no provider serves: the path it names
        }
        if (bitmap == null) {
            try (InputStream in = new FileInputStream(inputUri.getPath())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // nothing at that path either
            }
        }
        if (bitmap == null) {
            Exception e = new IllegalArgumentException("cannot load " + inputUri);
            if (listener != null) listener.onLoadFailure(e);
            return;
        }
        angle = 0;
        setImageBitmap(bitmap);
        if (listener != null) listener.onLoadComplete();
    }

    /** Drops the picture and its turn. */
    public void reset() {
        bitmap = null;
        angle = 0;
        setImageDrawable(null);
    }

    /** Turns the picture by the given degrees. */
    public void postRotate(float degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        angle = (angle + degrees) % 360;
        setImageBitmap(bitmap);
        if (listener != null) listener.onRotate(angle);
    }
}
