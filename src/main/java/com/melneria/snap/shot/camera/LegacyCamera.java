/*
 * Camera backend for levels below Gingerbread, where only the default camera is reachable. The
 * count is 0 or 1 by the camera feature flag, openCamera ignores the id, and the info always
 * reports a back-facing camera at orientation 90.
 */
package com.melneria.snap.shot.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.melneria.snap.shot.camera.CameraManager.CameraBackend;
import com.melneria.snap.shot.camera.CameraManager.CameraParams;

public final class LegacyCamera implements CameraBackend {
	private final Context context;

	public LegacyCamera(Context context) {
		this.context = context;
	}

	@Override
	public final int getCameraCount() {
		return hasCamera() ? 1 : 0;
	}

	@Override
	public final Camera openCamera(int cameraId) {
		return Camera.open();
	}

	@Override
	public final boolean hasCameraFacing(int facing) {
		// A front camera is never reported; a back camera exists only when the feature flag is
		// set.
		return facing == Camera.CameraInfo.CAMERA_FACING_BACK ? hasCamera() : false;
	}

	@Override
	public final void getCameraInfo(int cameraId, CameraParams params) {
		params.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		params.orientation = 90;
	}

	private boolean hasCamera() {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}
}
