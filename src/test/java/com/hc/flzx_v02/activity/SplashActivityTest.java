/*
 * Tests the splash screen's hand-over to MainActivity. With the permissions granted, the delay
 * passes once even across a pause and resume. Without them, the system permission dialog is
 * started first, and the answer to request code 666 leads on to MainActivity even if the first
 * permission is denied.
 */
package com.hc.flzx_v02.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The three permissions the splash screen asks for; granting all of them up front skips the
     * dialog.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void handsOverToTheMainActivityOfItsMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // the user leaves and comes back within the delay
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
        // 500 ms of looper time covers the splash delay, so the hand-over has happened by now.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Pausing and resuming must not queue a second start of MainActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void asksForPermissionsFirstAndHandsOverOnTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // 666 is the request code the splash screen uses and expects back in
        // onRequestPermissionsResult.
        assertEquals(666, request.requestCode);
        // only the system's permission dialog is started, not the main activity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The first permission is denied, yet the answer alone is enough to hand over to
        // MainActivity.
        splash.onRequestPermissionsResult(666, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
