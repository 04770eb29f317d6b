/*
 * Shows a non-cancelable dialog for the permissions that Utils reports as denied, and keeps
 * re-showing it until none remain or the user leaves. Each permission falls into one of three
 * groups: can only be granted in system settings, can still be requested, or optional. The group
 * decides which buttons appear: request everything, open the app's settings page, exit the
 * process, or close and continue with only optional permissions missing. After a permission result
 * or a return from settings, checkPermissions runs again and either re-shows the dialog or starts
 * BaseGameActivity and finishes. A first-request flag per permission, read and written through
 * Utils, links one round to the next.
 */
package com.zenvorio.gamety;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenvorio.thirdparty.ScreenAdaptation;

import java.util.ArrayList;
import java.util.List;

public class PermissionsRequestActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it and
     * treats every result as its own.
     */
    static final int PERMISSION_REQUEST_CODE = 144;
    /**
     * Request code for the settings screen; onActivityResult ignores it and rechecks on any
     * return.
     */
    static final int SETTINGS_REQ_CODE = 16061;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("GameSDK", "PermissionsRequestActivity onCreate");
        // The dialog is built at once from the current denied list, so the activity shows nothing
        // else until the user picks a button.
        List<String> missingPermissions = Utils.getAppDeniedPermissions(this);
        showMissingPermissionDialog(missingPermissions);

        ScreenAdaptation.trySetFullScreen(this);

    }

    /**
     * Loop point of the flow: while Utils still reports permissions to request, the dialog comes
     * back. Otherwise the game activity starts, and finish() removes this screen so Back does not
     * return to it.
     */
    void checkPermissions() {
        boolean result = Utils.getAppIsNeedRequestPermissions(this);
        if (result) {
            List<String> missingPermissions = Utils.getAppDeniedPermissions(this);
            Log.e("GameSDK", "PermissionsRequestActivity checkPermissions again");
            showMissingPermissionDialog(missingPermissions);
        } else {
            Log.e("GameSDK", "PermissionsRequestActivity checkPermissions finish");
            Intent returnIntent = new Intent(PermissionsRequestActivity.this, BaseGameActivity.class);
            startActivity(returnIntent);

            finish();
            Log.e("GameSDK", "PermissionsRequestActivity checkPermissions finish1");
        }
    }

    /**
     * Any permission result clears the first-request flag before the check reruns. This lets the
     * next classification tell a permission never asked apart from one denied with "don't ask
     * again", since in both cases shouldShowRequestPermissionRationale is false.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("GameSDK", "PermissionsRequestActivity onRequestPermissionsResult");
        // Every permission in the result is marked, whether it was granted or denied.
        for (String permission : permissions) {
            Utils.setIsFirstRequestPerm(this, permission, false);
        }

        // When a forced permission was denied, the check waits until the user taps the reason
        // dialog's button. Otherwise it runs at once.
        if (needShowRequestReason(permissions, grantResults)) {
            showPermissionReason(new Runnable() {
                @Override
                public void run() {
                    checkPermissions();
                }
            });
        } else {
            checkPermissions();
        }
    }

    /**
     * The reason dialog only applies when the configured SDKType is one of the two listed values.
     * Any other value, including whatever Utils returns for a missing key, gives false.
     */
    boolean needShowRequestReason(String[] permissions, int[] grantResults) {
        int sdkType = Utils.getAppConfigIntVal(this, "SDKType");
        if (sdkType != 20401
                && sdkType != 20402) {
            return false;
        }

        return hasForcePermissionsDenied(permissions, grantResults);
    }

    /**
     * Scans the results in order and returns true at the first index that is PERMISSION_DENIED and
     * whose permission is forced. A null array gives false, and indices past the end of
     * permissions are skipped. Example: permissions [A, B] with results [GRANTED, DENIED] and B
     * forced returns true at index 1.
     */
    boolean hasForcePermissionsDenied(String[] permissions, int[] grantResults) {
        if (null == permissions) {
            return false;
        }

        if (null == grantResults) {
            return false;
        }

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                continue;
            }

            if (i >= permissions.length) {
                continue;
            }

            String permission = permissions[i];
            if (!isForcePermission(permission)) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Exact, case-sensitive match against Defines.App_ForcePermissions, checked one by one. A null
     * permission or a null list gives false.
     */
    boolean isForcePermission(String permission) {
        if (permission == null) {
            return false;
        }

        String[] forcePermissions = Defines.App_ForcePermissions;
        if (null == forcePermissions) {
            return false;
        }

        for (int i = 0; i < forcePermissions.length; i++) {
            if (permission.equals(forcePermissions[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a fixed header, then up to three sections: settings-only, requestable and optional,
     * each left out when its list is empty. Each entry is looked up under
     * "com_zenvorio_permissions_" followed by the permission string exactly as given, so every
     * permission that can appear needs a matching string resource.
     */
    String getRequestInfoStr(List<String> rejectedPerms, List<String> needRequestPerms, List<String> optionalPerms) {
        StringBuilder res = new StringBuilder();

        // The header is always written, so the message is never empty even when all three lists
        // are empty.
        res.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_info")).append("\n");

        if (rejectedPerms.size() != 0) {
            res.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_rejected_need_setting")).append("\n");

            for (int i = 0; i < rejectedPerms.size(); i++) {
                String perm = rejectedPerms.get(i);

                // Each entry is indented four spaces under its section heading.
                res.append("    ").append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + perm)).append("\n");
            }
        }

        if (needRequestPerms.size() != 0) {
            res.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_need_request")).append("\n");

            for (int i = 0; i < needRequestPerms.size(); i++) {
                String perm = needRequestPerms.get(i);

                res.append("    ").append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + perm)).append("\n");
            }
        }

        if (optionalPerms.size() != 0) {
            res.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_optinal_request")).append("\n");

            for (int i = 0; i < optionalPerms.size(); i++) {
                String perm = optionalPerms.get(i);

                res.append("    ").append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + perm)).append("\n");
            }
        }

        return res.toString();
    }

    /**
     * Sorts each permission into a group, builds the message, then picks the buttons. Settings
     * mode applies if even one permission is rejected, because asking again at runtime would be
     * refused without showing a prompt.
     */
    void showMissingPermissionDialog(List<String> permissions) {
        Log.e("GameSDK", "PermissionsRequestActivity showMissingPermissionDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final String requestTitle = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_title");
        final String allowText = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_allow");
        final String settingText = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_setting");
        final String exitText = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_exit");
        final String closeText = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_close");

        final List<String> allPerms = new ArrayList<String>();
        final List<String> rejectedPerms = new ArrayList<String>();
        final List<String> needRequestPerms = new ArrayList<String>();
        final List<String> optionalPerms = new ArrayList<String>();

        // Starts true and only ever turns false, so a single rejected permission switches the
        // whole dialog to settings mode.
        boolean shouldShowRationale = true;
        for (String perm : permissions) {
            // allPerms keeps every permission, optional ones included, so Allow requests them all
            // in one call.
            allPerms.add(perm);

            boolean isFirstRequest = Utils.getIsFirstRequestPerm(this, perm);
            boolean permShouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            boolean isOptionalPerm = Utils.getIsOptionalPerm(perm);

            Log.e("GameSDK", "PermissionsRequestActivity perm " + perm + " isFirstRequest " + isFirstRequest
                    + " permShouldShowRationale " + permShouldShowRationale + " isOptionalPerm " + isOptionalPerm);
            // Rejected means: no rationale, not the first request, and not optional. Example: on
            // the first run the flag is true, so a permission with rationale false is still
            // requestable. After the user picks "don't ask again", the flag is false and rationale
            // stays false, so the permission moves to settings. Optional permissions never land
            // here.
            if (!permShouldShowRationale && !isFirstRequest && !isOptionalPerm) {
                shouldShowRationale = false;

                rejectedPerms.add(perm);
            } else {
                if (isOptionalPerm) {
                    optionalPerms.add(perm);
                } else {
                    needRequestPerms.add(perm);
                }
            }
        }

        builder.setTitle(requestTitle);
        builder.setMessage(getRequestInfoStr(rejectedPerms, needRequestPerms, optionalPerms));

        Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale " + shouldShowRationale);
        // Holds the activity so the anonymous listener can pass it to requestPermissions.
        final PermissionsRequestActivity thisActivity = this;
        if (shouldShowRationale) {
            builder.setPositiveButton(allowText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale setPositiveButton");
                    String[] permsArray = Utils.stringListToArray(allPerms);
                    // With an empty array no request is made, so no result callback arrives to
                    // rerun the check.
                    if (permsArray != null && permsArray.length >= 1) {
                        ActivityCompat.requestPermissions(
                                thisActivity,
                                permsArray,
                                PERMISSION_REQUEST_CODE);
                    }
                }
            });

            // Close only appears when every remaining permission is optional. If any required
            // permission is still missing, the only way out is Exit.
            if (optionalPerms.size() != 0 && needRequestPerms.size() == 0) {
                builder.setNegativeButton(closeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale setNegativeButton close");

                        rejectOptionalRequest(Utils.stringListToArray(optionalPerms));
                    }
                });
            } else {
                builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("GameSDK", "PermissionsRequestActivity shouldShowRationale setNegativeButton exit");
                        // Ends the whole process, not just this activity.
                        System.exit(0);
                    }
                });
            }
        } else {
            // Settings mode. The settings page is the only route to grant, and the check reruns
            // once the user comes back.
            builder.setPositiveButton(settingText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Log.e("GameSDK", "PermissionsRequestActivity setPositiveButton");
                    startAppSettings();
                }
            });

            builder.setNegativeButton(exitText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("GameSDK", "PermissionsRequestActivity setNegativeButton");
                    System.exit(0);
                }
            });
        }

        // Back and taps outside the dialog are ignored, so the activity is never left blank
        // without a dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Non-cancelable message whose single button runs the given callback. A null callback just
     * dismisses the dialog.
     */
    void showPermissionReason(final Runnable runnable) {
        final String reasonText = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_reason_info");
        final String allowText = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_reason_allow");

        new AlertDialog.Builder(this)
                .setMessage(reasonText)
                .setPositiveButton(allowText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (null != runnable) {
                            runnable.run();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Marks the optional permissions as already asked, then goes straight to the game without
     * rerunning checkPermissions.
     */
    void rejectOptionalRequest(String[] perm) {
        for (String p : perm) {
            Utils.setIsFirstRequestPerm(this, p, false);
        }

        Log.e("GameSDK", "PermissionsRequestActivity rejectOptionalRequest finish");
        Intent returnIntent = new Intent(PermissionsRequestActivity.this, BaseGameActivity.class);
        startActivity(returnIntent);

        finish();
        Log.e("GameSDK", "PermissionsRequestActivity rejectOptionalRequest finish1");
    }

    // 启动应用的设置
    void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI with this app's package name opens the details page for this app and
        // not the general settings list.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        // Started for a result so onActivityResult fires when the user comes back from settings.
        startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    static final String PACKAGE_URL_SCHEME = "package:";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("GameSDK", "PermissionsRequestActivity onActivityResult");
        checkPermissions();
    }

}
