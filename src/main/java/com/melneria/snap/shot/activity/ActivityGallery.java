/*
 * Lets the user pick an image with ACTION_PICK, shows it in a GPUImageView sized to the image's
 * aspect ratio, and applies filters chosen from a gallery strip or at random, with intensity from
 * a seek bar. onCreate wires the views, loads a banner ad and starts the picker at once.
 * onActivityResult reads only the picked image's bounds, sizes mainLayout, and loads the Uri into
 * the view. Saving goes through saveToPictures with this activity as listener. onPictureSaved
 * records the saved path in the static imagePath, which the share button requires before sending
 * GPUImage.Imagefile. Cancelling the picker finishes the activity.
 */
package com.melneria.snap.shot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melneria.snap.shot.FilterManager;
import com.melneria.snap.shot.FilterManager.FilterCallback;
import com.melneria.snap.shot.FilterManager.FilterHolder;
import com.melneria.snap.shot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 
 * Activity to import images from gallery and apply filter effects.
 * Alongwith that google's AdMob is also implemented
 */

public class ActivityGallery extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener, GPUImage.OnPictureSavedListener {

    private GPUImageView imageView;

    // scaled dimension according to phone
    float scaledWidth, scaledHeight;

    /**
     * Display size in pixels, filled in onActivityResult and used to size mainLayout.
     */
    private int screenWidth, screenHeight;

    private RelativeLayout mainLayout;

    private Gallery imageGallery;

    /**
     * Tracks whether galleryBar is shown; toggled by the filter button.
     */
    private boolean galleryBarVisible = true;

    /**
     * Replaced only when a filter of a different class is chosen, so its intensity survives
     * choosing the same filter type again.
     */
    private GPUImageFilter currentFilter;

    InterstitialManager interstitial;

    private FilterHolder filterHolder;

    /**
     * Null until the first save. Because it is static, once set it persists for later instances of
     * this activity.
     */
    public static String imagePath = null;

    public static SeekBar intensitySeekBar;

    private Uri savedUri = null;

    private Point screenSize;

    private Display display;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        this.interstitial = new InterstitialManager(this);

        // Shared static mode; ActivityCamera sets it to 1.
        FilterManager.mode = 2;

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // seekbar setup
        intensitySeekBar = (SeekBar) findViewById(R.id.seekBar);
        intensitySeekBar.setOnSeekBarChangeListener(this);

