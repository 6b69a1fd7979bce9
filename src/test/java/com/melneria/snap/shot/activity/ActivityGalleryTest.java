/*
 * Drives ActivityGallery, which asks for a photo as soon as it is created. The pick helpers answer
 * that request the way a photo provider would: a one-row cursor gives the file path (or null), a
 * stream supplier gives the bytes, and the result arrives with request code 1. The static
 * imagePath is set by saving and read by sharing, so it is reset before each test.
 */
package com.melneria.snap.shot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melneria.snap.shot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {
    private ActivityGallery activity;

    @Before
    public void startGallery() {
        ActivityGallery.imagePath = null;
        activity = Robolectric.buildActivity(ActivityGallery.class).setup().get();
    }

    /** A real image file of that size. */
    public static File photo(File folder, int width, int height) throws IOException {
        // Always the same file name, so a second pick in one test overwrites the first photo. The
        // PNG is an all-black RGB image of the given pixel size, written with desktop ImageIO.
        File photo = new File(folder, "photo.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    private void pick(int width, int height) throws IOException {
        pick(width, height, true);
    }

    /** Answers the picker with a photo of that size, as a photo app's provider gives it, with or without its path. */
    private void pick(int width, int height, final boolean withPath) throws IOException {
        final File photo = photo(activity.getCacheDir(), width, height);
        // The size goes into the Uri only to keep each pick's Uri distinct, because the cursor and
        // the stream are registered per Uri.
        Uri uri = Uri.parse("content://photos.provider/photo/" + width + "x" + height);
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return withPath ? photo.getPath() : null;
            }
        });
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                // A new stream is opened on every call, so the activity can read the photo more
                // than once.
                try {
                    return new FileInputStream(photo);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // The request code must match the one the activity used for its pick request; the Uri
        // travels as the result's data.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private ViewGroup.LayoutParams photoArea() {
        return activity.findViewById(R.id.mainLayout).getLayoutParams();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling lets what the click posted, such as toasts or started activities, happen before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoShowsInAreaOfItsShapeAndCancelCloses() throws IOException {
        // The pick request was started during creation, before any click.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        pick(300, 600);
        // A 300x600 photo is portrait, so the area is taller than it is wide.
        assertTrue(photoArea().width < photoArea().height);
        assertNotNull(((ImageView) activity.findViewById(R.id.gpuimage)).getDrawable());

        // Cancelling the picker finishes the activity.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void squareAndLandscapePhotosFillScreenWidthAndShapeNeedsNoPath() throws IOException {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        pick(500, 500);
        // The area's width is the screen width and its height keeps the photo's ratio: on a
        // 320-pixel screen, 500x500 gives 320x320 and 600x300 gives 320x160.
        assertEquals(screenWidth, photoArea().width);
        assertEquals(screenWidth, photoArea().height);
        pick(600, 300);
        assertEquals(screenWidth, photoArea().width);
        assertEquals(screenWidth / 2, photoArea().height);
        // A provider that gives no path: the shape is read from the photo itself.
        pick(300, 600, false);
        assertTrue(photoArea().width < photoArea().height);
    }

    @Test
    public void filterPreviewRandomAndIntensityWorkOnThePhoto() throws IOException {
        pick(300, 600);
        ((Gallery) activity.findViewById(R.id.imageGallery)).performItemClick(null, 1, 1);
        Object brightness = ReflectionHelpers.getField(activity, "currentFilter");
        assertEquals(View.VISIBLE, ActivityGallery.intensitySeekBar.getVisibility());
        ActivityGallery.intensitySeekBar.setProgress(0);
        assertEquals(-1f, (Float) ReflectionHelpers.getField(brightness, "brightness"), 0f);
        click(R.id.btn_random);
        assertNotNull(ReflectionHelpers.getField(activity, "currentFilter"));
    }

    @Test
    public void saveWritesPhotoAndSaysWhere() throws IOException {
        pick(300, 600);
        click(R.id.btn_save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved: file://"));
        // substring(7) drops the seven characters of "Saved: ", which leaves the file Uri to
        // parse.
        File saved = new File(Uri.parse(ShadowToast.getTextOfLatestToast().substring(7)).getPath());
        assertTrue(saved.exists());
        assertTrue(saved.getPath().matches(".*/Pictures/SnapShot/\\d+\\.jpg"));
    }

    @Test
    public void shareAsksForSaveFirstThenSendsSavedFile() throws IOException {
        pick(300, 600);
        click(R.id.btn_share);
        // Sharing before any save only shows this toast and starts nothing.
        assertEquals("First Save the Image", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_save);
        click(R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream sent is a file Uri for imagePath, which the save set.
        assertEquals(Uri.fromFile(new File(ActivityGallery.imagePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(ActivityGallery.imagePath).exists());
    }

    @Test
    public void galleryButtonPicksAgainAndFilterButtonTogglesBar() {
        click(R.id.btn_filter);
        assertEquals(View.GONE, activity.findViewById(R.id.galleryBar).getVisibility());
        click(R.id.btn_filter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.galleryBar).getVisibility());
        // Takes the pick request made during creation off the queue, so the next started activity
        // read below comes from the gallery button.
        shadowOf(activity).getNextStartedActivityForResult();
        click(R.id.btn_gallery);
        // The gallery button finishes this screen and starts a new ActivityGallery, which asks for
        // a photo again.
        assertTrue(activity.isFinishing());
        assertEquals(ActivityGallery.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
