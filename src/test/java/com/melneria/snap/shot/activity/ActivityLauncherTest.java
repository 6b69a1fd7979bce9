/*
 * Checks how ActivityLauncher gates its two buttons on runtime permissions, which start out
 * ungranted under Robolectric. Each click requests only what is still missing, and each
 * combination has its own request code. Once everything needed is granted, the click starts the
 * screen. If a permission needs a rationale, a dialog is shown instead of a request; it offers
 * cancel or the app's settings page.
 */
package com.melneria.snap.shot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.melneria.snap.shot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private ActivityLauncher launcher;

    @Before
    public void startLauncher() {
        launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
    }

    private void grant(String... permissions) {
        shadowOf(launcher.getApplication()).grantPermissions(permissions);
    }

    private PermissionsRequest click(int buttonId) {
        launcher.findViewById(buttonId).performClick();
        // Gives the last request ever made, or null if there was none; the shadow does not clear
        // it between clicks.
        return shadowOf(launcher).getLastRequestedPermission();
    }

    private Class<?> nextStarted() throws ClassNotFoundException {
        // Fails with a NullPointerException if the click started no activity.
        return Class.forName(shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startScreenShowsBannerAndBothButtons() {
        assertTrue(launcher.findViewById(R.id.adView) instanceof AdView);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btn_camera).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btn_gallery).getVisibility());
    }

    @Test
    public void cameraButtonAsksForWhatIsMissingThenOpensCamera() throws Exception {
        PermissionsRequest request = click(R.id.btn_camera);
        // With nothing granted, the camera button asks for storage then camera under 113; the list
        // comparison also checks that order.
        assertEquals(113, request.requestCode);
        assertEquals(Arrays.asList(STORAGE, CAMERA), Arrays.asList(request.requestedPermissions));

        grant(STORAGE);
        request = click(R.id.btn_camera);
        // With storage granted, only the camera permission is asked, under 111.
        assertEquals(111, request.requestCode);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));

        grant(CAMERA);
        click(R.id.btn_camera);
        // With both granted, ActivityCamera starts and no new request is made.
        assertEquals(ActivityCamera.class, nextStarted());
    }

    @Test
    public void galleryButtonAsksForStorageThenOpensGallery() throws Exception {
        PermissionsRequest request = click(R.id.btn_gallery);
        // With nothing granted, the gallery button asks for storage alone, under 112.
        assertEquals(112, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));

        grant(STORAGE);
        click(R.id.btn_gallery);
        assertEquals(ActivityGallery.class, nextStarted());
    }

    @Test
    public void permissionDialogCancelClosesAndSettingsOpensAppDetails() {
        shadowOf(launcher.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // A camera rationale makes the button show the dialog instead of making a request.
        assertEquals(null, click(R.id.btn_camera));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and starts nothing.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());

        launcher.findViewById(R.id.btn_gallery).performClick();
        // The gallery button still sends a plain request, because only CAMERA needs a rationale at
        // this point.
        assertEquals(112, shadowOf(launcher).getLastRequestedPermission().requestCode);
        shadowOf(launcher.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        launcher.findViewById(R.id.btn_gallery).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_permission_dialog_setting).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.melneria.snap.shot", settings.getDataString());
        // The settings button opens this package's details page in a new task and closes the
        // dialog.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
