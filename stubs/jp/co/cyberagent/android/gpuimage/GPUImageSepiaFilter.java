/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the intensity set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
