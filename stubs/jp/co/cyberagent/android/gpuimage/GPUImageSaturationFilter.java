/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the saturation set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
