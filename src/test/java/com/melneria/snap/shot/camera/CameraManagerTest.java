/*
 * Covers the two camera back ends. CameraManager reports whatever ShadowCamera lists at the time
 * of each call: a camera added after the manager is built is counted. LegacyCamera answers only
 * from whether the package manager reports camera hardware, and it too reads that on every call.
 */
package com.melneria.snap.shot.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void facingThatNoCameraHasIsNotFound() {
        ShadowCamera.clearCameraInfo();
        CameraManager manager = new CameraManager(context);
        // With an empty list, no back camera is found.
        assertFalse(manager.hasBackCamera());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        // The camera was added after the manager was built, so counts and facings are read on each
        // call.
        assertEquals(1, manager.getCameraCount());
        assertTrue(manager.hasBackCamera());
        assertFalse(manager.hasFrontCamera());
        CameraManager.CameraParams params = new CameraManager.CameraParams();
        // Fills the caller's params object with the facing and orientation of the given id.
        manager.getCameraInfo(0, params);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, params.facing);
        assertEquals(270, params.orientation);
    }

    @Test
    public void legacyBackendHasOneBackCameraOnlyWithCameraHardware() {
        // Built before the feature is set, which shows that the feature is read on each call.
        LegacyCamera legacy = new LegacyCamera(context);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertEquals(1, legacy.getCameraCount());
        assertTrue(legacy.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK));
        assertFalse(legacy.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT));
        CameraManager.CameraParams params = new CameraManager.CameraParams();
        // Asked for id 1 while only one camera is counted, it still answers back facing with
        // orientation 90.
        legacy.getCameraInfo(1, params);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, params.facing);
        assertEquals(90, params.orientation);

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // With the camera feature off, the count drops to 0 and no back camera is found.
        assertEquals(0, legacy.getCameraCount());
        assertFalse(legacy.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK));
    }
}
