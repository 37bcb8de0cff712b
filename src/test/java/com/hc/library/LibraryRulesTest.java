/*
 * Robolectric tests of the permission helper and of BaseActivity, the screen base class, checking
 * the behaviour they show from outside. The first test follows a request through its rationale
 * dialog: the positive button sends the request, an empty rationale skips the dialog, and the
 * negative button reaches the activity as a denial. The second splits result codes into granted
 * and denied lists, then checks that a denial in the activity opens a dialog whose button starts
 * this app's settings screen. The third checks which registered listeners hear start and stop.
 * Each test builds its own activity.
 */
package com.hc.library;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.hc.library.base.BaseActivity;
import com.hc.library.lifecycle.LifecycleListener;
import com.hc.library.permission.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library rules the screens rest on: permissions and the activity's lifecycle registry.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * LOCATION is granted in the first test and CAMERA is not, so asking for both gives a mixed
     * case.
     */
    private static final String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    @Test
    public void aRationaleIsAskedFirstAndItsCancelCountsAsDenied() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LOCATION);
        // The check is false although LOCATION is granted, so one missing permission is enough to
        // fail it.
        assertFalse(PermissionHelper.hasPermissions(app, LOCATION, CAMERA));
        // Marking CAMERA as needing a rationale makes the helper show the dialog instead of
        // requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        PermissionHelper.requestPermissions(activity, "需要相机的权限", 7, CAMERA);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要相机的权限", shadowOf(rationale).getMessage().toString());
        // Nothing is requested while the rationale is still open.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the request is read back.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));

        // with no rationale text the request goes out at once
        PermissionHelper.requestPermissions(activity, "", 8, CAMERA);
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The latest dialog is still the first rationale, so no new dialog was made.
        assertSame(rationale, ShadowAlertDialog.getLatestAlertDialog());

        // cancelling the rationale reaches the activity as a denial: its help dialog shows
        PermissionHelper.requestPermissions(activity, "需要相机的权限", 9, CAMERA);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("帮助", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The code is still 8 from the earlier call, so cancelling sent no request.
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theResultIsSplitIntoGrantedAndDenied() {
        final List<String> calls = new ArrayList<>();
        PermissionHelper.PermissionCallback recorder = new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                calls.add(requestCode + " granted " + perms);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                calls.add(requestCode + " denied " + perms);
            }
        };
        // Code 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED: LOCATION and "c" go to the
        // granted list and CAMERA to the denied one, each in input order; the trailing null does
        // not stop the recorder being called.
        PermissionHelper.dispatchResult(5, new String[]{LOCATION, CAMERA, "c"}, new int[]{0, -1, 0}, recorder, null);
        // When everything is granted, only the granted callback runs; no denied call with an empty
        // list is made.
        PermissionHelper.dispatchResult(6, new String[]{CAMERA}, new int[]{0}, recorder);
        assertEquals(Arrays.asList("5 granted [" + LOCATION + ", c]", "5 denied [" + CAMERA + "]",
                "6 granted [" + CAMERA + "]"), calls);

        // BaseActivity hands its own results on: a denial shows the help dialog, whose
        // settings button opens this app's system settings
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // With every permission granted, no dialog appears.
        activity.onRequestPermissionsResult(5, new String[]{LOCATION}, new int[]{0});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onRequestPermissionsResult(5, new String[]{LOCATION, CAMERA}, new int[]{0, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void theRegistryCallsItsListenersAtCreateAndDestroyButNotRemovedOnes() {
        final List<String> calls = new ArrayList<>();
        // The controller is not set up yet, so listeners can be added before the activity is
        // created.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        BaseActivity activity = controller.get();
        // Adding through the registry and through the activity reach the same listeners, as the
        // removed one shows.
        activity.getRegistry().addListener(new Recorder("early", calls));
        Recorder removed = new Recorder("removed", calls);
        activity.addListener(removed);
        activity.removeListener(removed);
        controller.setup();
        // Added after setup, this listener misses start but still hears stop.
        activity.addListener(new Recorder("late", calls));
        assertEquals(Arrays.asList("early start"), calls);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("early start", "early stop", "late stop"), calls);
    }

    /**
     * Appends its name and the event to a shared list, so the order across all listeners can be
     * checked.
     */
    private static class Recorder implements LifecycleListener {
        private final String name;
        private final List<String> calls;

        Recorder(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override
        public void onStart() {
            calls.add(name + " start");
        }

        @Override
        public void onStop() {
            calls.add(name + " stop");
        }
    }
}
