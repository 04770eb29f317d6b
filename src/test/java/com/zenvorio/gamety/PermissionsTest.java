/*
 * Walks the permission screens that stand between launch and the game. When the SDK installed by
 * sdkNeeds lists a missing permission, the game activity finishes and hands off to
 * PermissionsRequestActivity. That screen's dialog requests the permission, sends the user to
 * Settings, or exits, and a grant ends with BaseGameActivity started again.
 * DynamicPermissionsRequestActivity is driven by intent extras; on resume it either finishes once
 * the permission is granted, or shows a dialog that asks again or opens app settings. Dialogs are
 * read after idling the main looper, so work posted there has run first.
 */
package com.zenvorio.gamety;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    @Rule
    public GameRule game = new GameRule();

    /**
     * The application whose shadow grants permissions and records the activities started from any
     * context.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** An SDK that needs force and optional permissions. */
    void sdkNeeds(List<String> force, List<String> optional) {
        // Works through useSdk, so it has to run before startGame; startGame's own useSdk call
        // then keeps this SDK.
        game.useSdk(new SDKBase() {
            @Override
            public List<String> getForcePermissions() {
                return force;
            }

            @Override
            public List<String> getOptionalPermissions() {
                return optional;
            }
        });
    }

    AlertDialog dialog() {
        // Runs pending main-thread work, so a dialog shown from posted work already exists when
        // the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String message(AlertDialog dialog) {
        // android.R.id.message is the body text view of a standard AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call pops the next intent from the shadow's queue, so repeated calls step through the
     * starts in order.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void gateAsksForMissingPermissionThenStartsGame() {
        sdkNeeds(List.of(CAMERA), null);
        BaseGameActivity activity = game.startGame();
        // With CAMERA not granted, the game activity finishes at once and starts the gate in its
        // place.
        assertTrue(activity.isFinishing());
        Intent gate = nextStarted();
        assertEquals(PermissionsRequestActivity.class.getName(), gate.getComponent().getClassName());

        PermissionsRequestActivity request = game.start(PermissionsRequestActivity.class, gate);
        AlertDialog dialog = dialog();
        // Required permissions are listed under a header, by readable name, indented four spaces.
        assertTrue(message(dialog), message(dialog).contains("Required:\n    Camera"));
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The gate requests with code 144, and the same code is passed back in the result below.
        assertEquals(144, shadowOf(request).getLastRequestedPermission().requestCode);

        // CAMERA is granted in the shadow before the callback, so any recheck the gate makes finds
        // it held; the gate then finishes and relaunches the game.
        shadowOf(app).grantPermissions(CAMERA);
        request.onRequestPermissionsResult(144, new String[] {CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(request.isFinishing());
        assertEquals(BaseGameActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void permanentlyDeniedPermissionGoesThroughSettings() {
        sdkNeeds(List.of(CAMERA), null);
        // Recording that CAMERA was asked before, with no rationale to show, makes the gate list
        // it as denied and point to Settings.
        Utils.setIsFirstRequestPerm(game.startGame(), CAMERA, false);
        PermissionsRequestActivity request = game.start(PermissionsRequestActivity.class, nextStarted());
        AlertDialog dialog = dialog();
        assertTrue(message(dialog).contains("Denied, allow them in Settings:\n    Camera"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Coming back from Settings without the grant shows the dialog again with a Settings
        // button; after the grant, the same return starts the game.
        shadowOf(request).receiveResult(settings, 0, null);
        assertEquals("Settings", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(request).receiveResult(settings, 0, null);
        assertEquals(BaseGameActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void optionalOnlyGateCanBeClosedAndIsNotAskedAgain() {
        sdkNeeds(null, List.of(RECORD_AUDIO));
        BaseGameActivity activity = game.startGame();
        PermissionsRequestActivity request = game.start(PermissionsRequestActivity.class, nextStarted());
        AlertDialog dialog = dialog();
        assertTrue(message(dialog).contains("Optional:\n    Microphone"));
        // With only optional permissions, the negative button closes the gate, still starts the
        // game, and clears the flag that says permissions need requesting.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(request.isFinishing());
        assertEquals(BaseGameActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Utils.getAppIsNeedRequestPermissions(activity));
    }

    /**
     * Builds the extras DynamicPermissionsRequestActivity reads: the permissions, one tip per
     * permission in the same order, the title, and whether the request is forced.
     */
    Intent dynamicRequest(boolean force) {
        return new Intent(app, DynamicPermissionsRequestActivity.class)
                .putExtra(Defines.KEY_DYN_PER_REQ_ARRAY, new String[] {CAMERA})
                .putExtra(Defines.KEY_DYN_PER_REQ_TIPS_ARRAY, new String[] {"Camera for photos"})
                .putExtra(Defines.KEY_DYN_PER_REQ_TITLE, "Allow")
                .putExtra(Defines.KEY_DYN_PER_REQ_IS_FORCE, force);
    }

    @Test
    public void runtimeScreenRequestsAndFinishesWhenGranted() {
        game.startGame();
        DynamicPermissionsRequestActivity screen = game.start(DynamicPermissionsRequestActivity.class, dynamicRequest(false));
        assertEquals(CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(CAMERA);
        // Controller 1 is this screen; a pause and resume make it check again, and with CAMERA
        // granted it finishes.
        game.controllers.get(1).pause().resume();
        assertTrue(screen.isFinishing());

        // A second screen for a permission that is already granted finishes straight away; it is
        // controller 2.
        game.start(DynamicPermissionsRequestActivity.class, dynamicRequest(false));
        assertTrue(game.controllers.get(2).get().isFinishing());
    }

    /** The system dialog's answer: denied, and whether it may ask again. */
    void deny(Activity activity, boolean mayAskAgain) {
        // A rationale of true means the user may still be asked; false is the never-ask-again
        // case.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, mayAskAgain);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
        // Delivers the system's answer through the activity-result path that permission requests
        // use, under request code 144, then resumes the screen so it reacts.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 144, Activity.RESULT_OK, answer);
        game.controllers.get(1).pause().resume();
    }

    @Test
    public void forcedRuntimeScreenAsksAgainAfterDenialAndSendsNeverAskToSettings() {
        game.startGame();
        DynamicPermissionsRequestActivity screen = game.start(DynamicPermissionsRequestActivity.class, dynamicRequest(true));
        deny(screen, true);
        AlertDialog dialog = dialog();
        assertTrue(message(dialog), message(dialog).contains("Allow\n    Camera for photos"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The queue holds, in order, the request made when the screen opened and the one made by
        // the positive button.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());

        deny(screen, false);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // A forced screen stays open while the permission is still missing, even after sending the
        // user to Settings.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void xiaomiScreenSendsReadSmsToSettingsWhenItsOpIsIgnored() {
        game.startGame();
        // The manufacturer is set after startGame, so only the screen started next sees it; with
        // the READ_SMS op ignored, the screen stays open and its dialog leads to Settings, not to
        // a system request.
        ShadowBuild.setManufacturer("Xiaomi");
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_READ_SMS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        DynamicPermissionsRequestActivity screen = game.start(DynamicPermissionsRequestActivity.class,
                dynamicRequest(false).putExtra(Defines.KEY_DYN_PER_REQ_ARRAY, new String[] {READ_SMS}));
        assertFalse(screen.isFinishing());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }
}
