/*
 * Opens ActivityShare on an intent whose "imageUri" extra holds a photo's absolute path. The photo
 * is a 400x200 PNG written into the app's cache folder by ActivityGalleryTest.photo. The tests
 * then check how the photo is shown and what each button does.
 */
package com.melneria.snap.shot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.melneria.snap.shot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ActivityShareTest {

    private static ActivityShare openOn(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShare.class)
                .putExtra("imageUri", photo.getAbsolutePath());
        return Robolectric.buildActivity(ActivityShare.class, intent).setup().get();
    }

    private static File photo() throws IOException {
        // Always the same path, so calling this again after a delete writes the file back.
        return ActivityGalleryTest.photo(RuntimeEnvironment.getApplication().getCacheDir(), 400, 200);
    }

    @Test
    public void showsThePhotoItWasOpenedOnScaledToScreenWidth() throws IOException {
        ActivityShare share = openOn(photo());
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.image)).getDrawable()).getBitmap();
        int screenWidth = share.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, shown.getWidth());
        // 400x200 scaled to screen width W keeps its 2:1 ratio, giving W/2, for example 320x160 on
        // a 320-pixel screen.
        assertEquals(screenWidth / 2, shown.getHeight());
    }

    @Test
    public void deleteRemovesFileShareOpensChooserBackCloses() throws IOException {
        File photo = photo();
        ActivityShare share = openOn(photo);
        share.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser whose wrapped send intent streams the photo as a file
        // Uri.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Delete removes the file itself and then finishes the screen.
        share.findViewById(R.id.btn_delete).performClick();
        assertFalse(photo.exists());
        assertTrue(share.isFinishing());

        share = openOn(photo());
        // Reload finishes the screen as well.
        share.findViewById(R.id.btn_reload).performClick();
        assertTrue(share.isFinishing());
    }
}
