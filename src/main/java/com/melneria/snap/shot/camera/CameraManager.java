package com.melneria.snap.shot.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

/**
 * Forwards camera queries to the backend that matches the running API level.
 */
public final class CameraManager {
	private final CameraBackend backend;

	/**
	 * Picks the camera backend that fits the running API level.
	 * 
	 * @param context
	 *            used by the legacy backend to check for camera hardware
	 */
	public CameraManager(Context context) {
		// Camera ids, camera counts and CameraInfo arrived in API 9. Below that, only the default
		// camera can be opened.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			backend = new ModernCamera();
		} else {
			backend = new LegacyCamera(context);
		}

	}

	public final int getCameraCount() {
		return backend.getCameraCount();
	}

	public final Camera openCamera(int cameraId) {
		return backend.openCamera(cameraId);
	}

	public final boolean hasFrontCamera() {
		return backend.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public final boolean hasBackCamera() {
		return backend.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Fills the given params in place instead of returning a new object.
	 */
	public final void getCameraInfo(int cameraId, CameraParams params) {
		backend.getCameraInfo(cameraId, params);
	}

	/**
	 * Camera access that differs between API levels.
	 */
	public interface CameraBackend {
		int getCameraCount();

		Camera openCamera(int cameraId);

		boolean hasCameraFacing(int facing);

		void getCameraInfo(int cameraId, CameraParams params);
	}

	/**
	 * Camera Info container
	 */
	public static final class CameraParams {
		public int facing;
		public int orientation;
	}
}
