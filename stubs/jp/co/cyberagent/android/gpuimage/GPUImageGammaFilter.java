/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the gamma set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setGamma(float gamma) {
        this.gamma = gamma;
    }
}
