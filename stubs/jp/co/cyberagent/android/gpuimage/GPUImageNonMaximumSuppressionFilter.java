/*
 * Stand-in for the GPU image filter library's filter of this name (stubs/, see README): it draws
 * nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageNonMaximumSuppressionFilter extends GPUImageFilter {
}
