/*
 * Entry screen that loads a banner ad, sets up an interstitial and routes its two buttons to the
 * camera and gallery screens. On Android 6.0 and later, each button first checks the runtime
 * permissions its screen needs. When they are granted the screen opens at once. When the system
 * asks for a rationale, a custom dialog points the user to app settings; otherwise the missing
 * permissions are requested. Below 6.0 permissions are granted at install, so the screens open
 * directly.
 */
package com.melneria.snap.shot.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.melneria.snap.shot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityLauncher extends Activity implements View.OnClickListener {
	InterstitialManager interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);

		// Initialize the Interstitial Ad
		interstitial = new InterstitialManager(ActivityLauncher.this);

		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// The camera screen needs both storage read access and the camera, so either one
				// missing blocks it.
				int storagePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
				int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
				if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED || cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
					// Storage is tested for a rationale before the camera; either case leads to
					// the same settings dialog.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						showPermissionDialog();
					} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
						showPermissionDialog();
					} else {
						// Only the missing set is requested: the camera alone under code 111 when
						// storage is already held, both under code 113 otherwise, so the result
						// can be told apart by its code.
						if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 111);
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 113);
						}
					}
				} else {
					startActivity(new Intent(ActivityLauncher.this,
							ActivityCamera.class));
				}
			} else {
				// Open camera screen
				startActivity(new Intent(ActivityLauncher.this,
						ActivityCamera.class));
			}
			break;
		case R.id.btn_gallery:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// The gallery only reads images, so storage is the sole permission checked, and it
				// is requested under code 112.
				int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						showPermissionDialog();
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
					}
				} else {
					startActivity(new Intent(ActivityLauncher.this,
							ActivityGallery.class));
				}
			} else {
				// Open Gallery screen
				startActivity(new Intent(ActivityLauncher.this,
						ActivityGallery.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a title-less dialog that cannot be dismissed with back or an outside touch, so the
	 * user must pick cancel or settings.
	 */
	private void showPermissionDialog() {
		final Dialog dialog = new Dialog(this, R.style.alert_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.btn_permission_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.btn_permission_dialog_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A package-scheme Uri built from this app's package name opens its details page
				// in system settings, where denied permissions can be granted; NEW_TASK starts
				// settings in its own task.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
