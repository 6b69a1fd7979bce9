/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the sharpness set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
