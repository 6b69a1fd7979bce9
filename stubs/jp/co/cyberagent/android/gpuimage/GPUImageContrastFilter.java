/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the contrast set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