        // Button Clicks
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_random).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);

        imageGallery = (Gallery) findViewById(R.id.imageGallery);
        imageGallery.setAdapter(new PreviewAdapter(this));
        imageGallery.setOnItemClickListener(this);

        Intent pickImgIntent = new Intent(Intent.ACTION_PICK);
        pickImgIntent.setType("image/*");
        // Request code 1 is the only code onActivityResult handles itself.
        startActivityForResult(pickImgIntent, 1);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    final Uri uri = data.getData();
                    String[] columns = {
                            MediaStore.Images.Media.DATA
                    };
                    BitmapFactory.Options bo = new BitmapFactory.Options();
                    // With inJustDecodeBounds, the decode calls below fill only outWidth and
                    // outHeight and load no pixels.
                    bo.inJustDecodeBounds = true;
                    // Resolves the picked Uri to a file path through the DATA column. If the
                    // cursor or the column is missing, or the value is null, imgPath stays null and
                    // the bounds are read from the Uri's own stream.
                    Cursor cur = managedQuery(uri, columns, null, null, null);
                    String imgPath = null;
                    if (cur != null) {
                        int colIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                        cur.moveToFirst();
                        if (colIndex >= 0) {
                            imgPath = cur.getString(colIndex);
                        }
                    }
                    if (imgPath != null) {
                        BitmapFactory.decodeFile(imgPath, bo);
                    } else {
                        try {
                            InputStream in = getContentResolver().openInputStream(uri);
                            BitmapFactory.decodeStream(in, null, bo);
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // image original dimension
                    int height = bo.outHeight;
                    int width = bo.outWidth;

                    display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();
                    screenSize = new Point();
                    // APIs above 12 use getSize; older ones use the deprecated getWidth and
                    // getHeight.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                        display.getSize(screenSize);
                        screenWidth = screenSize.x;
                        screenHeight = screenSize.y;
                    }
                    else {
                        screenWidth = display.getWidth();
                        screenHeight = display.getHeight();
                    }

                    if (width < height) { // Portrait image
                        // The portrait height is the screen height minus 160 px, and the width
                        // keeps the image ratio. Example: 1000x2000 on a 1280 px tall screen gives
                        // 1120 high and 0.5 × 1120 = 560 wide.
                        scaledWidth = (float) width / height * (screenHeight - 160);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) scaledWidth,
                                screenHeight - 160);
                        // RelativeLayout.TRUE turns the centering rule on.
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        mainLayout.setLayoutParams(layoutParams);
                    }
                    else if (width == height) { // Square image
                        // A square image gets a screenWidth by screenWidth container.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        mainLayout.setLayoutParams(layoutParams);
                    }
                    else { // Landscape image
                        // The landscape width fills the screen, and the height keeps the image
                        // ratio. Example: 4000x3000 on a 1080 px wide screen gives 0.75 × 1080 =
                        // 810 high.
                        scaledHeight = (float) height / width * screenWidth;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) scaledHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        mainLayout.setLayoutParams(layoutParams);
                    }
                    // Load Image
                    imageView = (GPUImageView) findViewById(R.id.gpuimage);
                    // The view loads the image itself from the Uri; the bounds read above only
                    // size its container.
                    imageView.setImage(uri);

                    interstitial.showAd();
                } else {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Named by the current milliseconds in a folder named after app_name. The save
                // completes asynchronously into onPictureSaved, while the interstitial is
                // requested right away.
                final String filename = System.currentTimeMillis() + ".jpg";
                final String folderName = getResources().getString(R.string.app_name);
                imageView.saveToPictures(folderName, filename, this);
                interstitial.showAd();
                break;

            case R.id.btn_gallery:
                // Finishing and restarting with the same Intent creates a new instance whose
                // onCreate opens the picker again.
                final Intent intent = getIntent();
                finish(); // finish this screen
                startActivity(intent); // reopen
                break;

            // Show or hide gallery bar
            case R.id.btn_filter:
                if (galleryBarVisible) {
                    galleryBarVisible = false;
                    findViewById(R.id.galleryBar).setVisibility(View.GONE);
                }
                else {
                    galleryBarVisible = true;
                    findViewById(R.id.galleryBar).setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_share:
                // Sharing requires that a save has set imagePath. The file sent is
                // GPUImage.Imagefile, passed as a file Uri through a chooser.
                if (imagePath != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(GPUImage.Imagefile));
                    startActivity(Intent.createChooser(shareIntent, "Share Image!"));
                } else {
                    Toast.makeText(getApplication(), "First Save the Image", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_random:
                // Random index 0 to 39 inclusive, used like a gallery position.
                final int randNum = new Random().nextInt(40);
                FilterManager.apply(ActivityGallery.this, new FilterCallback() {

                    @Override
                    public void onFilterSelected(GPUImageFilter filter) {

                        if (currentFilter == null ||
                                (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
                            currentFilter = filter;
                            imageView.setFilter(currentFilter);
                            filterHolder = new FilterHolder(currentFilter);
                        }
                        // The view is redrawn even when the filter was kept, so the still image is
                        // refreshed after every choice.
                        imageView.requestRender();
                    }
                }, randNum);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPictureSaved(Uri uri) {
        // The saved path is read from GPUImage.Imagefile; the Uri is used only in the toast.
        imagePath = GPUImage.Imagefile.getAbsolutePath();
        Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (filterHolder != null) {
            this.filterHolder.setIntensity(progress);
        }

        // Redraws the still image so the new intensity becomes visible.
        imageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position selects the filter by the same replacement rule as the random
        // button, followed by a redraw.
        FilterManager.apply(ActivityGallery.this, new FilterCallback() {

            @Override
            public void onFilterSelected(GPUImageFilter filter) {

                if (currentFilter == null ||
                        (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
                    currentFilter = filter;
                    imageView.setFilter(currentFilter);
                    filterHolder = new FilterHolder(currentFilter);
                }
                imageView.requestRender();
            }
        }, position);
    }
}
