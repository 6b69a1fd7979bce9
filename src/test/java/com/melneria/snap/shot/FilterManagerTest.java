/*
 * Robolectric tests of FilterManager. They build a filter for each of the 41 positions and check
 * that each position gives its own class. They check that exactly the adjustable ones show a seek
 * bar and rise from the least to the most setting, and that the mode decides which screen's seek
 * bar a holder uses.
 */
package com.melneria.snap.shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.melneria.snap.shot.FilterManager.FilterHolder;
import com.melneria.snap.shot.activity.ActivityCamera;
import com.melneria.snap.shot.activity.ActivityGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {
    /**
     * A one-slot array lets the anonymous callback store the filter it received.
     */
    private final GPUImageFilter[] picked = new GPUImageFilter[1];

    @Before
    public void seekBars() {
        // Fresh bars before every test, because FilterHolder reads these static fields and changes
        // their visibility.
        ActivityCamera.intensitySeekBar = new SeekBar(RuntimeEnvironment.getApplication());
        ActivityGallery.intensitySeekBar = new SeekBar(RuntimeEnvironment.getApplication());
    }

    private GPUImageFilter filterAt(int position) {
        FilterManager.apply(RuntimeEnvironment.getApplication(), new FilterManager.FilterCallback() {
            @Override
            public void onFilterSelected(GPUImageFilter filter) {
                picked[0] = filter;
            }
        }, position);
        // This works only because apply calls the callback before it returns.
        return picked[0];
    }

    /** The one setting an adjustable stand-in filter keeps. */
    private static float setting(GPUImageFilter filter) throws IllegalAccessException {
        // Reads the first field that the filter's own class declares; setAccessible opens it even
        // when private.
        Field field = filter.getClass().getDeclaredFields()[0];
        field.setAccessible(true);
        return ((Number) field.get(filter)).floatValue();
    }

    @Test
    public void everyPreviewGivesNewFilterOfItsOwnClass() {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        for (int position = 0; position <= 40; position++) {
            // Two calls for the same position must give two distinct objects.
            assertNotSame(filterAt(position), filterAt(position));
            // Set.add fails on a repeated class, so two positions sharing a filter class would
            // fail here.
            assertTrue("position " + position, classes.add(filterAt(position).getClass()));
        }
    }

    @Test
    public void intensityRunsAdjustableFilterFromLeastToMostAndShowsSeekBarOnlyForIt() throws Exception {
        // Mode 1 makes every holder use the camera's bar.
        FilterManager.mode = 1;
        int adjustable = 0;
        for (int position = 0; position <= 40; position++) {
            GPUImageFilter filter = filterAt(position);
            FilterHolder holder = new FilterHolder(filter);
            // Each new holder sets the bar's visibility again, so this check concerns the current
            // filter alone.
            if (ActivityCamera.intensitySeekBar.getVisibility() == View.VISIBLE) {
                adjustable++;
                holder.setIntensity(0);
                float least = setting(filter);
                holder.setIntensity(100);
                // Every mapping must rise from progress 0 to progress 100.
                assertTrue("position " + position, least < setting(filter));
            }
        }
        // Twelve matches the twelve branches in adjust.
        assertEquals(12, adjustable);
        GPUImageFilter contrast = filterAt(0);
        new FilterHolder(contrast).setIntensity(0);
        // Contrast spans exactly 0 ... 4, so its end values can be compared with no tolerance.
        assertEquals(0f, setting(contrast), 0f);
        new FilterHolder(contrast).setIntensity(100);
        assertEquals(4f, setting(contrast), 0f);
    }

    @Test
    public void holderUsesSeekBarOfTheScreenThatModeNames() {
        FilterManager.mode = 2;
        // Grayscale, at position 4, has no strength, so the gallery's bar is hidden.
        new FilterHolder(filterAt(4));
        assertEquals(View.GONE, ActivityGallery.intensitySeekBar.getVisibility());
        // The camera's bar was never touched and keeps a new SeekBar's default visibility.
        assertEquals(View.VISIBLE, ActivityCamera.intensitySeekBar.getVisibility());
        new FilterHolder(filterAt(0));
        // Contrast has a strength, so the same gallery bar shows again.
        assertEquals(View.VISIBLE, ActivityGallery.intensitySeekBar.getVisibility());
    }
}
