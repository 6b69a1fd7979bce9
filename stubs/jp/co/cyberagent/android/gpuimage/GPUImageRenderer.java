/*
 * Stand-in for the GPU image filter library's renderer (stubs/, see README): it keeps the filter,
 * the image and the flips it is given, and its drawing is empty, so a rotation changes nothing.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImageRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {
    private GPUImageFilter filter;
    private Bitmap image;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Swaps the filter at once, where the library queues the swap to run on the GL thread.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Keeps the bitmap whatever recycle says, since PixelBuffer hands it on. */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        image = bitmap;
    }

    Bitmap getImage() {
        return image;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public boolean isFlippedHorizontally() {
        return flipHorizontal;
    }

    public boolean isFlippedVertically() {
        return flipVertical;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /**
     * Ignores camera frames, which the library converts and draws.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }
}
