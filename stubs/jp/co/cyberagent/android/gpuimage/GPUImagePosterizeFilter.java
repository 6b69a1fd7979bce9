/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it keeps
 * the colorLevels set and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {
    private int colorLevels;

    /**
     * Unlike the library, passes nothing on to a shader.
     */
    public void setColorLevels(int colorLevels) {
        this.colorLevels = colorLevels;
    }
}
