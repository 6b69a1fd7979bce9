/*
 * Stand-in for the GPU image filter library's GPUImage (stubs/, see README). It draws nothing with
 * OpenGL and changes no pixel: it gives the surface a renderer, hands camera frames to it and
 * saves bitmaps for real.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GPUImage {
    /** The file that saveToPictures wrote last. */
    public static File Imagefile;

    private final GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());

    /**
     * The context is ignored and no OpenGL ES 2.0 check is made, unlike the library, which throws
     * IllegalStateException when support is missing.
     */
    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
    }

    public void setFilter(GPUImageFilter filter) {
        renderer.setFilter(filter);
    }

    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        // Nothing is drawn, so the preview's rotation is not kept; the flips are.
        renderer.setRotation(Rotation.NORMAL, flipHorizontal, flipVertical);
        camera.setPreviewCallback(renderer);
        camera.startPreview();
    }

    /**
     * Writes the bitmap as JPEG to Pictures/folderName/fileName and reports the file's Uri on the
     * main thread.
     */
    public void saveToPictures(Bitmap bitmap, String folderName, String fileName,
            final OnPictureSavedListener listener) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("GPUImage", "cannot save " + file, e);
            return;
        }
        Imagefile = file;
        // A file Uri of the written file, reported right after a synchronous write; the library
        // saves in a background task and reports the Uri its media scan gives.
        final Uri uri = Uri.fromFile(file);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(uri);
            }
        });
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
