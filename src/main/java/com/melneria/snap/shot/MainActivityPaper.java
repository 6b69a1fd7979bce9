/*
 * Runs the photo editing screen: it decodes the image at the path in the starting intent, scales
 * it to the display and shows it as the background of mainLayout, with a PhotoSortrView layered on
 * top for added text and sticker images. Buttons open the text and sticker screens, whose OK
 * results chain into each other. Filter picks from the gallery or the random button go through
 * FilterManager to switchFilterTo, which renders originalBitmap offscreen with GPUImage and swaps
 * the background. Saving snapshots mainLayout to a temp PNG, copies it to a numbered file and
 * opens ActivityShare with that path. The activity instance, mImages, photoSorter and the bitmaps
 * are static so that the static addImage can reach them, which means onCreate must finish before
 * addImage is called.
 */
package com.melneria.snap.shot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melneria.snap.shot.activity.ActivityShare;
import com.melneria.snap.shot.activity.InterstitialManager;
import com.melneria.snap.shot.activity.PreviewAdapter;
import com.melneria.snap.shot.controller.ImageEntity;
import com.melneria.snap.shot.controller.MultiTouchEntity;
import com.melneria.snap.shot.multitouch.photosortr.PhotoSortrView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class MainActivityPaper extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set only at the end of onCreate, so getInstance returns null until the first screen has
     * finished creating.
     */
    private static MainActivityPaper instance = null;

    public static MainActivityPaper getInstance() {
        return instance;
    }

    InterstitialManager interstitial;
    public File imageFile = null;
    /**
     * Read from the "IntentValue" extra; 1 shows the filter button, and any other value hides both
     * the filter and random buttons.
     */
    private int selectionType = 1;
    /**
     * Mirrors the "Help1" preference: the help dialog is shown while it is below 2, so it appears
     * on the first two launches only (0 to 1, then 1 to 2, then skipped).
     */
    private int helpShownCount = 0;
    SharedPreferences helpSharedPreferences;
    SharedPreferences.Editor helpSharedPreferencesEditor;

    public static final int SUCCESS = 200;
    public static final int TAG_TEXT = 1;
    public static final int TAG_STICKER = 2;
    public static final int TAG_TEXTURE = 3;
    public static final String PHOTO_FILE_NAME = "Text_Studio_";
    public static final String TEMP_PHOTO_FILE_NAME = "Text_studio_1.jpg";

    private RelativeLayout mainLayout; // primary layout is contain all layout
    private File mFileTemp1;
    /**
     * Shared list of overlay images; onCreate clears it so each new editing session starts with no
     * overlays, and addImage appends to it.
     */
    public static ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();
    static PhotoSortrView photoSorter;
    /**
     * Latest filtered result from switchFilterTo, replaced on every filter change.
     */
    public static Bitmap filterBmp = null;

    /**
     * Unfiltered, display-sized base returned by resizeImage; every filter is applied to this
     * bitmap, so filters replace each other instead of stacking.
     */
    public static Bitmap originalBitmap = null;
    private Gallery filterGallery;
    private GPUImageFilter mFilter;

    private final String TAG = this.getClass().getSimpleName();
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        interstitial = new InterstitialManager(MainActivityPaper.this);

        helpSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        helpSharedPreferencesEditor = helpSharedPreferences.edit();

        helpShownCount = helpSharedPreferences.getInt("Help1", 0);

            if (helpShownCount < 2) {
                Help1_Activity help1 = new Help1_Activity(
                        MainActivityPaper.this);
                help1.setCancelable(true);
                help1.show();

                helpSharedPreferencesEditor.putInt("Help1", ++helpShownCount);
                helpSharedPreferencesEditor.commit();
            }

            findViewById(R.id.btn_text);
            findViewById(R.id.btn_text).setOnClickListener(this);
            findViewById(R.id.btn_sticker).setOnClickListener(this);
            findViewById(R.id.btn_save).setOnClickListener(this);
            findViewById(R.id.btn_random).setOnClickListener(this);
            findViewById(R.id.btn_filter).setOnClickListener(this);

            filterGallery = (Gallery) findViewById(R.id.filterGallery);
            filterGallery.setAdapter(new PreviewAdapter(MainActivityPaper.this));
            filterGallery.setOnItemClickListener(this);

            mFilter = new GPUImageFilter();
            mRenderer = new GPUImageRenderer(mFilter);

            mainLayout = (RelativeLayout) findViewById(R.id.bgLayout);

            selectionType = this.getIntent().getExtras().getInt("IntentValue");

            display = ((WindowManager) getBaseContext().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();

            size = new Point();
            // getSize exists only above HONEYCOMB_MR1, so older platforms fall back to the
            // display's getWidth and getHeight.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                display.getSize(size);
                displayWidth = size.x;
                displayHeight = size.y;

            } else {
                displayWidth = display.getWidth();
                displayHeight = display.getHeight();

            }

            // This must run after mainLayout, displayWidth and displayHeight are assigned, because
            // resizeImage sizes mainLayout from them. It assumes the starting intent carries
            // extras.
            originalBitmap = resizeImage(this.getIntent().getExtras()
                    .getString("ImageUri"));
            if (selectionType == 1) {
                findViewById(R.id.btn_filter).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_filter).setVisibility(View.GONE);
                findViewById(R.id.btn_random).setVisibility(View.GONE);

            }

            photoSorter = (PhotoSortrView) findViewById(R.id.photoSorter);
            photoSorter.setVisibility(View.VISIBLE);
            photoSorter.invalidate();
            mImages.clear();


        instance = this;
        createDir();
    }

    private Display display;
    private int displayWidth, displayHeight;
    /**
     * Not drawn in the code here; it keeps the flip flags that offscreen renders copy, and it is
     * updated with the latest filter and image after each render.
     */
    private GPUImageRenderer mRenderer;
    private Point size;

    /**
     * Decodes in two passes: first only the bounds, to choose a power-of-two sample size that
     * keeps the decoded image within twice the display, then the pixels. For example, a 4000x3000
     * file on a 1080x1920 display halves once to 2000x1500 (2000 is not above 2160), giving scale
     * 2. The bitmap is then fitted and center-cropped with extractThumbnail, mainLayout is resized
     * and centered to match, and the result is set as its background. If decoding fails, the
     * background drawable wraps a null bitmap and null is returned.
     */
    private Bitmap resizeImage(String uri) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();

        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, o);

        int originalWidth = o.outWidth;
        int originalHeight = o.outHeight;
        int scale = 1;
        while (true) {
            if (originalWidth > displayWidth * 2 || originalHeight > displayHeight * 2) {
                originalWidth /= 2;
                originalHeight /= 2;
                scale *= 2;
            } else
                break;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        Bitmap bitmap = BitmapFactory.decodeFile(uri, o2);
        if (bitmap != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // For a landscape image, the width fills the display and the height keeps the
                // aspect ratio. For example, 2000x1500 at displayWidth 1080 gives a height of 810.
                float scaledHeight = (bitmap.getHeight() / (float) bitmap.getWidth()) * displayWidth;
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, displayWidth,
                        (int) scaledHeight);

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(displayWidth,
                        (int) scaledHeight);
                layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mainLayout.setLayoutParams(layout);
            } else {
                // For a portrait or square image, the height is three quarters of the display
                // height, leaving a quarter free. For example, displayHeight 1920 gives 1440, so a
                // 1500x2000 bitmap becomes 1080 wide.
                int subHeight = displayHeight / 4;
                float scaledWidth = ((float) bitmap.getWidth() / bitmap.getHeight())
                        * (displayHeight - subHeight);

                bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) scaledWidth,
                        displayHeight - subHeight);

                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams((int) scaledWidth,
                        displayHeight - subHeight);
                layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                mainLayout.setLayoutParams(layout);

            }
        }
        // A square image has gone through the portrait branch above and is cropped again here to a
        // displayWidth square. The layout keeps the size set in that branch.
        if (bitmap != null && bitmap.getWidth() == bitmap.getHeight()) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, displayWidth, displayWidth);
        }
        BitmapDrawable bd = new BitmapDrawable(bitmap);

        mainLayout.setBackgroundDrawable(bd);

        return bitmap;
    }

    /**
     * Chooses where saveImage writes its temporary snapshot: the app's temp folder on external
     * storage when it is mounted, otherwise the app's internal files folder. Opening and closing a
     * stream creates or empties the file at once.
     */
    private void createDir() {
        // Create a temporary image
        String fPath = Environment.getExternalStorageDirectory().toString();
        File file = new File(fPath + "/" + getString(R.string.app_name)
                + "/temp");
        file.mkdirs();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            imageFile = new File(fPath + "/" + getString(R.string.app_name)
                    + "/temp/", TEMP_PHOTO_FILE_NAME);
            try {
                new FileOutputStream(imageFile).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imageFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    /**
     * Text and sticker start their screens with request codes that onActivityResult reads back;
     * both hide the filter gallery first so it does not stay open behind them. Each of text,
     * sticker and save also asks the interstitial manager to show an ad.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text:
                filterGallery.setVisibility(View.GONE);
                startActivityForResult(new Intent(MainActivityPaper.this,
                        TextActivity.class), TAG_TEXT);
                interstitial.showAd();
                break;
            case R.id.btn_sticker:
                filterGallery.setVisibility(View.GONE);
                startActivityForResult(new Intent(MainActivityPaper.this,
                        StickerActivity.class), TAG_STICKER);
                interstitial.showAd();

                break;
            case R.id.btn_save:
                filterGallery.setVisibility(View.GONE);
                saveImage();
                interstitial.showAd();

                // saveImage has already started ActivityShare, so finishing here returns to that
                // screen's back stack.
                this.finish();
                break;


            case R.id.btn_random:

                Random r = new Random();
                // Picks a filter position from 0 to 39.
                int rFilterValue = r.nextInt(40);

                // FilterManager hands back the chosen filter through this callback, which goes
                // through the same switchFilterTo path as a gallery pick.
                FilterManager.FilterCallback listener = new FilterManager.FilterCallback() {

                    @Override
                    public void onFilterSelected(final GPUImageFilter filter) {
                        switchFilterTo(filter);

                    }
                };
                FilterManager.apply(MainActivityPaper.this, listener,
                        rFilterValue);
                break;
            case R.id.btn_filter:
                filterGallery.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * On an OK result, finishing the text screen opens the sticker screen and finishing the
     * sticker screen opens the text screen. Results that are not OK are ignored, so canceling ends
     * the chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case TAG_TEXT:
                    startActivity(new Intent(MainActivityPaper.this,
                            StickerActivity.class));
                    break;
                case TAG_STICKER:
                    startActivity(new Intent(MainActivityPaper.this,
                            TextActivity.class));
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Wraps the bitmap in an ImageEntity and reloads the whole list into photoSorter, then redraws
     * it. It depends on onCreate having set both instance and photoSorter.
     */
    static void addImage(Bitmap bm) {
        mImages.add(new ImageEntity(bm));
        photoSorter.loadImages(MainActivityPaper.getInstance(), mImages);
        photoSorter.invalidate();
    }

    /**
     * The trackball or D-pad center press goes to photoSorter and is reported as handled; every
     * other key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            photoSorter.trackballClicked();
        else
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }

    /**
     * Captures mainLayout, including the overlays drawn on top, through its drawing cache after
     * laying it out at its measured size. The image is written to imageFile, then the "count"
     * preference is incremented to number the saved copy, e.g. a stored count of 4 becomes 5 and
     * gives Text_Studio_5.png. Afterwards the layout is resized to the captured bitmap, the cache
     * is turned off, the media scanner is told about the new file so it appears in the gallery,
     * and ActivityShare is opened with its absolute path under "imageUri".
     */
    protected void saveImage() {

        mainLayout.setDrawingCacheEnabled(true);

        int measuredWidth = mainLayout.getMeasuredWidth();

        int measuredHeight = mainLayout.getMeasuredHeight();
        mainLayout.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap bitmap = mainLayout.getDrawingCache(true);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            // The snapshot is written as PNG to the temp file. The .png file below is a byte copy
            // of it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        int pictureNo = settings.getInt("count", 0);

        // set new key value pair
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("count", ++pictureNo);
        editor.commit();

        // Save png image to External Storage
        String fPath = Environment.getExternalStorageDirectory().toString();
        File file = new File(fPath + "/" + getString(R.string.app_name));
        file.mkdir();

        // When storage is not mounted, the copy goes to internal storage under the bare prefix,
        // with no number or extension.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            imageSaveFile = new File(fPath + "/" + getString(R.string.app_name)
                    + "/" + PHOTO_FILE_NAME + pictureNo + ".png");
            try {
                new FileOutputStream(imageSaveFile).close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imageSaveFile = new File(getFilesDir(), PHOTO_FILE_NAME);
        }
        // copy this bitmap to external storage
        try {
            copyFile(imageFile, imageSaveFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(bitmap.getWidth(),
               bitmap.getHeight());
        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(layout);
        mainLayout.setDrawingCacheEnabled(false);
        Toast.makeText(this, "Save to : " + fPath, Toast.LENGTH_SHORT).show();
        try { //Scan file to show image in gallery
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imageSaveFile.getAbsolutePath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } catch (Exception e) {
            Log.i("inCathc Block", "Hello welcome in catch blocke");
            System.out.println("error is==" + e);
        }
        Intent shareIntent = new Intent(getApplicationContext(),
                ActivityShare.class);
        shareIntent.putExtra("imageUri", imageSaveFile.getAbsolutePath()

        );
        startActivity(shareIntent);
    }

    /**
     * Streams src into dst in 1 KB chunks until read signals the end; dst is created or
     * overwritten.
     */
    public void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        // Transfer bytes from in to out
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    // This is use to share image
    public File imageSaveFile;

    /**
     * imageSaveFile stays null until saveImage has run, so sharing before a save only shows a
     * toast. Otherwise a send intent carrying the file URI is offered through a chooser.
     */
    public void shareImage() {
        if (imageSaveFile != null) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(imageSaveFile));
            startActivity(Intent.createChooser(shareIntent, "Share Image!"));

        } else {
            Toast.makeText(this, "Save image first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The gallery position is passed on to FilterManager as the filter index, the same kind of
     * index the random button draws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterManager.apply(this, new FilterManager.FilterCallback() {
            @Override
            public void onFilterSelected(GPUImageFilter filter) {
                switchFilterTo(filter);
            }
        }, position);
    }

    /**
     * Re-renders only when the new filter is of a different class from the current one. A null
     * filter, or one of the same class as the current filter even with other settings, leaves the
     * background unchanged. Since onCreate starts mFilter as a plain GPUImageFilter, picking that
     * base class first is also ignored.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;

            filterBmp = getBitmapFilterApplied(originalBitmap);


            BitmapDrawable bd = new BitmapDrawable(filterBmp);
            mainLayout.setBackgroundDrawable(bd);
        }
    }


    /**
     * Renders the bitmap once through mFilter into an offscreen PixelBuffer of the same size and
     * reads the pixels back. The buffer is destroyed right after, so each call sets up its own GL
     * context. The offscreen renderer copies mRenderer's flip flags with normal rotation, and
     * mRenderer is then given the filter and source bitmap so later calls see the current state.
     */
    public Bitmap getBitmapFilterApplied(Bitmap bitmap) {
        // An image that could not be decoded has no bitmap to filter.
        if (bitmap == null) {
            return null;
        }
        GPUImageRenderer offscreenRenderer = new GPUImageRenderer(mFilter);

        offscreenRenderer.setRotation(Rotation.NORMAL,
                mRenderer.isFlippedHorizontally(), mRenderer.isFlippedVertically());

        PixelBuffer filterPixelBuffer = new PixelBuffer(bitmap.getWidth(),
                bitmap.getHeight());
        filterPixelBuffer.setRenderer(offscreenRenderer);

            offscreenRenderer.setImageBitmap(bitmap, false);

        Bitmap filteredBitmap = filterPixelBuffer.getBitmap();

        filterPixelBuffer.destroy();
        mRenderer.setFilter(mFilter);
        if (bitmap != null) {
            mRenderer.setImageBitmap(bitmap, false);
        }

        return filteredBitmap;
    }

    /**
     * Deletes only the temporary snapshot; the numbered copy made by saveImage is kept. Any
     * exception from the check or the delete is swallowed so teardown continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (imageFile.exists()) {
                imageFile.delete();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
