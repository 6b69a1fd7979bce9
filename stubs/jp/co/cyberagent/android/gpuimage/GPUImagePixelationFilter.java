/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the pixel set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {
    private float pixel;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setPixel(float pixel) {
        this.pixel = pixel;
    }
}
