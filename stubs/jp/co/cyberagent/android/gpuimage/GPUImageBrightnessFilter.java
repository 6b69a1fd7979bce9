/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the brightness set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
