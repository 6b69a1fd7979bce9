/*
 * Runs a live camera preview through GPUImage with a selectable filter, and takes a photo after an
 * optional countdown. onCreate wires the buttons, filter gallery and intensity seek bar. onResume
 * and onPause open and release the camera through the inner CameraController, which hands the
 * Camera to GPUImage with a rotation and mirroring setting. The capture button or a volume key
 * calls startCountdown, which ticks once a second onto the main thread and, after the delay chosen
 * by timerMode, focuses if needed and calls takePicture. takePicture writes the raw JPEG under
 * public Pictures, turns landscape bitmaps upright, saves a filtered copy through GPUImage, then
 * opens ActivityShare with that path and deletes the raw file.
 */
package com.melneria.snap.shot.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melneria.snap.shot.FilterManager;
import com.melneria.snap.shot.FilterManager.FilterCallback;
import com.melneria.snap.shot.FilterManager.FilterHolder;
import com.melneria.snap.shot.R;
import com.melneria.snap.shot.camera.CameraManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 
 * Activity for camera operation with a live filter preview.
 * After picture is taken, user is redirected to ActivityShare. 
 */

public class ActivityCamera extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Fade-out animation loaded in onCreate and replayed on timerText at every countdown tick.
     */
    Animation blinkAnimation;

    /**
     * Cycles 1, 2, 3 through the timer button: 1 captures with no delay, 2 after a 2-second
     * countdown, 3 after a 5-second countdown. The value 4 exists only briefly inside onClick
     * before wrapping to 1.
     */
    int timerMode = 1;

    /**
     * Number shown on timerText; startCountdown sets it and each tick lowers it by one until it
     * reaches 0.
     */
    int countdownSeconds = 0;

    TextView timerText;

    /**
     * Static, so it refers to the seek bar of the most recently created ActivityCamera.
     */
    public static SeekBar intensitySeekBar;

    /**
     * Created on the main thread with the activity, so Runnables posted from the Timer's
     * background thread run on the main thread and may touch views.
     */
    final Handler mainHandler = new Handler();

    final Handler uiHandler = new Handler();

    /**
     * Set in onPause and cleared in onResume; the delayed capture Runnable checks it so no picture
     * is requested while the camera is released.
     */
    private boolean paused = false;

    /**
     * The unfiltered JPEG written by onPictureTaken; it is deleted once the filtered copy has been
     * saved.
     */
    private static File lastPhotoFile;

    private GPUImage gpuImage;

    private CameraManager cameraManager;

    private CameraController cameraController;

    private Gallery imageGallery;

    private GPUImageFilter currentFilter;

    /**
     * Wraps currentFilter so seek bar progress can set its intensity; null until the first filter
     * is chosen, and seek bar moves are ignored until then.
     */
    private FilterHolder filterHolder;

    /**
     * Non-null only while a countdown is pending; startCountdown uses it as a busy flag, and
     * stopCountdown cancels and clears it.
     */
    private Timer countdownTimer;

    private TimerTask countdownTask;

    /**
     * Set on the first volume key press; dispatchKeyEvent starts a countdown only while it is
     * false.
     */
    public static boolean volumeKeyPressed = false;

    InterstitialManager interstitial;

    /**
     * Tracks whether the FilterGallery view is shown; toggled by the filter button.
     */
    private boolean filterGalleryVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        this.interstitial = new InterstitialManager(this);

        // FilterManager.mode is static and ActivityGallery sets it to 2, so the activity created
        // last decides its value.
        FilterManager.mode = 1;
        // seekbar setup
        intensitySeekBar = (SeekBar) findViewById(R.id.seekBar);
        intensitySeekBar.setOnSeekBarChangeListener(this);

        // Button Clicks
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.Btn_random).setOnClickListener(this);
        findViewById(R.id.button_capture).setOnClickListener(this);
        findViewById(R.id.btn_timer).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);

        timerText = (TextView) findViewById(R.id.timer);

        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));

        // Camera setup
        cameraManager = new CameraManager(this);
        // Must be built after cameraManager, because CameraController's cameraIndex initializer
        // calls cameraManager.getCameraCount().
        cameraController = new CameraController();

        View switchCameraBtn = findViewById(R.id.img_switch_camera);
        switchCameraBtn.setOnClickListener(this);
        // Switching needs both a front and a back camera; otherwise the switch button is removed
        // from the layout.
        if (!cameraManager.hasFrontCamera() || !cameraManager.hasBackCamera()) {
            switchCameraBtn.setVisibility(View.GONE);
        }

        imageGallery = (Gallery) findViewById(R.id.imageGallery);
        imageGallery.setAdapter(new PreviewAdapter(this));
        imageGallery.setOnItemClickListener(this);

        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened here rather than in onCreate, pairing with the release in onPause,
        // so it is held only while the activity is in the foreground.
        cameraController.resumePreview();
        paused = false;
    }

    @Override
    protected void onPause() {
        // The Timer is cancelled here, but a capture Runnable already posted by startCountdown
        // still fires later; the paused flag set below makes it skip the capture.
        cameraController.pausePreview();
        stopCountdown();
        paused = true;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_switch_camera:
                cameraController.switchCamera();
                break;

            case R.id.btn_gallery:
                startActivity(new Intent(getApplication(), ActivityGallery.class));
                break;

            case R.id.button_capture:
                startCountdown();
                break;

            case R.id.btn_timer:
                // Each press advances the mode and shows its icon: 1→2 shows the 2-second icon,
                // 2→3 the 5-second icon, 3→4 shows the off icon and wraps to 1.
                timerMode++;
                if (timerMode == 2) {
                    findViewById(R.id.btn_timer).setBackgroundResource(R.drawable.btn_timer_2min);
                }
                else if (timerMode == 3) {
                    findViewById(R.id.btn_timer).setBackgroundResource(R.drawable.btn_timer_5min);
                }
                else if (timerMode == 4) {
                    findViewById(R.id.btn_timer).setBackgroundResource(R.drawable.btn_timer_off);
                    timerMode = 1;
                }
                break;

            case R.id.btn_filter:
                if (filterGalleryVisible) {
                    filterGalleryVisible = false;
                } else {
                    filterGalleryVisible = true;
                }
                if (filterGalleryVisible)
                    findViewById(R.id.FilterGallery).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.FilterGallery).setVisibility(View.GONE);
                break;

            case R.id.Btn_random:
                // Random index 0 to 39 inclusive, passed to FilterManager.apply in place of a
                // gallery position.
                final int randNum = new Random().nextInt(40);
                FilterManager.apply(ActivityCamera.this, new FilterCallback() {
                    @Override
                    public void onFilterSelected(GPUImageFilter filter) {
                        // The filter is replaced only when none is set yet or the new one has a
                        // different class, so choosing the same filter type again keeps the
                        // existing instance and its intensity. A null result is taken only while
                        // no filter is set.
                        if (currentFilter == null ||
                                (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
                            currentFilter = filter;
                            gpuImage.setFilter(currentFilter);
                            filterHolder = new FilterHolder(currentFilter);
                        }
                    }
                }, randNum);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Both volume keys are consumed for every action (returning true), so on this screen they
        // do not change the volume. Each starts a countdown on ACTION_DOWN. All other keys go to
        // the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (volumeKeyPressed == false) {
                        volumeKeyPressed = true;
                        startCountdown();

                    }
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (volumeKeyPressed == false) {
                        volumeKeyPressed = true;
                        startCountdown();

                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Ticks from a Timer at 0 ms and then every 1000 ms, each posting a blink and the current
     * countdownSeconds to the main thread. A separate delayed Runnable stops the ticking and
     * captures. Example with timerMode 3: the ticks show 5, 4, 3, 2, 1, and capture starts at 5000
     * ms. The Timer is scheduled before countdownSeconds is set, but this method runs on the main
     * thread, so the first tick's posted Runnable runs only after it returns and sees the new
     * value.
     */
    private void startCountdown() {
        // A press while a countdown runs is ignored, so one countdown and one capture run at a time.
        if (countdownTimer != null) {
            return;
        }
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    public void run() {
                        timerText.startAnimation(blinkAnimation);
                        timerText.setText(String.valueOf(countdownSeconds));
                        // At 0 the text is cleared instead of showing "0", and the count is not
                        // lowered further.
                        if (countdownSeconds == 0) {
                            timerText.setText(null);
                        }
                        if (countdownSeconds > 0) {
                            countdownSeconds--;
                        } else {
                            timerText.setText(null);
                        }
                    }
                });
            }
        };

        countdownTimer.schedule(countdownTask, 0, 1000);

        // Delay in milliseconds before capture. Mode 1 leaves it at 0 and leaves countdownSeconds
        // unchanged.
        int delay = 0;
        if (timerMode == 0) {
            timerText.setText(null);
        } else if (timerMode == 2) {
            delay = 2000;
            countdownSeconds = 2;
        } else if (timerMode == 3) {
            delay = 5000;
            countdownSeconds = 5;
        }

        // The Handler is bound to the calling main thread, so the capture and its view updates run
        // there after the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                timerText.setText(null);
                // Stops the ticks and clears the busy flag before capturing, so a later press can
                // start a new countdown.
                stopCountdown();
                if (!paused) {
                    Camera.Parameters param = cameraController.camera.getParameters();
                    String focusMode = param.getFocusMode();
                    // In continuous-picture mode, which startPreview sets when the camera supports
                    // it, the camera keeps focusing by itself and capture is immediate. Otherwise
                    // one autofocus pass runs, and the picture is taken whether or not focusing
                    // succeeded.
                    if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        takePicture();
                    }
                    else {
                        cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {

                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                takePicture();
                            }
                        });
                    }
                }

            }
        }, delay);

    }

    /**
     * Does nothing when no countdown is running, so it can be called from onPause, onStop and the
     * capture Runnable in any order. It does not cancel the delayed capture Runnable.
     */
    public final void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    final void takePicture() {

        Camera.Parameters params = cameraController.camera.getParameters();
        // The picture size, where the camera supports it, and the 90-degree rotation are applied
        // before every capture. Supported sizes are also logged.
        if (params.getSupportedPictureSizes().contains(cameraController.camera.new Size(1920, 1080))) {
            // contains matches a newly built Size because Camera.Size equality compares width and
            // height.
            params.setPictureSize(1920, 1080);
        }
        // A fixed 90-degree JPEG rotation, whichever camera is open and however the device is
        // held.
        params.setRotation(90);
        cameraController.camera.setParameters(params);

        List<Camera.Size> sizes = cameraController.camera.getParameters().getSupportedPictureSizes();
        for (Camera.Size s : sizes) {
            Log.i("ASDF", "Supported: " + s.width + "x" + s.height);
        }

        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                File pictureFile;
                // Raw files are named to the second, so two captures in the same second write to
                // the same path, and the second write overwrites the first.
                File pictureStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
                // The directory is created on first use. If mkdirs fails, pictureFile stays null
                // and the callback returns below without saving or opening the share screen.
                if (!pictureStorage.exists()) {
                    if (!pictureStorage.mkdirs()) {
                        Log.d("MyCameraApp", "failed to create directory");
                        pictureFile = null;
                    }
                    else {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        pictureFile = new File(pictureStorage.getPath() + File.separator + "IMG_"
                                + timeStamp + ".jpg");
                        lastPhotoFile = pictureFile;
                    }
                }
                else {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    pictureFile = new File(pictureStorage.getPath() + File.separator + "IMG_"
                            + timeStamp + ".jpg");
                    lastPhotoFile = pictureFile;
                }

                if (pictureFile == null) {
                    Log.d("ASDF", "Error creating media file, check storage permissions");
                    return;
                }

                // The stream is closed in finally even if the write fails. Any I/O failure is
                // logged and ends the callback, so no filtered copy is made.
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);

                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    Log.d("ASDF", "File not found: " + e.getMessage());
                    return;
                } catch (IOException e) {
                    Log.d("ASDF", "Error accessing file: " + e.getMessage());
                    return;
                }

                // Decodes the full-size JPEG back from disk with no downsampling.
                Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());

                String folderName = getResources().getString(R.string.app_name);
                // imagePath is built by hand from the same folder and file names given to
                // saveToPictures, and it is what ActivityShare receives.
                final String filename = System.currentTimeMillis() + ".jpg";
                final String imagePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + "/" + folderName + "/" + filename;

                final GLSurfaceView view = (GLSurfaceView) findViewById(R.id.surfaceView);
                view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                // Only landscape bitmaps are turned 90 degrees clockwise, so a 1920x1080 decode
                // becomes 1080x1920; portrait or square bitmaps are kept as they are.
                if (bitmap.getWidth() > bitmap.getHeight()){
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

                // GPUImage saves the bitmap with the current filter applied, and the listener runs
                // once that save has completed.
                gpuImage.saveToPictures(bitmap, folderName, filename, new GPUImage.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(Uri uri) {

                        // The path goes to ActivityShare as a string under the "imageUri" key. The
                        // interstitial is shown after the share screen starts, and then the raw
                        // file is deleted; any exception from the delete is ignored.
                        Intent intent = new Intent(ActivityCamera.this, ActivityShare.class);
                        intent.putExtra("imageUri", imagePath);
                        startActivity(intent);
                        ActivityCamera.this.interstitial.showAd();

                        try {
                            if (lastPhotoFile.exists())
                                lastPhotoFile.delete();
                        } catch (Exception e) {

                        }

                    }
                });
            }
        });
    }

    /**
     * Holds the one open Camera. Every switch releases the current camera before the next one is
     * opened, and startPreview passes the open camera to GPUImage.
     */
    private final class CameraController {
        /**
         * Starts at 1, or at 0 where there is only one camera, and is kept across pause/resume, so
         * the preview reopens the camera last used.
         */
        private int cameraIndex = cameraManager.getCameraCount() > 1 ? 1 : 0;

        /**
         * Null between releaseCamera and the next startPreview.
         */
        private Camera camera;

        public void resumePreview() {
            startPreview(cameraIndex);
        }

        public void pausePreview() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // Cycles through all cameras; with two cameras the index goes 1→0→1.
            cameraIndex = (cameraIndex + 1) % cameraManager.getCameraCount();
            startPreview(cameraIndex);
        }

        private void startPreview(int cameraId) {
            // openCamera returns null instead of throwing when the camera cannot be opened.
            camera = openCamera(cameraId);
            Camera.Parameters parameter = camera.getParameters();
            // The preview size is set only where the camera supports it.
            if (parameter.getSupportedPreviewSizes().contains(camera.new Size(720, 480))) {
                parameter.setPreviewSize(720, 480);
            }
            // Continuous-picture focus is chosen whenever the camera lists it; startCountdown's
            // capture path checks for it to skip autofocus.
            boolean isContinuousPictureSupported = parameter.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            if (isContinuousPictureSupported) {
                parameter.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameter);

            // Preview rotation from the display rotation and the camera's mounting orientation
            int degrees;
            switch (ActivityCamera.this.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
            CameraManager.CameraParams info = new CameraManager.CameraParams();
            cameraManager.getCameraInfo(cameraIndex, info);
            // The front camera adds the display rotation because its preview is mirrored, and the
            // back camera subtracts it. Example: front camera with orientation 270 on a display at
            // 0 gives 270; back camera with orientation 90 on a display at 90 gives (90 - 90 +
            // 360) % 360 = 0.
            int rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (degrees + info.orientation) % 360
                    : (info.orientation - degrees + 360) % 360;

            CameraManager.CameraParams params = new CameraManager.CameraParams();
            cameraManager.getCameraInfo(cameraIndex, params);
            // Camera info is read for cameraIndex, which equals cameraId at each call here. Only
            // the front camera's preview is mirrored horizontally, and no camera's preview is
            // flipped vertically.
            boolean horizontalReversal = params.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            gpuImage.setUpCamera(camera, rotation, horizontalReversal, false);
        }

        private Camera openCamera(int cameraId) {
            Camera ca = null;
            try {
                ca = cameraManager.openCamera(cameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ca;
        }

        /**
         * The preview callback is cleared before release, so GPUImage receives no more frames from
         * this camera. The field is set to null afterwards.
         */
        private void releaseCamera() {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Raw seek bar progress goes straight to setIntensity; no requestRender is issued here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (filterHolder != null) {
            this.filterHolder.setIntensity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped gallery position selects the filter, using the same replacement rule as the
        // random button.
        FilterManager.apply(ActivityCamera.this, new FilterCallback() {
            @Override
            public void onFilterSelected(GPUImageFilter filter) {
                if (currentFilter == null ||
                        (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
                    currentFilter = filter;
                    gpuImage.setFilter(currentFilter);
                    filterHolder = new FilterHolder(currentFilter);
                }
            }
        }, position);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopCountdown already ran in onPause; calling it again here does nothing.
        stopCountdown();
    }

}
