/*
 * Camera backend from Gingerbread on, using the per-id camera API. hasCameraFacing scans ids from
 * 0 up to the count and stops at the first camera with the asked facing. With zero cameras the
 * loop does not run and the result is false. getCameraInfo copies the system's facing and
 * orientation into the caller's CameraParams.
 */
package com.melneria.snap.shot.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import com.melneria.snap.shot.camera.CameraManager.CameraBackend;
import com.melneria.snap.shot.camera.CameraManager.CameraParams;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class ModernCamera implements CameraBackend {
	@Override
	public final int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	@Override
	public final Camera openCamera(int cameraId) {
		return Camera.open(cameraId);
	}

	@Override
	public final boolean hasCameraFacing(int facing) {
		int cameraId = -1;
		int count = Camera.getNumberOfCameras();

		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int index = 0; index < count; index++) {
			Camera.getCameraInfo(index, info);
			if (info.facing == facing) {
				cameraId = index;
				break;
			}
		}

		return cameraId != -1;
	}

	@Override
	public final void getCameraInfo(int cameraId, CameraParams params) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		params.facing = info.facing;
		params.orientation = info.orientation;
	}
}
