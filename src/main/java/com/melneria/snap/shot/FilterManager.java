/*
 * Builds a GPUImage filter for a filter-bar position and lets the intensity seek bar drive it.
 * apply makes a new filter for the position and hands it to the callback before it returns. The
 * caller wraps that filter in a FilterHolder. The holder picks a seek bar from the static mode and
 * shows it only if adjust knows the filter. Each later setIntensity call goes back through adjust,
 * which maps the bar's 0 ... 100 linearly onto that filter's own setting. mode and the two
 * screens' static seek bars are shared state, and they must be set before a holder is built.
 */
package com.melneria.snap.shot;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.melneria.snap.shot.activity.ActivityCamera;
import com.melneria.snap.shot.activity.ActivityGallery;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The filters behind the filter bar's previews, and the holder that adjusts the one chosen with
 * the intensity seek bar.
 */
public final class FilterManager {
    /** The screen last created: 1 the camera, 2 the gallery. FilterHolder uses its seek bar. */
    public static int mode;

    /**
     * Hands the callback a new instance of the filter at that position of the filter bar
     * (PreviewAdapter's order). Each position has a filter class of its own; position 25, where
     * preview_0 sits, leaves the picture as it is.
     */
    public static void apply(Context context, FilterCallback callback, int position) {
        // Every call builds a fresh filter, so no two previews or holders ever share one. The
        // callback runs on the caller's thread before apply returns, so the caller can use the
        // filter right after the call.
        GPUImageFilter filter;
        // adjust has a strength for twelve of these positions: 0 to 3 and 6 to 13. Grayscale (4)
        // and colour invert (5) are the only filters before 14 without one.
        switch (position) {
            case 0:
                filter = new GPUImageContrastFilter();
                break;
            case 1:
                filter = new GPUImageBrightnessFilter();
                break;
            case 2:
                filter = new GPUImageSaturationFilter();
                break;
            case 3:
                filter = new GPUImageSepiaFilter();
                break;
            case 4:
                filter = new GPUImageGrayscaleFilter();
                break;
            case 5:
                filter = new GPUImageColorInvertFilter();
                break;
            case 6:
                filter = new GPUImageGammaFilter();
                break;
            case 7:
                filter = new GPUImageExposureFilter();
                break;
            case 8:
                filter = new GPUImageHueFilter();
                break;
            case 9:
                filter = new GPUImageSharpenFilter();
                break;
            case 10:
                filter = new GPUImagePixelationFilter();
                break;
            case 11:
                filter = new GPUImagePosterizeFilter();
                break;
            case 12:
                filter = new GPUImageEmbossFilter();
                break;
            case 13:
                filter = new GPUImageMonochromeFilter();
                break;
            case 14:
                filter = new GPUImageSobelEdgeDetection();
                break;
            case 15:
                filter = new GPUImageToonFilter();
                break;
            case 16:
                filter = new GPUImageSmoothToonFilter();
                break;
            case 17:
                filter = new GPUImageSketchFilter();
                break;
            case 18:
                filter = new GPUImageCrosshatchFilter();
                break;
            case 19:
                filter = new GPUImageCGAColorspaceFilter();
                break;
            case 20:
                filter = new GPUImageKuwaharaFilter();
                break;
            case 21:
                filter = new GPUImageBulgeDistortionFilter();
                break;
            case 22:
                filter = new GPUImageGlassSphereFilter();
                break;
            case 23:
                filter = new GPUImageSphereRefractionFilter();
                break;
            case 24:
                filter = new GPUImageSwirlFilter();
                break;
            case 26:
                filter = new GPUImageLaplacianFilter();
                break;
            case 27:
                filter = new GPUImageNonMaximumSuppressionFilter();
                break;
            case 28:
                filter = new GPUImageWeakPixelInclusionFilter();
                break;
            case 29:
                filter = new GPUImageFalseColorFilter();
                break;
            case 30:
                filter = new GPUImageColorBalanceFilter();
                break;
            case 31:
                filter = new GPUImageLevelsFilter();
                break;
            case 32:
                filter = new GPUImageBilateralFilter();
                break;
            case 33:
                filter = new GPUImageHalftoneFilter();
                break;
            case 34:
                filter = new GPUImageLuminanceThresholdFilter();
                break;
            case 35:
                filter = new GPUImageDilationFilter();
                break;
            case 36:
                filter = new GPUImageBoxBlurFilter();
                break;
            case 37:
                filter = new GPUImageGaussianBlurFilter();
                break;
            case 38:
                filter = new GPUImageVignetteFilter();
                break;
            case 39:
                filter = new GPUImageHighlightShadowFilter();
                break;
            case 40:
                filter = new GPUImageWhiteBalanceFilter();
                break;
            // Position 25, any number above 40 and any negative number all land here. The plain
            // GPUImageFilter is unknown to adjust, so its holder hides the seek bar.
            default:
                filter = new GPUImageFilter();
                break;
        }
        // Exactly one callback per call.
        callback.onFilterSelected(filter);
    }

