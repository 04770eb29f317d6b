/*
 * Detects display notches, measures them, and lets the window draw into the cutout area. When
 * Utils.isAndroidP holds it uses the platform window-inset, cutout and status-bar APIs; otherwise
 * it branches on DeviceUtils.GetAndroidPhoneType and queries vendor classes, system properties or
 * package features, mostly by reflection. The reflection and resource probes catch every Throwable
 * and fall back to false or 0. getNotchSize scales sizes from the vendor branch to a
 * 1920-pixel-wide reference.
 */
package com.zenvorio.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenvorio.gamety.DeviceUtils;
import com.zenvorio.gamety.Utils;

import java.lang.reflect.Method;
import java.util.List;

public class ScreenAdaptation {

    /**
     * Secure setting read by getNotchSize_huawei; a value of 1 makes it return 0 without asking
     * the vendor class.
     */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * Feature id passed to FtFeature.isFeatureSupport when probing for a notch.
     */
    private static final int NOTCH_IN_SCREEN_VIVO = 32;
    private static final int ROUNDED_IN_SCREEN_VIVO = 8;

    //获取屏幕宽度
    private static int getScreenWidth(Context context) {
        // Width in pixels of the default display; 0 on any failure, which getNotchSize treats as
        // "do not scale".
        try {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
        }
        catch (Exception e)
        {
            Utils.log ("ScreenAdaptation error GetScreenWidth Exception:" + e.getMessage());
        }
        catch(Throwable tr){}

        return 0;
    }

    public static int getNotchSize(Context context) {
        // On P and later the status bar height is returned as is, skipping both the vendor switch
        // and the 1920 scaling below.
        if(Utils.isAndroidP())
        {
            return androidPGetNotchSize(context);
        }
        int ret = 0;
        DeviceUtils.AndroidPhoneType PhoneType = DeviceUtils.GetAndroidPhoneType();
        Utils.log ("ScreenAdaptation getNotchSize PhoneType:" + PhoneType);
        // XiaoMi and VIVO have no size probe here, so like any other type they get the status bar
        // height.
        switch (PhoneType){
            case HuaWei:
                ret = getNotchSize_huawei(context);
                break;
            case OPPO:
                ret = getNotchSize_oppo(context);
                break;
            default:
                ret = androidPGetNotchSize(context);
                break;
        }

        if( ret > 0 )
        {
            int nScreenWidth = getScreenWidth(context);
            Utils.log ("ScreenAdaptation Screen Size:" + nScreenWidth);
            if( nScreenWidth > 0)
            {
                // Multiplies before dividing so integer division loses less: an 80-pixel notch on
                // a 1080-wide screen gives 80*1920/1080 = 153600/1080 = 142, the fraction dropped.
                ret = ret*1920 / nScreenWidth;
            }
        }

        Utils.log ("ScreenAdaptation Notch Size:" + ret);
        return ret;
    }

