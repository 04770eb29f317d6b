/*
 * Runs a transient activity that takes a permission list, optional per-permission tips, a title
 * and a force flag from intent extras, and keeps asking until every permission is granted. It
 * closes at once when the list is empty or everything is already granted. Otherwise it splits the
 * denied permissions into those the system dialog can still ask for and those treated as
 * permanently denied, which send the user to the app's settings page. An explanatory dialog built
 * from the title and tips comes first whenever settings are needed or it is not the first round.
 * On Xiaomi devices, grant state comes from AppOps and the request runs in two rounds; on other
 * devices, the follow-up after each return happens in onResume.
 */
package com.zenvorio.gamety;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class DynamicPermissionsRequestActivity extends AppCompatActivity
{
    /**
     * Filled from "KeyDynPerReqArray"; onCreate finishes when it is null or empty, so every later
     * method can assume it has entries.
     */
    private String[] mRequestPerArray = null;
    /**
     * Matched to mRequestPerArray by index; it may be null or shorter, in which case the missing
     * tips read as "".
     */
    private String[] mRequestTipsArray = null;
    private String mRequestTitle = "";
    /**
     * When true, each resume after the first checks again and re-asks instead of finishing.
     */
    private boolean mIsForce = false;
    private boolean mIsXiaoMi = false;
    /**
     * The first onResume follows onCreate directly, so skipping it means only returns from
     * settings or from the system dialog trigger a re-check.
     */
    private boolean mIsFirstResume = true;
    /**
     * While true, the explanatory dialog appears only when a permission needs settings.
     * requestSystemPermission clears it at the end of each call.
     */
    private boolean mIsFirstRequestSystemPermission = true;
    /**
     * Limits the Xiaomi re-request in onRequestPermissionsResult to the first result.
     */
    private boolean mIsFirstOnRequestPermissionsResult = true;
    private AlertDialog mDialog = null;

    /**
     * Passed with the settings intent; no activity result is handled here, and the re-check runs
     * in onResume instead.
     */
    static final int SETTINGS_REQ_CODE = 16061;
    static final int PERMISSION_REQUEST_CODE = 144;
    static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Returns true exactly when getDeniedPermissions finds nothing.
     */
    private boolean checkPermissions()
    {
        String[] deniedPermissions = getDeniedPermissions();
        Utils.log(" DynamicPermissionsRequestActivity checkPermissions not have "
                + Utils.stringArrayToString(deniedPermissions, " "));

        if(deniedPermissions == null || deniedPermissions.length == 0)
        {
            return true;
        }
        else
        {
            return  false;
        }

    }

    /**
     * When the build SDK version returned by Utils.GetLRBuildSdkVersion is below M, runtime
     * permissions don't apply and the list is empty. The overlay permission is checked through
     * canDrawOverlays because it is not granted through the runtime check.
     */
    private String[] getDeniedPermissions()
    {
        List<String> deniedPermissionList = new ArrayList();
        int buildSdkVersion = Utils.GetLRBuildSdkVersion(this);
        if(buildSdkVersion < Build.VERSION_CODES.M)
        {
            Utils.log("DynamicPermissionsRequestActivity getDeniedPermissions result SDK 23");
            return deniedPermissionList.toArray(new String[0]);
        }

        for (String permission : mRequestPerArray)
        {
            if(mIsXiaoMi)
            {
                // A permission granted in two separate results counts as allowed without asking
                // AppOps.
                if(isPermInXiaoAllowedPermList(permission))
                {
                    continue;
                }

                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // Outside an incoming binder call, Binder.getCallingUid returns this process's own
                // uid.
                int mode = appOpsManager.checkOpNoThrow(permToAppOpsTR(permission), Binder.getCallingUid(), getPackageName());
                Utils.log("DynamicPermissionsRequestActivity xiaomi getDeniedPermissions perm " + permToAppOpsTR(permission) + " " + mode);
                if (mode != AppOpsManager.MODE_ALLOWED)
                {
                    deniedPermissionList.add(permission);
                }
            }
            else
            {
                if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
                {
                    boolean bHaveAuth = Settings.canDrawOverlays(this);
                    if(!bHaveAuth)
                    {
                        deniedPermissionList.add(permission);
                    }
                }
                else
                {
                    if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    {
                        deniedPermissionList.add(permission);
                    }
                }
            }
        }
        return deniedPermissionList.toArray(new String[0]);
    }

    /**
     * Finds the permission's index in mRequestPerArray and returns the tip at that index, and the
     * last match wins when there are duplicates. For example, with permissions [CAMERA,
     * RECORD_AUDIO] and tips ["cam"], RECORD_AUDIO gets "".
     */
    private String getPermTips(String permission)
    {
        if(mRequestTipsArray == null || mRequestTipsArray.length == 0)
        {
            return "";
        }

        int findIndex = -1;
        for(int i = 0; i < mRequestPerArray.length; i++)
        {
            if(mRequestPerArray[i].equals(permission))
            {
                findIndex = i;
            }
        }

        if(findIndex >=0 && findIndex < mRequestTipsArray.length)
        {
            return mRequestTipsArray[findIndex];
        }

        return "";
    }

    /**
     * Builds the title line, then one indented tip line for each settings permission, then one for
     * each request permission; null lists are skipped.
     */
    private String getRequestInfoStr(List<String> requestPermList, List<String> settingPermList)
    {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(mRequestTitle);
        stringBuilder.append("\n");

        if(settingPermList != null && settingPermList.size() != 0)
        {
            for(int i = 0; i < settingPermList.size(); i++)
            {
                stringBuilder.append("    ");
                stringBuilder.append(getPermTips(settingPermList.get(i)));
                stringBuilder.append("\n");
            }
        }

        if(requestPermList != null && requestPermList.size() != 0)
        {
            for(int i = 0; i < requestPermList.size(); i++)
            {
                stringBuilder.append("    ");
                stringBuilder.append(getPermTips(requestPermList.get(i)));
                stringBuilder.append("\n");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Gets one entry per granted result, so the same permission appears once for each round in
     * which it was granted.
     */
    private List<String> mXiaoMiAllowedPermList = new ArrayList<String>();
    /**
     * Returns true only when the permission occurs at least twice, meaning it was granted in both
     * stages.
     */
    private boolean isPermInXiaoAllowedPermList(String permission)
    {
        int count = 0;
        for (int i = 0; i < mXiaoMiAllowedPermList.size(); i++)
        {
            if(mXiaoMiAllowedPermList.get(i).equals(permission))
            {
                count++;
            }
        }

        if(count >= 2)
        {
            return true;
        }

        return false;
    }

    /**
     * On Xiaomi the AppOps mode decides. Elsewhere the overlay permission always goes to settings,
     * since only the settings screen can grant it.
     */
    private boolean isPermPermanentDenied(String permission)
    {
        if(mIsXiaoMi)
        {
            return isXiaoMiPermPermanentDenied(permission);
        }
        else
        {
            if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
            {
                return  true;
            }
            else
            {
                // This persisted flag is cleared just before each system request, so it is true
                // only for a permission that has never been asked for.
                boolean isFirstPer = Utils.getIsFirstRequestPerm(this, permission);
                boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                Utils.log("DynamicPermissionsRequestActivity isPermPermanentDenied perm " + permission + " shouldShowRationale " +shouldRationale + " isFirstRequest " + isFirstPer);
                // A permission goes to settings only after a prior request, once the system no
                // longer shows its rationale (the user chose not to be asked again).
                return !shouldRationale && (!isFirstPer);
            }
        }
    }

    /**
     * The ignored, default and errored modes all count as permanent; any other mode, such as
     * allowed, returns false.
     */
    private boolean isXiaoMiPermPermanentDenied(String permission)
    {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(permToAppOpsTR(permission), Binder.getCallingUid(), getPackageName());

        Utils.log("DynamicPermissionsRequestActivity isXiaoMiPermPermanentDenied perm " + permToAppOpsTR(permission) + " " + mode);
        if(mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_DEFAULT)
        {
            return true;
        }
        else if(mode == AppOpsManager.MODE_ERRORED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Both actions can happen in one call: the system dialog is requested, and the settings page
     * is opened right after it.
     */
    private void openOtherSystemRequest(List<String> requestPermList, List<String> settingPermList)
    {
        if(requestPermList.size() != 0)
        {
            String[] requestPerms = requestPermList.toArray(new String[0]);
            for (String permission : requestPerms)
            {
                // Clearing the flag before the request means a later refusal with no rationale is
                // classed as permanent.
                Utils.setIsFirstRequestPerm(this, permission, false);
            }

            Utils.log("DynamicPermissionsRequestActivity openOtherSystemRequest requestPermissions " + Utils.stringArrayToString(requestPerms, " "));
            ActivityCompat.requestPermissions(this, requestPerms, PERMISSION_REQUEST_CODE);
        }

        if(settingPermList.size() != 0)
        {
            Utils.log("DynamicPermissionsRequestActivity openOtherSystemRequest startAppSettings " + Utils.stringListToString(settingPermList, " "));
            startAppSettings();
        }
    }

    private void openSystemRequest(List<String> requestPermList, List<String> settingPermList)
    {
        Utils.log("DynamicPermissionsRequestActivity openSystemRequest mIsXiaoMi " + mIsXiaoMi);

        if(mIsXiaoMi)
        {
            openXiaoMiSystemRequest(requestPermList, settingPermList);
        }
        else
        {
            openOtherSystemRequest(requestPermList, settingPermList);
        }
    }

    /**
     * Settings take precedence on Xiaomi, and the requestable permissions wait for a later round.
     */
    private void openXiaoMiSystemRequest(List<String> requestPermList, List<String> settingPermList)
    {
        if(settingPermList.size() != 0)
        {
            Utils.log("DynamicPermissionsRequestActivity openXiaoMiSystemRequest startAppSettings " + Utils.stringListToString(settingPermList, " "));
            startAppSettings();
        }
        else if(requestPermList.size() != 0)
        {
            Utils.log("DynamicPermissionsRequestActivity openXiaoMiSystemRequest requestPermissions " + Utils.stringListToString(requestPermList, " "));
            String[] requestPerms = requestPermList.toArray(new String[0]);

            for (String permission : requestPerms)
            {
                Utils.setIsFirstRequestPerm(this, permission, false);
            }

            ActivityCompat.requestPermissions(this, requestPerms , PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Any permission not listed here takes the op the platform gives it (android:camera for the
     * camera), since checking an empty op name throws.
     */
    private String permToAppOpsTR(String permission)
    {
        if(permission.equals(Manifest.permission.READ_SMS))
        {
            return AppOpsManager.OPSTR_READ_SMS;
        }
        else if(permission.equals(Manifest.permission.SEND_SMS))
        {
            return AppOpsManager.OPSTR_SEND_SMS;
        }
        else if(permission.equals(Manifest.permission.RECORD_AUDIO))
        {
            return AppOpsManager.OPSTR_RECORD_AUDIO;
        }
        else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            return AppOpsManager.OPSTR_FINE_LOCATION;
        }
        else if(permission.equals(Manifest.permission.READ_PHONE_STATE))
        {
            return AppOpsManager.OPSTR_READ_PHONE_STATE;
        }
        else if(permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
        {
            return AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
        }

        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * The dialog is non-cancelable, so only its OK button moves on; that button runs
     * openSystemRequest with the same two lists.
     */
    private void requestSystemPermission(String[] requestPermArray)
    {
        List<String> requestPermList = new ArrayList<String>();
        List<String> settingPermList = new ArrayList<String>();

        for (String permission : requestPermArray)
        {
            boolean isPermanent = isPermPermanentDenied(permission);
            if(isPermanent)
            {
                settingPermList.add(permission);
            }
            else
            {
                requestPermList.add(permission);
            }
        }

        Utils.log("DynamicPermissionsRequestActivity requestSystemPermission requestPerms " + Utils.stringArrayToString(Utils.stringListToArray(requestPermList), " "));
        Utils.log("DynamicPermissionsRequestActivity requestSystemPermission shouldShowRationalePerms  " + Utils.stringArrayToString(Utils.stringListToArray(settingPermList), " "));
        Utils.log("DynamicPermissionsRequestActivity requestSystemPermission mIsFirstRequestSystemPermission  " + mIsFirstRequestSystemPermission);


        if((settingPermList.size() != 0) || (!mIsFirstRequestSystemPermission))
        {
            // Any earlier dialog is dismissed so that only one is ever showing.
            if(mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            // In the first round the requestable permissions are left out of the message, so it
            // lists only the settings items.
            String tipsMsg = getRequestInfoStr(mIsFirstRequestSystemPermission ? null : requestPermList, settingPermList);
            builder.setMessage(tipsMsg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                   mDialog.dismiss();
                   mDialog = null;
                   openSystemRequest(requestPermList, settingPermList);
               }
            });

            mDialog = builder.show();
        }
        else
        {
            openSystemRequest(requestPermList, settingPermList);
        }

        // Cleared after either path, so every later call shows the dialog and lists both groups.
        mIsFirstRequestSystemPermission = false;
    }

    /**
     * Opens this app's details page in system settings through a URI such as
     * "package:com.zenvorio.gamety"; returning from it triggers onResume.
     */
    private void startAppSettings()
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));

        startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null)
        {
            mRequestPerArray = getIntent().getStringArrayExtra("KeyDynPerReqArray");
            mRequestTipsArray = getIntent().getStringArrayExtra("KeyDynPerReqTipsArray");
            mRequestTitle = getIntent().getStringExtra("KeyDynPerReqTitle");
            mIsForce = getIntent().getBooleanExtra("KeyDynPerReqIsForce", false);
        }

        // The device type is decided once here and steers every later check and request.
        mIsXiaoMi = (DeviceUtils.GetAndroidPhoneType() == DeviceUtils.AndroidPhoneType.XiaoMi);
        if(mRequestPerArray == null || mRequestPerArray.length == 0)
        {
            finish();
            return;
        }
        Utils.log(" DynamicPermissionsRequestActivity onCreate " + Utils.stringArrayToString(mRequestPerArray, " "));
        Utils.log(" DynamicPermissionsRequestActivity onCreate mRequestTips " + Utils.stringArrayToString(mRequestTipsArray, " "));
        Utils.log(" DynamicPermissionsRequestActivity onCreate mIsForce " + mIsForce);
        Utils.log(" DynamicPermissionsRequestActivity onCreate mIsXiaoMi " + mIsXiaoMi);

        if(checkPermissions())
        {
            finish();
            return;
        }

        requestSystemPermission(getDeniedPermissions());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Dismissing here keeps the dialog from outliving the activity.
        if(mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * On Xiaomi this records each grant, and on the first result it starts a second round or
     * finishes. On other devices nothing follows here, and onResume does the re-check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Utils.log("DynamicPermissionsRequestActivity onRequestPermissionsResult " + Utils.stringArrayToString(permissions, " ") + " " + Utils.intArrayToString(grantResults, " "));
        Utils.log("DynamicPermissionsRequestActivity mIsXiaoMi " + mIsXiaoMi + " mIsFirstOnRequestPermissionsResult " + mIsFirstOnRequestPermissionsResult
         + " mIsFirstRequestSystemPermission " + mIsFirstRequestSystemPermission);

        if(mIsXiaoMi)
        {
            //两个阶段的授权
            for(int i = 0; i < permissions.length;i++)
            {
                if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    // A grant in a second round adds a second entry, which lets
                    // isPermInXiaoAllowedPermList pass.
                    mXiaoMiAllowedPermList.add(permissions[i]);
                }
            }
        }

        if(mIsXiaoMi && mIsFirstOnRequestPermissionsResult)
        {
            mIsFirstOnRequestPermissionsResult = false;
            // The second Xiaomi round is treated as a first round, so the dialog appears only if
            // settings are needed.
            mIsFirstRequestSystemPermission = true;
            if(!checkPermissions())
            {
                requestSystemPermission(getDeniedPermissions());
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(mIsFirstResume)
        {
            mIsFirstResume = false;
            return;
        }

        Utils.log("DynamicPermissionsRequestActivity onResume");
        // With force set, each return asks again until everything is granted; without it, any
        // return closes the activity.
        if(mIsForce)
        {
            if(checkPermissions())
            {
                finish();
                return;
            }

            requestSystemPermission(getDeniedPermissions());
        }
        else
        {
            finish();
        }
    }
}
