/*
 * Drives ActivityCamera through Robolectric shadows. ShadowCamera supplies the list of cameras,
 * and reflection reaches private state: the controller's open camera, currentFilter and
 * countdownTimer. Work that the activity posts runs only when a test idles the main looper, so
 * captures are finished by hand. First idle once, then answer the autofocus request, then idle
 * again. Each test starts with two cameras, back at id 0 and front at id 1.
 */
package com.melneria.snap.shot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.melneria.snap.shot.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityCameraTest {
    private ActivityController<ActivityCamera> controller;
    private ActivityCamera activity;

    /**
     * Clears earlier entries so that ids run 0..n-1 in argument order, each with orientation 90;
     * addCameras(BACK, FRONT) gives id 0 back and id 1 front.
     */
    static void addCameras(int... facings) {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @Before
    public void startCamera() {
        addCameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The flag is static, so it outlives an activity and a test; resetting it keeps a
        // volume-key capture from blocking later tests.
        ActivityCamera.volumeKeyPressed = false;
        // The controller is kept so that a test can drive pause and resume later.
        controller = Robolectric.buildActivity(ActivityCamera.class).setup();
        activity = controller.get();
    }

    private Camera openCamera() {
        // Two reflective reads: the activity's cameraController field, then that object's camera
        // field. A rename of either field breaks every test that uses this helper.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "cameraController"), "camera");
    }

    private GPUImageFilter currentFilter() {
        return ReflectionHelpers.getField(activity, "currentFilter");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void idle() {
        // Runs everything already queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File pictures(String folder) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
    }

    /** Runs the capture that startCountdown scheduled, through autofocus, to the saved copy. */
    private Intent finishCapture() {
        Camera camera = openCamera();
        // This first idle runs the capture that was scheduled; the tests expect that capture to
        // request autofocus before anything is saved.
        idle();
        // Reports a successful focus, which lets the capture go on to take and save the picture.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // The second idle runs what the save posted back to the main looper, including the start
        // of the share screen.
        idle();
        // Null when nothing was started; the unwritable-capture test relies on that.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensCameraOneWithSwitchButtonForFrontAndBack() {
        // With a back camera and a front camera, id 1, the front one, is the one opened first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(openCamera()).isPreviewing());
        // The stand-in camera offers no 720x480 preview, so its own size stays.
        assertEquals(640, openCamera().getParameters().getPreviewSize().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_switch_camera).getVisibility());

        // With only a back camera, the switch button is gone and id 0 opens. The earlier activity
        // is simply left behind, not destroyed.
        addCameras(Camera.CameraInfo.CAMERA_FACING_BACK);
        activity = Robolectric.buildActivity(ActivityCamera.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.img_switch_camera).getVisibility());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(openCamera()).isPreviewing());
    }

    @Test
    public void switchReleasesOpenCameraAndOpensNextId() {
        Camera first = openCamera();
        // Switching releases the open camera before opening the next one, and ids cycle: 1, then
        // 0, then 1 again.
        click(R.id.img_switch_camera);
        assertTrue(shadowOf(first).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.img_switch_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void captureSavesFilteredCopyOpensShareAndDeletesRawShot() {
        click(R.id.button_capture);
        Intent share = finishCapture();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imageUri"));
        assertTrue(saved.exists());
        // The filtered copy goes to Pictures/SnapShot under a name of digits, while the raw shot's
        // MyCameraApp folder must end up empty. list() on a missing folder gives null, so this
        // line also requires that folder to exist.
        assertEquals(pictures("SnapShot"), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        assertEquals(0, pictures("MyCameraApp").list().length);
        // Nor does it offer 1920x1080 pictures, so its own size stays.
        assertEquals(1280, openCamera().getParameters().getPictureSize().width);
    }

    @Test
    public void captureThatCannotBeWrittenOpensNoShareScreen() throws IOException {
        // A plain file named MyCameraApp occupies the folder's path so the raw shot cannot be
        // written. Pictures is created first so that createNewFile succeeds.
        pictures("MyCameraApp").getParentFile().mkdirs();
        assertTrue(pictures("MyCameraApp").createNewFile());
        click(R.id.button_capture);
        assertNull(finishCapture());
    }

    @Test
    public void captureDuringCountdownIsIgnored() {
        click(R.id.btn_timer);
        click(R.id.button_capture);
        // The second press lands 1 s into the countdown; the countdown then finishes 1 s later and
        // finishCapture completes the only capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(R.id.button_capture);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(finishCapture());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // No new autofocus request 1 s after the capture shows that the press made during the
        // countdown scheduled nothing.
        assertFalse(shadowOf(openCamera()).hasRequestedAutoFocus());
    }

    @Test
    public void timerCyclesAndCapturesOnlyAfterCountdown() throws InterruptedException {
        // Each click moves the timer to the next background, and the third click returns to off;
        // the fourth click below starts the cycle again.
        int[] pictures = { R.drawable.btn_timer_2min, R.drawable.btn_timer_5min, R.drawable.btn_timer_off };
        for (int picture : pictures) {
            click(R.id.btn_timer);
            assertEquals(picture, shadowOf(activity.findViewById(R.id.btn_timer).getBackground()).getCreatedFromResId());
        }
        click(R.id.btn_timer);
        click(R.id.button_capture);
        // The countdown's ticks come from a timer thread, the first at once and the next after 1 s.
        Thread.sleep(500);
        // The real sleep lets the timer thread post before the looper clock moves. At 1990 ms the
        // countdown text still shows and no autofocus has been asked; at 2000 ms the text is
        // cleared and the capture has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        TextView timerText = (TextView) activity.findViewById(R.id.timer);
        assertFalse(timerText.getText().toString().isEmpty());
        assertFalse(shadowOf(openCamera()).hasRequestedAutoFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(timerText.getText().toString().isEmpty());
        assertTrue(shadowOf(openCamera()).hasRequestedAutoFocus());
    }

    @Test
    public void pauseStopsCountdownAndReleasesCameraResumeReopensLastUsed() {
        // Switching to id 0 first makes the resume check meaningful, because a fresh start would
        // open id 1.
        click(R.id.img_switch_camera);
        Camera camera = openCamera();
        click(R.id.btn_timer);
        click(R.id.button_capture);
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        // Three seconds is past the countdown; no autofocus on the released camera shows that
        // pause also stopped the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        controller.resume();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void filterButtonShowsAndHidesFilterBar() {
        // The filter bar starts out visible, so the first click hides it.
        click(R.id.btn_filter);
        assertEquals(View.GONE, activity.findViewById(R.id.FilterGallery).getVisibility());
        click(R.id.btn_filter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FilterGallery).getVisibility());
    }

    @Test
    public void previewAppliesItsFilterOnceAndSeekBarAdjustsIt() {
        Gallery filterBar = (Gallery) activity.findViewById(R.id.imageGallery);
        // Position 0 gives a filter with a contrast field and shows the intensity bar. Progress
        // 100, the bar's top, sets contrast to 4.
        filterBar.performItemClick(null, 0, 0);
        GPUImageFilter contrast = currentFilter();
        assertEquals(View.VISIBLE, ActivityCamera.intensitySeekBar.getVisibility());
        ActivityCamera.intensitySeekBar.setProgress(100);
        assertEquals(4f, (Float) ReflectionHelpers.getField(contrast, "contrast"), 0f);
        // Clicking the same position keeps the same filter object, so its adjusted intensity
        // survives.
        filterBar.performItemClick(null, 0, 0);
        assertSame(contrast, currentFilter());
        // Position 4 gives a different filter, one that the bar does not adjust, so the bar is
        // hidden.
        filterBar.performItemClick(null, 4, 4);
        assertNotSame(contrast, currentFilter());
        assertEquals(View.GONE, ActivityCamera.intensitySeekBar.getVisibility());
    }

    @Test
    public void randomButtonAppliesAFilter() {
        click(R.id.Btn_random);
        assertNotNull(currentFilter());
    }

    @Test
    public void galleryButtonOpensGallery() {
        click(R.id.btn_gallery);
        assertEquals(ActivityGallery.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void volumeKeyCapturesOnceUntilShareScreenResetsFlag() {
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // True means the activity consumed the key, and the first press starts a capture.
        assertTrue(activity.dispatchKeyEvent(volumeUp));
        Intent share = finishCapture();
        assertTrue(activity.dispatchKeyEvent(volumeDown));
        // The second press is consumed too, but while the static flag is set it starts no
        // countdown.
        assertEquals(null, ReflectionHelpers.getField(activity, "countdownTimer"));

        // Setting up the share screen clears the flag, after which a volume key starts a countdown
        // again.
        Robolectric.buildActivity(ActivityShare.class, share).setup();
        activity.dispatchKeyEvent(volumeDown);
        assertNotNull(ReflectionHelpers.getField(activity, "countdownTimer"));
    }
}
