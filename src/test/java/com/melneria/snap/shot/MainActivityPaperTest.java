/*
 * Robolectric tests that start the editor through its intent, with a generated photo, and drive it
 * through its buttons, touch events and lifecycle. They check the background and help dialog, the
 * buttons shown for each type, the text and sticker flows, dragging and frames, saving, sharing,
 * filtering and removal of the temporary file.
 */
package com.melneria.snap.shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;

import com.melneria.snap.shot.activity.ActivityGalleryTest;
import com.melneria.snap.shot.activity.ActivityShare;
import com.melneria.snap.shot.controller.MultiTouchEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPaperTest {
    /**
     * The photo the next start will open; one test points it at a file that does not exist.
     */
    private File photo;

    @Before
    public void photo() throws IOException {
        // Mounted storage lets the save tests write under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A photo file with the sizes 200 and 400, written to the app's cache directory.
        photo = ActivityGalleryTest.photo(RuntimeEnvironment.getApplication().getCacheDir(), 200, 400);
    }

    /** Starts the editor as the host does, with the photo's path and the type. */
    private ActivityController<MainActivityPaper> start(int type) {
        // The editor reads the photo path from "ImageUri" and its type from "IntentValue".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityPaper.class)
                .putExtra("ImageUri", photo.getAbsolutePath()).putExtra("IntentValue", type);
        // setup runs the activity through create, start and resume, so the layout and the dialogs
        // exist once it returns.
        return Robolectric.buildActivity(MainActivityPaper.class, intent).setup();
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        // Takes the next intent the activity started and checks which screen it targets.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void addText(String text) {
        // TextActivity runs on its own here, as the editor would have started it.
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class).setup().get();
        ((EditText) textActivity.findViewById(R.id.text_input)).setText(text);
        textActivity.findViewById(R.id.btn_done).performClick();
        assertTrue(textActivity.isFinishing());
        // Empty text must leave the default result, RESULT_CANCELED; any other text must give
        // RESULT_OK.
        assertEquals(text.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(textActivity).getResultCode());
    }

    @Test
    public void opensPhotoAsBackgroundWithHelpOnFirstTwoStartsAndButtonsOfItsType() {
        MainActivityPaper editor = start(1).get();
        View photoArea = editor.findViewById(R.id.bgLayout);
        // The photo is shown as a bitmap drawable in the photo area's background.
        assertTrue(photoArea.getBackground() instanceof BitmapDrawable);
        ViewGroup.LayoutParams size = photoArea.getLayoutParams();
        int displayHeight = editor.getResources().getDisplayMetrics().heightPixels;
        // The area is three quarters of the display height, using integer division: 1280 pixels
        // gives 1280 − 320 = 960.
        assertEquals(displayHeight - displayHeight / 4, size.height);
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog is showing right after the first start.
        assertTrue(help instanceof Help1_Activity && help.isShowing());
        help.findViewById(R.id.btn_help_close).performClick();
        assertFalse(help.isShowing());
        // Type 1 shows the filter and random buttons.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_filter).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_random).getVisibility());

        editor = start(2).get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Type 2 hides the filter and random buttons.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_filter).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btn_random).getVisibility());
        // The second start showed help again, so two dialogs have been shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        start(1);
        // A third start shows no new help dialog, so the count stays at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void typedTextBecomesItemAndOkGoesOnToStickers() {
        MainActivityPaper editor = start(1).get();
        editor.findViewById(R.id.btn_text).performClick();
        // The text button starts TextActivity for a result, under TAG_TEXT.
        assertEquals(MainActivityPaper.TAG_TEXT, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        addText("");
        // Empty text adds no item.
        assertEquals(0, MainActivityPaper.mImages.size());
        addText("Hello");
        // Typed text adds exactly one item.
        assertEquals(1, MainActivityPaper.mImages.size());
        shadowOf(editor).callOnActivityResult(MainActivityPaper.TAG_TEXT, Activity.RESULT_OK, null);
        // An OK result for TAG_TEXT makes the editor start the sticker screen.
        nextStarted(editor, StickerActivity.class);
    }

    @Test
    public void pickedStickerBecomesItemAndOkGoesOnToText() {
        MainActivityPaper editor = start(1).get();
        editor.findViewById(R.id.btn_sticker).performClick();
        // The sticker button starts the sticker screen for a result, under TAG_STICKER.
        assertEquals(MainActivityPaper.TAG_STICKER, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class).setup().get();
        ((ViewGroup) stickers.findViewById(R.id.stickerList)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
        // The tapped sticker becomes the only item.
        assertEquals(1, MainActivityPaper.mImages.size());
        shadowOf(editor).callOnActivityResult(MainActivityPaper.TAG_STICKER, Activity.RESULT_OK, null);
        // An OK result for TAG_STICKER makes the editor start the text screen.
        nextStarted(editor, TextActivity.class);
    }

    @Test
    public void itemsDragAndCentreKeyFramesThem() {
        MainActivityPaper editor = start(1).get();
        addText("Hello");
        MultiTouchEntity item = MainActivityPaper.mImages.get(0);
        View sorter = editor.findViewById(R.id.photoSorter);
        float x = sorter.getWidth() / 2f, y = sorter.getHeight() / 2f;
        // A new item starts centred in the sorter view.
        assertTrue(item.contains(x, y));
        sorter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // One finger gives a scale ratio of 1 and a turn of 0, so this move only shifts the item
        // by 100, 100.
        sorter.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 100, y + 100, 0));
        sorter.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 100, y + 100, 0));
        // A shift of 100 down is more than half of the text bitmap's 84-pixel height, so the old
        // centre now lies outside the item.
        assertFalse(item.contains(x, y));
        assertTrue(item.contains(x + 100, y + 100));

        // The centre key must be handled and is expected to switch frames on.
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        sorter.draw(canvas);
        // The single item's frame is the only rectangle drawn; the text itself is drawn as a
        // bitmap.
        assertEquals(1, ((ShadowLegacyCanvas) Shadow.extract(canvas)).getRectPaintHistoryCount());
    }

    @Test
    public void saveWritesNumberedPhotosAndOpensShareOnThem() {
        // Two editors in a row check that the saved file names count up, 1 then 2.
        for (int n = 1; n <= 2; n++) {
            MainActivityPaper editor = start(1).get();
            editor.findViewById(R.id.btn_save).performClick();
            // The saved picture must exist under SnapShot in external storage and must not be
            // empty.
            File saved = new File(Environment.getExternalStorageDirectory(), "SnapShot/Text_Studio_" + n + ".png");
            assertTrue(saved.length() > 0);
            assertEquals("Save to : " + Environment.getExternalStorageDirectory(), ShadowToast.getTextOfLatestToast());
            // The share screen receives the saved file's path in "imageUri".
            assertEquals(saved.getAbsolutePath(), nextStarted(editor, ActivityShare.class).getStringExtra("imageUri"));
            // Saving also closes the editor.
            assertTrue(editor.isFinishing());
        }
    }

    @Test
    public void filterBarAndRandomRenderPhotoAgain() {
        MainActivityPaper editor = start(1).get();
        View photoArea = editor.findViewById(R.id.bgLayout);
        editor.findViewById(R.id.btn_filter).performClick();
        Gallery filterBar = (Gallery) editor.findViewById(R.id.filterGallery);
        assertEquals(View.VISIBLE, filterBar.getVisibility());
        // The background before any filter, kept for comparison.
        Drawable unfiltered = photoArea.getBackground();
        // Position 40 is one the random button never picks, so the random filter always differs.
        filterBar.performItemClick(null, 40, 40);
        Drawable filtered = photoArea.getBackground();
        // A filter must put a new drawable in the background.
        assertNotSame(unfiltered, filtered);
        editor.findViewById(R.id.btn_random).performClick();
        // The random button must replace the background once more.
        assertNotSame(filtered, photoArea.getBackground());
    }

    @Test
    public void filterOnPhotoThatCannotBeDecodedLeavesAreaEmpty() {
        // With invalid image data refused, decoding a file that does not exist yields no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // missing.png is never written, so the editor starts with a path it cannot decode.
        photo = new File(photo.getParentFile(), "missing.png");
        MainActivityPaper editor = start(1).get();
        ((Gallery) editor.findViewById(R.id.filterGallery)).performItemClick(null, 40, 40);
        // The area still gets a BitmapDrawable, but it holds no bitmap.
        assertNull(((BitmapDrawable) editor.findViewById(R.id.bgLayout).getBackground()).getBitmap());
    }

    @Test
    public void shareImageNeedsSaveThenOpensChooser() {
        MainActivityPaper editor = start(1).get();
        editor.shareImage();
        // Sharing before any save only shows this toast.
        assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.btn_save).performClick();
        // Takes the share-screen intent from the save off the queue, so the next intent read is
        // the share request.
        shadowOf(editor).getNextStartedActivity();
        editor.shareImage();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream shared is the file the save wrote.
        assertEquals(Uri.fromFile(editor.imageSaveFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closingDeletesTemporaryFile() {
        ActivityController<MainActivityPaper> controller = start(1);
        // The editor's temporary file exists while it runs.
        File temporary = controller.get().imageFile;
        assertTrue(temporary.exists());
        controller.pause().stop().destroy();
        // Destroying the editor deletes the temporary file.
        assertFalse(temporary.exists());
    }
}
