/*
 * Shows a saved photo whose file path arrives in the "imageUri" extra, scaled to fit the screen,
 * with buttons to delete, share or go back. The image is decoded at full size, and its aspect
 * ratio decides whether it is fitted to the screen height or width. Delete removes the file, asks
 * the media scanner to rescan the path and finishes. Share hands a file Uri of the same path to a
 * chooser.
 */
package com.melneria.snap.shot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melneria.snap.shot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ActivityShare extends Activity implements View.OnClickListener {
	private Uri imageUri;
	private Display display;
	private int screenWidth;
	private int screenHeight;
	private Point size;
	float height;
	float width;
	ImageView iv;
	InterstitialManager interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

		// Initialize the Interstitial Ad
		interstitial = new InterstitialManager(ActivityShare.this);

		// The flag is a static field of ActivityCamera, so this write is shared with that screen.
		ActivityCamera.volumeKeyPressed = false;

		// The Uri is built from the bare file path in the "imageUri" extra, with no scheme. Its
		// getPath() and toString() both give that path, which decodeFile and File rely on below.
		imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
		Log.d("", "myUri-===" + imageUri);
		iv = (ImageView) findViewById(R.id.image);

		// decode image size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		String filePath = null;
		Cursor cursor = managedQuery(imageUri, new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(column_index);
		}
		BitmapFactory.decodeFile(filePath, options);

		int scale = 1;

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;

		// A sample size of 1 decodes every pixel, and the raw path string is used as the file
		// name.
		Bitmap bmp = BitmapFactory.decodeFile(imageUri.toString(), o2);
		int height = bmp.getHeight();
		int width = bmp.getWidth();
		if (width > height) {
			Matrix matrix = new Matrix();
			float degrees = 270;

			matrix.postRotate(degrees);
			height = bmp.getHeight();
			width = bmp.getWidth();

		}
		display = ((WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		size = new Point();

		// Display.getSize exists from API 13, the level after HONEYCOMB_MR1; older devices use
		// getWidth and getHeight instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		// The int locals shadow the float fields, which hold the computed side. A portrait image
		// fills the screen height less 160 pixels: a 3000x4000 photo on a 1920-pixel-high screen
		// becomes 1320x1760.
		if (width < height) {
			this.width = width / (float) height * (screenHeight - 160);
			Log.i("", "width=" + this.width + "heght=" + screenHeight);
			bmp = Bitmap.createScaledBitmap(bmp, (int) this.width,
					screenHeight - 160, false);
		} else {
			// Landscape or square images fill the screen width instead: 4000x3000 on a
			// 1080-pixel-wide screen gives 1080x810, with the float height truncated to an int.
			this.height = height / (float) width * screenWidth;
			Log.i("", "width=" + screenWidth + "heght=" + this.height);
			bmp = Bitmap.createScaledBitmap(bmp, screenWidth,
					(int) this.height, false);
		}
		iv.setImageBitmap(bmp);

		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_reload).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			File imageFile = new File(imageUri.getPath());
			// Deletes only when the file exists, but the rescan below runs in either case so the
			// media index matches the disk.
			if (imageFile.exists()) {
				imageFile.delete();
			}

			// From API 14 the path goes to MediaScannerConnection with an empty completion
			// callback; older levels send the scan-file broadcast with the same Uri instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { imageUri.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});
			} else {
				Log.e("-->", " < 14");
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						imageUri));
			}
			finish();
			break;
		case R.id.btn_share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			// The shared stream is a file Uri of that path, which receiving apps can open.
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUri.getPath())));
			// The chooser lets the user pick which app receives the image.
			startActivity(Intent.createChooser(sharingIntent, "Share Image!"));
			break;
		case R.id.btn_reload:
			// Finishing returns to the screen that started this one.
			finish();
			break;
		default:
			break;
		}
	}
}
