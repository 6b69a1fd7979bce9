/*
 * Stand-in for the GPU image filter library's rotation (stubs/, see README).
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Has only NORMAL, where the library also has the 90, 180 and 270 degree rotations.
 */
public enum Rotation {
    NORMAL
}
