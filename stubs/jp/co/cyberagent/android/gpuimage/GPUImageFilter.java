/*
 * Stand-in for the GPU image filter library's base filter (stubs/, see README): it draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Has no init, draw or destroy methods, unlike the library's base filter.
 */
public class GPUImageFilter {
}
