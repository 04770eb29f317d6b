/*
 * Static helpers for the anti-addiction module: age checks from a birth time stamp or Date, a
 * restricted-hours test against Constant.NONAGEPROHIBITTIME, hex conversions, a one-second click
 * throttle and many event reporters. Every reporter builds a HashMap and passes it through
 * doPoint. doPoint adds shared SDK fields via resetParamsToJT and hands the map to
 * Point.doCustomizeEvent, logging and swallowing any exception. Two static fields carry state
 * across calls: lastClick for the throttle, and callActivate so that activateV2 reports only once
 * per process.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.plugin.antiaddiction.util.emulatorcheck.EmulatorCallback;
import com.torrevan.plugin.antiaddiction.util.emulatorcheck.EmulatorDetector;
import com.tormerel.jtlyanalyticsV2.Point;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CommonUtils {

    /**
     * Time in milliseconds of the last click accepted by isFastClick; 0 means none yet, so the
     * first call passes.
     */
    private static long lastClick = 0;
    /**
     * Set after the first activateV2 report; it is public, so other code can read or change it.
     */
    public static boolean callActivate=false;

    /**
     * 年龄判定，未成年返回true
     * @param timeStamp 时间戳
     */
    public static boolean age(String timeStamp) {
        // The time stamp is read as milliseconds since the epoch, and a null or non-numeric string
        // throws from Long.valueOf. Date.getYear counts from 1900, hence the +1900; Date.getMonth
        // is zero-based like Calendar.MONTH, so the months compare directly.
        Calendar calendar=Calendar.getInstance();
        Date date = new Date();
        date.setTime(Long.valueOf(timeStamp));
        int year=calendar.get(Calendar.YEAR);
        // More than 18 calendar years apart means adult, whatever the month and day.
        if(year-(date.getYear()+1900)>18){
            return false;
        }else if(year-(date.getYear()+1900)==18){
            if(calendar.get(Calendar.MONTH) > date.getMonth()){
                return false;
            }else if(calendar.get(Calendar.MONTH) == date.getMonth()){
                if (calendar.get(Calendar.DAY_OF_MONTH)>date.getDate()){
                    return false;
                }
                return true;
            }
            return true;
        }
        // Fewer than 18 years apart counts as a minor, and so does a birth time stamp in the
        // future.
        return true;
    }

    /**
     * 是否存在受限制时间段
     * @param timeStamp 时间戳
     */
    public static boolean isInLimitTime(long timeStamp) {

        // An unset limit string means no restricted hours.
        if (TextUtils.isEmpty(Constant.NONAGEPROHIBITTIME)) {
            return false;
        }

        // Expects two whole hours joined by a hyphen, such as 22-8; any other number of parts, or
        // a part that is not an integer, is logged and treated as no restriction.
        String[] time = Constant.NONAGEPROHIBITTIME.split("-");
        if (time.length != 2) {
            LogUtils.e("EDF", "Invalid time format: " + Constant.NONAGEPROHIBITTIME);
            return false;
        }

        int upLimitTime;
        int downLimitTime;

        try {
            upLimitTime = Integer.parseInt(time[0]);
            downLimitTime = Integer.parseInt(time[1]);
        } catch (NumberFormatException e) {
            LogUtils.e("EDF", "Invalid time values: " + Constant.NONAGEPROHIBITTIME);
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // Only the hour of the time stamp matters, taken in the device's default time zone; the
        // start hour is inclusive and the end hour exclusive.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Example 8-22: hours 8 through 21 are restricted, and 22 is not.
        if (upLimitTime < downLimitTime) { //约束时间段为当天
            if (hour >= upLimitTime && hour < downLimitTime) {
                LogUtils.i("EDF", "hour==" + hour + " upLimitTime==" + upLimitTime + " downLimitTime==" + downLimitTime + " 约束时间段为当天");
                return true;
            }
        } else if (upLimitTime > downLimitTime) { //约束时间段为跨天
            if (hour >= upLimitTime || hour < downLimitTime) {
                LogUtils.i("EDF", "hour==" + hour + " upLimitTime==" + upLimitTime + " downLimitTime==" + downLimitTime + " 约束时间段为跨天");
                return true;
            }
        } else if (upLimitTime == downLimitTime) { //全天都有效
            LogUtils.e("EDF", "hour==" + hour + " upLimitTime==" + upLimitTime + " downLimitTime==" + downLimitTime + " 全天有效");
            return true;
        }

        return false;
    }

    //字节数组转16进制字符串
    public static String hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // & binds before |, so the byte is first made unsigned (0 to 255) and then 0x100 is
            // added, which always gives three hex digits; substring(1, 3) keeps the last two.
            // Example: byte 0x0A becomes 0x10A, then "10a", then "0a". Output is lowercase.
            String hex = Integer.toHexString(bytes[i] & 0xFF | 0x100);
            sign.append(hex.substring(1, 3));
        }
        return sign.toString();
    }

    //16进制字符串按gbk解码为字符串
    public static String hexStringToString(String hexString) {
        String msg = null;
        if (hexString != null && !(hexString.equals(""))) {
            // Spaces are removed before pairing, and an odd trailing digit is ignored because the
            // byte count is length / 2.
            hexString = hexString.replace(" ", "");
            msg = hexString;
            byte[] baKeyword = new byte[hexString.length()/2];
            for (int i = 0; i < baKeyword.length; i++) {
                try {
                    baKeyword[i] = (byte) (0xff & Integer.parseInt(
                            hexString.substring(i * 2, i * 2 + 2), 16));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If GBK decoding fails, msg still holds the space-stripped hex string, and that is
            // what gets returned.
            try {
                msg = new String(baKeyword, "gbk");//使用gbk进行解码
                new String();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msg;
        }

        // Null or empty input returns null.
        return null;
    }

    /**
     * 距上次点击超过1秒时返回true并记录本次点击时间
     */
    public static boolean isFastClick() {
        // Returns true and records the time only when more than 1000 ms have passed since the last
        // accepted call. A call inside that window returns false without moving it, so steady
        // rapid calls pass about once per second.
        long time = System.currentTimeMillis();
        if (time - lastClick <= 1000) {
            return false;
        } else {
            lastClick = time;
            return true;
        }
    }

    /**
     * 根据生日计算周岁
     * @param birthDay 生日
     */
    public static int getAgeByBirth(Date birthDay) {
        int age = 0;
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthDay)) { // 出生日期晚于当前时间，无法计算
            LogUtils.e("EDF", "The birthDay is before Now.It's unbelievable!");
            return 0;
        }
        int yearNow = now.get(Calendar.YEAR); // 当前年份
        int monthNow = now.get(Calendar.MONTH); // 当前月份
        int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH); // 当前日期

        // The current year, month and day must be read before this line, because it reuses the
        // same Calendar for the birth date.
        now.setTime(birthDay);
        int yearBirth = now.get(Calendar.YEAR);
        int monthBirth = now.get(Calendar.MONTH);
        int dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH);

        age = yearNow - yearBirth; // 计算整岁数

        // Takes a year off when this year's birthday has not come yet, meaning an earlier month or
        // the same month with an earlier day; the birthday itself counts as reached. Example: born
        // on day 20 of month 9, checked on day 5 of month 3 sixteen years later, gives 16 - 1 =
        // 15.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // 如果月份相等，在比较日期
                if (dayOfMonthNow < dayOfMonthBirth)
                    age--;// 不到日期，减少年龄
            } else {
                age--; //只到月份，减少年龄
            }
        }
        return age;
    }

    public static void doPointClickData(Context context, String page, String widget, String element_id) {
    }

    /**
     * 上报activate事件
     * @param context
     */
    public static void activateV2(Context context){
        LogUtils.i("EDF_SDK","call activateV2 ");
        //激活事件只调用一次
        if(callActivate){
            LogUtils.i("EDF_SDK","call sdkEventActivate already , skip this");
            return;
        }
        //activate事件附加is_simulator和all_package参数
        HashMap<String, Object> eventData_new = new HashMap<>();
        // Device fields are added only when AssetsUtils.isWdGameConfigOb is true; otherwise the
        // event carries just the common fields from doPoint.
        if (AssetsUtils.isWdGameConfigOb(context)){
            // The simulator flag comes from the return value of isEmulator; the callback passed
            // here does nothing with its result.
            boolean isVirtual=EmulatorDetector.getInstance().isEmulator(context, new EmulatorCallback() {
                @Override
                public void onResult(String result) {
    
                }
            });
            // Sent as 1 or 0 rather than as a boolean.
            eventData_new.put("is_simulator",isVirtual ? 1 : 0);
            // Package names from InstalledPackages.getPackageNames are joined into one
            // comma-separated string.
            eventData_new.put("all_package", TextUtils.join(",", InstalledPackages.getPackageNames(context, true)));
        }

        // doPoint catches its own exceptions, so the flag below is set after any attempt, and
        // later calls skip.
        doPoint(context,"activate",eventData_new);
        //activate事件正常上报后，标记，防止下次重新触发
        callActivate=true;
    }

    /**
     * 上报打点数据
     * @param context 上下文
     * @param action 数据标识
     * @param eventData 数据源
     */
    public static void doPoint(Context context, String action, HashMap<String, Object> eventData) {
        // eventData is changed in place: resetParamsToJT adds the common fields to the caller's
        // map before it is sent. A null map, or any failure inside Point.doCustomizeEvent, is
        // caught and only logged, so callers never see an exception.
        try {
            resetParamsToJT(eventData);
            Point.doCustomizeEvent(context, action, eventData);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "doPoint test log");
        }
    }


    /**
     * 重新设置对应需要设置的统一数据
     * @param params
     */
    private static void resetParamsToJT(HashMap<String, Object> params){
        // These fixed values overwrite any keys of the same name that the caller put in the map.
        params.put("sdk_server_type","GP");
        params.put("sdk_package_type","INLAND");
        //国服和海外
        params.put("sdk_ui_type","MAINLAND");
        //sdk的对应的版本
        params.put("sdk_version","1.35.9");
        //sdk的对应的版本-时间格式
        params.put("sdk_build","202602251845");

        LogUtils.i("egmc","userId=="+Constant.USERID);

        // Account fields are added only when Constant.USERID is non-empty, and both carry the same
        // id.
        if (!TextUtils.isEmpty(Constant.USERID)){
            params.put("account_id",  Constant.USERID);
            params.put("channel_account_id",  Constant.USERID);
        }

    }

    /**
     * 上报media_recharge充值事件
     * @param context
     */
    public static void recharge(Context context, int zfMn, String amountType, String gameordernumber, String payOrderId,
            String thirdOrderNo, String channelProductId, String media_payway, String recharge_type){
        // The amount and its type are sent under the parameter names zfMn and amountType, while
        // the order and product ids are renamed to the event's own keys.
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("zfMn",zfMn);
        eventData.put("amountType",amountType);
        eventData.put("game_order_id",gameordernumber);
        eventData.put("pay_order_id",payOrderId);
        eventData.put("channel_order_id",thirdOrderNo);
        eventData.put("product_id",channelProductId);
        eventData.put("method",media_payway);
        eventData.put("coupon",recharge_type);
        doPoint(context,"media_recharge",eventData);
    }

    /**
     * sdk_account_logout调用
     * @param context  上下文对象
     */
    public static void sdkAccountLogoutV2(Context context) {
        // Like the other reporters that start from an empty map, this event carries only the
        // common fields added in doPoint.
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_account_logout",eventData);
    }

    /**
     * sdk_activate接口调用
     * @param context  上下文对象
     */
    public static void sdkActivateV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_activate",eventData);
    }

    //绑定方式调用
    public static void sdkBindV2(Context context,String generic_enum) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("generic_enum",generic_enum);
        doPoint(context, "sdk_bind",eventData);
    }
    public static void sdkCancellationV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "","");
        doPoint(context, "sdk_cancellation",eventData);
    }

    public static void sdkCdkFailV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_cdk_fail",eventData);
    }
    public static void sdkCdkShowWinV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_cdk_show_win",eventData);
    }
    public static void sdkCrashV2(Context context,String log_info,String generic_enum) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "","");
        eventData.put("log_info",log_info);
        eventData.put("generic_enum",generic_enum);
        doPoint(context, "sdk_crash",eventData);
    }
    public static void sdkDiagnosticV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_diagnostic",eventData);
    }

    /**
     * sdk_initial_checkout接口调用
     * @param context
     * @param zfmn
     * @param amountType
     * @param gameordernumber
     * @param thirdOrderNo
     * @param payOrderId
     * @param channelProductId
     */
    public static void sdkInitiatedCheckoutV2(Context context, String zfmn, String amountType, String gameordernumber, String thirdOrderNo, String payOrderId,
            String channelProductId) {
        // Role and server fields are looked up by key in the shared Constant.payPointParams, so
        // they reflect what was stored there before this call. zfmn is sent as charging_money.
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "charging_money",zfmn);
        eventData.put("charging_money_type",amountType);
        eventData.put("game_order_id",gameordernumber);
        eventData.put("channel_order_id",thirdOrderNo);
        eventData.put("pay_order_id",payOrderId);
        eventData.put("product_id",channelProductId);
        eventData.put("role_id",  Constant.payPointParams.get("roleId"));
        eventData.put("role_name",  Constant.payPointParams.get("roleName"));
        eventData.put("server_id",  Constant.payPointParams.get("serverId"));
        eventData.put("server_name",  Constant.payPointParams.get("serverName"));
        doPoint(context, "sdk_initiated_checkout",eventData);
    }

    /**
     * sdk_initiated_success接口调用
     * @param context
     * @param zfmn
     * @param amountType
     * @param gameordernumber
     * @param thirdOrderNo
     * @param payOrderId
     * @param channelProductId
     */
    public static void sdkInitiatedSuccessV2(Context context, String zfmn, String amountType, String gameordernumber, String thirdOrderNo, String payOrderId,
            String channelProductId) {
        // Sends the same fields as sdkInitiatedCheckoutV2, under the success event name.
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "charging_money",zfmn);
        eventData.put("charging_money_type",amountType);
        eventData.put("game_order_id",gameordernumber);
        eventData.put("channel_order_id",thirdOrderNo);
        eventData.put("pay_order_id",payOrderId);
        eventData.put("product_id",channelProductId);
        eventData.put("role_id",  Constant.payPointParams.get("roleId"));
        eventData.put("role_name",  Constant.payPointParams.get("roleName"));
        eventData.put("server_id",  Constant.payPointParams.get("serverId"));
        eventData.put("server_name",  Constant.payPointParams.get("serverName"));
        doPoint(context, "sdk_initiated_success",eventData);
    }
    public static void sdkLoginFailV2(Context context,String genericEnum,String err_code,String err_msg,String log_info,int status) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "error_code",err_code);
        eventData.put("error_message",err_msg);
        eventData.put("log_info",log_info);
        eventData.put("generic_enum",genericEnum);
        eventData.put("status",status);
        doPoint(context, "sdk_login_fail",eventData);
    }
    public static void sdkLoginLimitV2(Context context,String log_info) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "log_info",log_info);
        doPoint(context, "sdk_login_limit",eventData);
    }
    public static void sdkLoginStartV2(Context context,String log_info) {
        HashMap<String, Object> eventData = new HashMap<>();
        // This overload stores log_info under the generic_enum key and always sends status 0; the
        // overload further down takes the status explicitly.
        eventData.put( "generic_enum",log_info);
        eventData.put( "status",0);
        doPoint(context, "sdk_login_start",eventData);
    }

    /**
     * sdk_login接口埋点
     * @param context
     * @param generic_enum
     * @param status
     */
    public static void sdkLoginV2(Context context,String channelName,String channelOpenid,String type,String log_info,String generic_enum,int status) {
        HashMap<String, Object> eventData = new HashMap<>();

        eventData.put( "generic_enum",generic_enum);
        eventData.put("status",status);
        doPoint(context, "sdk_login",eventData);

    }
    public static void sdkRealnameFailV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_realname_fail",eventData);

    }
    public static void sdkRealnameStartV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_realname_start",eventData);
    }
    public static void sdkRealnameV2(Context context) {
        HashMap<String, Object> eventData = new HashMap<>();
        doPoint(context, "sdk_realname",eventData);
    }
    public static void sdkRegister_failV2(Context context,String channel_openid,String err_code,String err_msg) {
        HashMap<String, Object> eventData = new HashMap<>();
        // channel_openid is sent under the generic_enum key.
        eventData.put( "generic_enum",channel_openid);
        eventData.put( "error_code",err_code);
        eventData.put( "error_message",err_msg);
        doPoint(context, "sdk_register_fail",eventData);
    }
    public static void sdkRegister_startV2(Context context,String generic_enum) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "generic_enum",generic_enum);
        doPoint(context, "sdk_register_start",eventData);
    }
    public static void sdkRegisterV2(Context context,String generic_enum) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "generic_enum",generic_enum);
        doPoint(context, "sdk_register",eventData);
    }
    public static void sdkUnbindV2(Context context,String generic_enum) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "generic_enum",generic_enum);
        doPoint(context, "sdk_unbind",eventData);

    }

    /**
     * Same event name as the two-argument sdkLoginStartV2, but with a status chosen by the caller.
     */
    public static void sdkLoginStartV2(Context context,String generic_enum,int status) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put( "generic_enum",generic_enum);
        eventData.put( "status",status);
        doPoint(context, "sdk_login_start",eventData);
    }


    /**
     * 悬浮球点击上报
     * @param type 菜单类型
     * @param status 1无红点 2有红点
     * @param msgId 红点消息id
     */
    public static void clickBuoyReportV2(Context context, int type, int status, int msgId) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("type", type);
        eventData.put("status", status);
        eventData.put("msg_id", msgId);
        doPoint(context, "sdk_click_buoy", eventData);
    }

    public static void sdkDouyinAttributionEx(Context context) {
        // A null context returns before any work.
        if (context == null) {
            Log.e("EDF_SDK", "Context is null, cannot proceed.");
            return;
        }
        try {
            // Nothing is sent when the APK yields no attribution string.
            String attributionEx = Point.getAttributionExFromApk(context);
            if (TextUtils.isEmpty(attributionEx)) {
                Log.d("EDF_SDK", "Attribution_ex is empty or null, skipping.");
                return;
            }
            // Once this flag in the edfdeviceids preferences is true, the event is not sent again.
            boolean sendSdkDouyinAttributionEx = SharedPreferencesUtils.getBooleanValueFormXML(context,"edfdeviceids","send_sdk_douyin_attribution_ex");
            if (sendSdkDouyinAttributionEx) {
                Log.d("EDF_SDK", "Already sent, skipping.");
                return;
            }
            HashMap<String,Object> params = new HashMap<>();
            params.put("attribution_ex",attributionEx);
            try {
                doPoint(context,"sdk_douyin_attribution_ex",params);
            } catch (Exception e) {
                Log.e("EDF_SDK", "Error occurred while calling doPoint: " + e.getMessage(), e);
                return; // Stop further execution if doPoint fails
            }
            // The flag is written only after doPoint returns; an early return above leaves it
            // unset, so a later call tries again.
            SharedPreferencesUtils.saveValueToXML(context, "edfdeviceids", "send_sdk_douyin_attribution_ex", true);
            Log.d("EDF_SDK", "Successfully updated send status.");
        } catch (Exception e) {
            // Any other failure, including one from reading or writing preferences, is logged and
            // swallowed.
            Log.e("EDF_SDK", "SDK Unexpected error: " + e.getMessage(), e);
        }
    }


}
