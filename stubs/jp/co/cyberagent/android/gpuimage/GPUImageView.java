/*
 * Stand-in for the GPU image filter library's image view (stubs/, see README): it shows the image
 * unfiltered and saves it through GPUImage.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageView extends ImageView {
    private final GPUImage gpuImage;
    private Bitmap image;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("GPUImageView", "cannot read " + uri, e);
        }
        setImageBitmap(image);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    public void requestRender() {
        invalidate();
    }

    public void saveToPictures(String folderName, String fileName,
            GPUImage.OnPictureSavedListener listener) {
        // Saves the bitmap as decoded, with no filter, where the library saves a capture of the
        // rendered view.
        gpuImage.saveToPictures(image, folderName, fileName, listener);
    }
}
