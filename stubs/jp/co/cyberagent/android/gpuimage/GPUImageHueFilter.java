/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the hue set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setHue(float hue) {
        this.hue = hue;
    }
}