    //华为手机判断是否有刘海屏
    private static boolean hasNotchInScreen_huawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Invoked with the class as receiver; for a static method the receiver is ignored.
            Object obl = get.invoke(HwNotchSizeUtil);
            if (obl != null) {
                // Case-insensitive match on the text form, so Boolean.TRUE and "true" both count.
                ret = obl.toString().toUpperCase().equals("TRUE");
            }
            Utils.log ("ScreenAdaptation hasNotchInScreen_huawei:" + ret);
        } catch (ClassNotFoundException e) {
            Utils.log ("ScreenAdaptation error hasNotchInScreen_huawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Utils.log ("ScreenAdaptation error hasNotchInScreen_huawei NoSuchMethodException");
        } catch (Exception e) {
            Utils.log ("ScreenAdaptation error hasNotchInScreen_huawei Exception:" + e.getMessage());
        }
        catch(Throwable tr){}

        return ret;
    }

    //华为手机获取刘海屏
    private static int getNotchSize_huawei(Context context) {
        // Starts as {0, 0} so every early return or caught failure yields 0; on success element 1
        // of the vendor array is returned.
        int ret[] = {0, 0};
        try {
            // Defaults to 0 when the setting is absent, so the vendor class is then consulted.
            int IsNotchSwitchOpen = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
            Utils.log ("ScreenAdaptation IsNotchSwitchOpen:" + IsNotchSwitchOpen);
            //一时没找到开关的字符串的定义 可能有点问题
            if( IsNotchSwitchOpen == 1 ) return ret[1];
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Utils.log ("ScreenAdaptation error getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Utils.log ("ScreenAdaptation error getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Utils.log ("ScreenAdaptation error getNotchSize Exception:" + e.getMessage());
        }
        catch(Throwable tr){}

        return ret[1];
    }
    //小米判断刘海屏
    private static boolean hasNotchInScreen_Xiaomi(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);

            // Reads the ro.miui.notch property through the hidden SystemProperties.get; only the
            // text "1" counts as a notch.
            Object obl = get.invoke(SystemProperties, "ro.miui.notch");
            Utils.log ("ScreenAdaptation " + obl.toString());

            if (obl != null) {
                ret = obl.toString().equals("1");
            }

            Utils.log ("ScreenAdaptation curResult:" + ret);

        } catch (ClassNotFoundException e) {
            Utils.log ("ScreenAdaptation error hasNotchInScreen_Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Utils.log ("ScreenAdaptation error hasNotchInScreen_Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            Utils.log ("ScreenAdaptation error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        }
        catch(Throwable tr){}

        return ret;
    }

    private static boolean hasNotchInScreen_Vivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);

            // The result is compared as text with "TRUE", ignoring case, just as in the Huawei
            // probe.
            Object obl = get.invoke(FtFeature,NOTCH_IN_SCREEN_VIVO);

            Utils.log ("ScreenAdaptation notch vivo:" + obl.toString() );

            if (obl != null) {
                ret = obl.toString().toUpperCase().equals("TRUE");
            } else {
                Utils.log ("ScreenAdaptation obj is null!");
            }
        } catch (ClassNotFoundException e) {
            Utils.log ("ScreenAdaptation hasNotchInScreen_Vivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Utils.log ("ScreenAdaptation hasNotchInScreen_Vivo NoSuchMethodException");
        } catch (Exception e) {
            Utils.log ("ScreenAdaptation " + e.getMessage());
        }
        catch(Throwable tr){}

        return ret;
    }

    private static boolean hasNotchInScreen_Oppo(Context context)
    {
        boolean ret = false;
        try {
            // Any failure, including a missing package manager, leaves the answer false.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }catch(Throwable tr){}
        return ret;
    }

    private static int getNotchSize_oppo(Context context) {
        int ret = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            Object obl = get.invoke(SystemProperties, "ro.oppo.screen.heteromorphism");

            if (obl != null) {
                String size = (String)obl;
                // Keeps the text after the last comma, so a value ending in ",80" gives 80; with
                // no comma lastIndexOf is -1 and the whole value is parsed. A non-numeric tail
                // throws and is caught, leaving 0.
                ret = Integer.parseInt(size.substring(size.lastIndexOf(',') + 1, size.length()));
                Utils.log("ScreenAdaptation Oppo notch size:" + ret);
            }
        } catch (Exception e) {
            Utils.log(e.getMessage());
        }
        catch(Throwable tr){}

        return ret;
    }

    public static boolean hasNotchInScreen(Activity activity) {
        // From P on the answer comes from the window's cutout, so the activity's decor view must
        // already be attached.
        if(Utils.isAndroidP())
        {
            return androidPHasNotch(activity);
        }
        Utils.log ("ScreenAdaptation hasNotchInScreen:" + activity);
        boolean ret = false;
        DeviceUtils.AndroidPhoneType PhoneType = DeviceUtils.GetAndroidPhoneType();
        Utils.log ("ScreenAdaptation hasNotchInScreen PhoneType:" + PhoneType);
        // Types without a case here are reported as having no notch.
        switch (PhoneType){
            case HuaWei:
                ret = hasNotchInScreen_huawei(activity);
                break;
            case XiaoMi:
                ret = hasNotchInScreen_Xiaomi(activity);
                break;
            case VIVO:
                ret = hasNotchInScreen_Vivo(activity);
                break;
            case OPPO:
                ret = hasNotchInScreen_Oppo(activity);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    private static int androidPGetNotchSize(Context context) {
        int ret = 0;
        try {
            // getIdentifier returns 0 when the framework has no such dimension, so ret then stays
            // 0.
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            Utils.log ("ScreenAdaptation status_bar_height resource id: " + identifier);

            if (identifier > 0) {
                ret = context.getResources().getDimensionPixelSize(identifier);
                Utils.log ("ScreenAdaptation status_bar_height resource result: " + ret);

            }
        } catch (Exception e) {
            Utils.log ("ScreenAdaptation error getNotchSizeInAndroidP Exception:" + e.getMessage());
        }
        catch(Throwable tr){}

        return ret;
    }

    private static boolean androidPHasNotch(Activity activity) {
        Utils.log ("ScreenAdaptation androidPHasNotch");
        boolean ret = false;
        View decorView = activity.getWindow().getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        // getRootWindowInsets is null while the view is not attached, which yields false.
        if (windowInsets!=null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if(displayCutout!=null) {
                List<Rect> rects = displayCutout.getBoundingRects();
                Utils.log ("ScreenAdaptation androidPHasNotch " + rects.size());
                // Any cutout bounding rectangle at all counts as a notch.
                if (rects!=null && rects.size() > 0) {
                    //是刘海屏
                    ret = true;
                }
            }
        }

        return ret;
    }

    private static void androidPTrySetFullScreen(Activity activity) {
        //刘海屏全屏显示FLAG
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // SHORT_EDGES lets the window lay out into cutouts on the screen's short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
        //设置状态栏沉浸
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing keeps the visibility flags already set.
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Written back to the decor view so the hidden status and navigation bars take effect.
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);

    }

    public static void trySetFullScreen(Activity activity) {
        // Below P the window is left unchanged.
        if(Utils.isAndroidP()) {
            androidPTrySetFullScreen(activity);
        }
    }
}
