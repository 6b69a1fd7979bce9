/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the exposure set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setExposure(float exposure) {
        this.exposure = exposure;
    }
}