    /**
     * Receives the filter apply built, once per apply call.
     */
    public interface FilterCallback {
        void onFilterSelected(GPUImageFilter filter);
    }

    /**
     * Wraps the filter chosen. The seek bar of the screen that mode names shows only while the
     * filter has a strength, and the filter takes the strength that bar shows.
     */
    public static class FilterHolder {
        /**
         * The filter the seek bar drives; setIntensity changes its settings in place rather than
         * replacing it.
         */
        private final GPUImageFilter filter;

        public FilterHolder(GPUImageFilter filter) {
            this.filter = filter;
            // Any mode but 2 picks the camera's bar, including the default 0 before any screen
            // sets mode. The chosen static bar is used unchecked, so it must already be set.
            SeekBar seekBar = mode == 2 ? ActivityGallery.intensitySeekBar : ActivityCamera.intensitySeekBar;
            // One adjust call gives the new filter the strength the bar already shows and also
            // decides whether the bar is shown. For example, with the bar at 50 a new brightness
            // filter gets 0 and the bar stays visible, while grayscale leaves the bar gone.
            seekBar.setVisibility(adjust(filter, seekBar.getProgress()) ? View.VISIBLE : View.GONE);
        }

        /** Maps the seek bar's 0 ... 100 onto the filter's setting, from its least to its most. */
        public void setIntensity(int progress) {
            // adjust's answer is dropped here. For a filter without a strength nothing changes,
            // and visibility was already settled when the holder was built.
            adjust(filter, progress);
        }
    }

    /** Sets the strength of a filter that has one and says whether it has. */
    private static boolean adjust(GPUImageFilter filter, int progress) {
        // The checks run in order and stop at the first class that matches, and each branch maps
        // progress through range onto that filter's scale. For example, progress 25 gives contrast
        // 0 + 4 × 25 / 100 = 1. Posterize needs a whole number of levels: progress 50 gives 1 + 49
        // × 0.5 = 25.5, which Math.round turns into 26.
        if (filter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) filter).setContrast(range(progress, 0f, 4f));
        } else if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(range(progress, -1f, 1f));
        } else if (filter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) filter).setSaturation(range(progress, 0f, 2f));
        } else if (filter instanceof GPUImageSepiaFilter) {
            ((GPUImageSepiaFilter) filter).setIntensity(range(progress, 0f, 2f));
        } else if (filter instanceof GPUImageGammaFilter) {
            ((GPUImageGammaFilter) filter).setGamma(range(progress, 0f, 3f));
        } else if (filter instanceof GPUImageExposureFilter) {
            ((GPUImageExposureFilter) filter).setExposure(range(progress, -10f, 10f));
        } else if (filter instanceof GPUImageHueFilter) {
            ((GPUImageHueFilter) filter).setHue(range(progress, 0f, 360f));
        } else if (filter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) filter).setSharpness(range(progress, -4f, 4f));
        } else if (filter instanceof GPUImagePixelationFilter) {
            ((GPUImagePixelationFilter) filter).setPixel(range(progress, 1f, 100f));
        } else if (filter instanceof GPUImagePosterizeFilter) {
            ((GPUImagePosterizeFilter) filter).setColorLevels(Math.round(range(progress, 1f, 50f)));
        } else if (filter instanceof GPUImageEmbossFilter) {
            ((GPUImageEmbossFilter) filter).setIntensity(range(progress, 0f, 4f));
        } else if (filter instanceof GPUImageMonochromeFilter) {
            ((GPUImageMonochromeFilter) filter).setIntensity(range(progress, 0f, 1f));
        } else {
            // Any other filter, including the plain one of position 25, is left untouched and
            // reports that it has no strength.
            return false;
        }
        // Reached only after one of the twelve setters has run.
        return true;
    }

    /**
     * Maps progress linearly onto least ... most: 0 gives least, 100 gives most and 50 the
     * midpoint (brightness: −1 + 2 × 50 / 100 = 0). Progress outside 0 ... 100 is not clamped and
     * runs past the ends.
     */
    private static float range(int progress, float least, float most) {
        // (most − least) × progress is already a float before the division by 100f, so no integer
        // division truncates the result.
        return least + (most - least) * progress / 100f;
    }
}
