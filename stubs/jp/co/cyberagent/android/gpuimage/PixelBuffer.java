/*
 * Stand-in for the GPU image filter library's offscreen buffer (stubs/, see README): it hands the
 * renderer's image back at the buffer's size, unfiltered.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class PixelBuffer {
    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    public Bitmap getBitmap() {
        return Bitmap.createScaledBitmap(renderer.getImage(), width, height, true);
    }

    /**
     * Frees nothing, where the library releases its EGL surface and context.
     */
    public void destroy() {
    }
}
