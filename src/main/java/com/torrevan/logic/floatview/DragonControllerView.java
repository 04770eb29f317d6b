/*
 * Shows a draggable floating ball in its own window over the current Activity, and keeps a single
 * shared instance. showDragon checks the Global switch and user id, then addToWindow picks window
 * parameters, adds a full-screen panel holding the hide trigger area (addBackgroundView) and adds
 * the ball itself. A 2-second timer then shrinks the ball to a half-hidden image at the nearest
 * screen edge. onTouchEvent moves the window while dragging, shows the trigger area and zooms it
 * while the finger is inside its circle. On release, a tap either expands the ball or opens the
 * buoy page, while a drag snaps the ball to an edge or hides it when dropped in the circle. An
 * optional accelerometer listener toggles hide and restore on a shake. Several pieces of state are
 * shared across these paths: params, isExist, isHideDragon, hideDragon and triggerAreaViewlayout.
 */
package com.torrevan.logic.floatview;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.BitmapUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DragonControllerView extends FrameLayout {
    /**
     * Read only in showDragon when the ball is being attached; when true, the accelerometer
     * listener is registered.
     */
    private static boolean isshake;
    private static DragonControllerView instance = null;
    /**
     * Time of the last shake that was acted on; the listener ignores further shakes for 2000 ms
     * after it.
     */
    public static long lastShakeTime;
    public Activity mActivity;
    public WindowManager wm;
    private SensorManager sm;
    /**
     * Ball size in dip, used when snapping to the right edge: x = window_width - dip2px(50), for
     * example 1080 - 150 = 930 at density 3.
     */
    private int vWidthInDip = 50;
    private int vHeightInDip = 50;
    // 窗体的宽度
    private int window_width;
    private int window_height;
    // 状态栏高度
    private int tool_bar_high = 0;
    /**
     * Window parameters shared by addToWindow, updatePosition, showHalfDragon, onTouchEvent and
     * hideBuoy. x and y start at Integer.MIN_VALUE as an "unset" marker.
     */
    private WindowManager.LayoutParams params = null;
    //记录当前拖动的坐标
    private int x;
    private int y;
    /**
     * Finger offset inside the view at ACTION_DOWN, subtracted from the raw position so the window
     * does not jump to put its corner under the finger.
     */
    private int startX = 0;
    private int startY = 0;
    // 按下时的坐标
    private int originalX;
    private int originalY;
    /**
     * True only between a successful wm.addView in addToWindow and removeControllerView.
     */
    private boolean isExist = false;
    /**
     * False while a finger is down, so the half-hide timer does nothing during a touch; set back
     * to true on ACTION_UP.
     */
    private boolean isHide = true;
    /**
     * True while the ball is shown as the half-hidden edge image; a tap in this state expands the
     * ball instead of opening the page.
     */
    private boolean hideDragon = false;
    /**
     * Set when the user hides the ball (dialog close, drop with the tip disabled, or shake). While
     * set, showDragonOnResume does nothing.
     */
    private boolean isHideDragon = false;
    private View dragonIconLayout = null;
    private ImageView dragonImg = null;
    private ImageView dragonVipIcon = null;
    private ImageView dragonHideImg = null;
    private ImageView dragonRedPointImg;
    private Dialog hideFloatTipDialog;
    /**
     * Loaded from preferences in init. When true, a drop in the trigger area hides the ball at
     * once instead of showing the dialog.
     */
    private boolean notDisplayHideFloatTip = false;
    private CheckBox hideFloatTipCheckbox;
    private CountDownTimer countDownTimer;

    /**
     * Screen centre and radius of the trigger circle, measured lazily; an x of 0 means not yet
     * measured.
     */
    public int triggerAreaLocationx = 0;
    public int triggerAreaLocationy = 0;
    public int radius;
    public View mainView;
    private View triggerAreaView;
    private ViewGroup triggerAreaViewlayout;
    private ImageView triggerImageView;
    private TextView triggerTextView;
    /**
     * True while a zoom animation runs; zoomAnimator starts nothing new until it ends.
     */
    private boolean isZoom = false;
    /**
     * Target scale of the last started zoom, "in" or "out"; a request for the same state is
     * skipped.
     */
    private String state =  "out";
    private TextView messageLeftTv;
    private TextView messageRightTv;
    private int viewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Position saved by hideBuoy and passed to addToWindow by restoreBuoy; it stays 0,100 until
     * the first hideBuoy.
     */
    private int locationx = 0;
    private int locationy = 100;

    /**
     * 设置是否开启摇动的开关
     *
     * @param isshake 是否摇动-true false
     */
    public static void setIsshake(boolean isshake) {
        DragonControllerView.isshake = isshake;
    }

    /**
     * 使用单例模式创建DragonControllerView实例
     *
     * @param context 取得的instance是关联到 这个context对象的
     * @return DragonControllerView实例
     */
    public static DragonControllerView getInstance(Context context) {
        // The instance is built from the first context passed in, so the window manager and
        // inflated views come from it. Later calls only replace mActivity, and only when given an
        // Activity.
        synchronized (DragonControllerView.class) {
            if (instance == null) {
                synchronized (DragonControllerView.class) {
                    if (instance == null) {
                        instance = new DragonControllerView(context);
                    }
                }
            }
            if (context instanceof Activity) {
                instance.mActivity = (Activity) context;
            }
            return instance;
        }
    }

    /**
     * 构造方法 做了一些初始化操作 初始化了悬浮球管理的WindowManager.LayoutParams
     *
     * @param context 上下文
     */
    private DragonControllerView(Context context) {
        super(context);
        Log.i("EDF", "DragonControllerView is Created.");
        wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 坐标设为未初始化标记，首次添加时再赋值
        params = new WindowManager.LayoutParams();
        // addToWindow copies its x/y arguments only while these markers are still present, so
        // later calls keep the last position.
        params.x = Integer.MIN_VALUE;
        params.y = Integer.MIN_VALUE;
        Log.i("EDF", "ControllerMenu instance is Created.");
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // Runs after wm is set because initWindowWidth reads the display through it.
        init();
    }

    /**
     * Builds a full-screen panel anchored bottom-centre that holds the hide trigger area, attached
     * as an application panel on the Activity's window token. If mActivity is null, inflation
     * throws, and the catch leaves triggerAreaViewlayout null, as it does for any failure of
     * addView.
     */
    private void addBackgroundView() {
        LogUtils.i("EDF", "addBackgroundView start...");
        WindowManager.LayoutParams para = new WindowManager.LayoutParams();
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        para.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            para.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        para.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  // 悬浮窗不会获取焦点
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  // 不会挡住后面的点击事件
        //不设置这个弹出框的透明遮罩显示为黑色
        para.format = PixelFormat.RGBA_8888;
        para.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (mActivity != null) {
            Log.i("EDF", "DragonControllerView  " + mActivity.getClass());
        }
        try {
            // 3. 解决没有打开“浮窗管理器”的弹窗
            if (mActivity != null) {
                para.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                para.token = mActivity.getWindow().getDecorView().getWindowToken();
            }
            triggerAreaViewlayout = (ViewGroup) mActivity.getLayoutInflater().inflate(GetResUtils.getLayoutId(mActivity, "edf_trigger_area"), null);
            triggerAreaView = triggerAreaViewlayout.findViewById(GetResUtils.getId(mActivity, "trigger_area_bg"));
            triggerImageView = triggerAreaViewlayout.findViewById(GetResUtils.getId(mActivity, "edf_trigger_image"));
            triggerTextView = triggerAreaViewlayout.findViewById(GetResUtils.getId(mActivity, "edf_trigger_text"));
            wm.addView(triggerAreaViewlayout, para);
            // The panel is added right away but kept GONE; ACTION_MOVE makes it visible and
            // ACTION_UP hides it again.
            triggerAreaViewlayout.setVisibility(GONE);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
            triggerAreaViewlayout = null;
        }
    }

    private boolean checkHasNavigationBar(Context context) {
        // Returns true when this global setting is non-zero, with 0 used when it is missing;
        // getNavigationHeight then reports 0.
        return Settings.Global.getInt(context.getContentResolver(),
                "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * 判断是否进入到触发区域   注意：这里的centerX 不是悬浮球的，而是隐藏触发框的  centerX
     */
    private boolean isInTriggerArea(MotionEvent event) {
        // Measured once on the first call: the circle centre is the middle of the trigger view's
        // bottom edge, and the radius is the view height. For a 200x120 view at (300,1800) this
        // gives centre (400,1920) and radius 120. Nothing resets these fields, so the first
        // measurement is reused afterwards.
        if (triggerAreaLocationx == 0) {
            int[] location = new int[2];
            triggerAreaView.getLocationOnScreen(location);
            triggerAreaLocationx = location[0] + triggerAreaView.getWidth() / 2;
            triggerAreaLocationy = location[1] + triggerAreaView.getHeight();
            radius = triggerAreaView.getHeight();
        }
        return isInTriggerArea(event, triggerAreaLocationx, triggerAreaLocationy, radius);
    }

    /**
     * 获取虚拟按键的高度
     *
     * @return 0：即虚拟按键未打开不用减去一定的距离； other：获取导航栏的高度，从而减去一定距离
     */
    private int getNavigationHeight() {
        // Returns 0 when there is no Activity or when checkHasNavigationBar is true. Otherwise it
        // returns the system dimen navigation_bar_height in pixels, or 0 if that resource is not
        // found.
        int result = 0;
        if (mActivity == null) {
            return result;
        }
        //1：先检查navigationBar是否存在
        boolean hasNavigationBar = checkHasNavigationBar(mActivity);
        //2:读取导航栏高度
        if (!hasNavigationBar) {
            Resources resources = mActivity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                result = resources.getDimensionPixelSize(resourceId);
            }
            return result;
        }
        return result;
    }

    /**
     * 获取屏幕的宽度
     */
    private int getWidth(WindowManager windowManager) {
        // Takes a WindowManager, which makes it an overload rather than the View.getWidth()
        // override. It returns the default display width in pixels.
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        return outPoint.x;
    }


    /**
     * Saves the current window position and detaches the ball and trigger panel; restoreBuoy
     * re-adds it. It does nothing if the Activity, params, wm or the images are missing.
     */
    private void hideBuoy() {
        LogUtils.i("EDF", "hideBuoy");
        if (mActivity == null || params == null || wm == null || dragonHideImg == null || dragonRedPointImg == null) {
            LogUtils.e("EDF", "showHalfDragon view is null");
            return;
        }
        // With no remote icon URL, resets the half-hidden image to the bundled drawable.
        if (TextUtils.isEmpty(Global.buoyIconUrl)) {
            dragonHideImg.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
        }
        // 记录当前位置，恢复显示时使用
        locationx = params.x;
        locationy = params.y;
        // This clears isExist, so a later showDragon goes through addToWindow again instead of
        // restoreBuoy.
        removeControllerView();
    }

    /**
     * 弹出隐藏浮球的提示框
     */
    private void showHideFloatTipDialog() {
        // Needs a non-null mActivity for inflation and the dialog. Cancel only dismisses the
        // dialog. Close dismisses it, marks the ball as user-hidden and detaches it.
        RelativeLayout view = (RelativeLayout) mActivity.getLayoutInflater().inflate(GetResUtils.getLayoutId(mActivity, "edf_hide_float_tip"), null);
        hideFloatTipCheckbox = view.findViewById(GetResUtils.getId(mActivity, "hide_float_tip_checkbox"));
        Button cancel = view.findViewById(GetResUtils.getId(mActivity, "hide_float_tip_cancel"));
        Button close = view.findViewById(GetResUtils.getId(mActivity, "hide_float_tip_close"));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFloatTipDialog.dismiss();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFloatTipDialog.dismiss();
                isHideDragon = true;
                hideBuoy();
                // The preference is written only when the box is checked, so leaving it unchecked
                // never stores false.
                if (hideFloatTipCheckbox.isChecked()) {

                    SharedPreferencesUtils.saveValueToXML(mActivity, "edfdeviceids", "show_hide_float_tip", true);
                    notDisplayHideFloatTip = hideFloatTipCheckbox.isChecked();
                }

            }
        });

        // show() is called before the window attributes are read, and the width is applied to the
        // live dialog window afterwards.
        hideFloatTipDialog = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Dialog_Alert)
                .setView(view)
                .setCancelable(true)
                .show();
        hideFloatTipDialog.getWindow().setBackgroundDrawableResource(GetResUtils.getDrawableId(getContext(), "edf_layout_background_white"));
        // 设置宽度为350dp
        WindowManager.LayoutParams layoutParams = hideFloatTipDialog.getWindow().getAttributes();
        // 350 dp converted to pixels, for example 1050 px at density 3.
        layoutParams.width = AndroidSystemUtils.dp2px(mActivity, 350);

        hideFloatTipDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 初始化 加载悬浮球的图片
     */
    private void init() {
        // 获取WIndow的宽度
        initWindowWidth();
        // Inflates the ball layout, finds the icon, half-hidden image and red point, and sets the
        // red point from Global.isShowBuoyRedPoint before wrapping everything in this FrameLayout.
        mainView = LayoutInflater.from(getContext()).inflate(GetResUtils.getLayoutId(getContext(), "abc_dragon_controller"), null);

        dragonIconLayout = mainView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_layout"));
        dragonImg = mainView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon"));
        dragonHideImg = mainView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_hide"));
        dragonRedPointImg = mainView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_red_point_img"));
        if (Global.isShowBuoyRedPoint) {
            dragonRedPointImg.setVisibility(VISIBLE);
        } else {
            dragonRedPointImg.setVisibility(GONE);
        }
        this.addView(mainView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mActivity != null) {
            notDisplayHideFloatTip = SharedPreferencesUtils.getBooleanValueFormXML(mActivity, "edfdeviceids", "show_hide_float_tip");
        }
        // Without an Activity, the preference read and the layout listener are both skipped.
        if (mActivity == null) {
            return;
        }
        final View rootView = mActivity.getWindow().getDecorView().getRootView();
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        // Keyboard test on each global layout: heightDiff = root height - visible frame bottom,
        // and the keyboard counts as open when this is over 15% of the root. For a root of 2000 px
        // and a visible bottom of 1400, diff 600 > 300 means open. When the keyboard is closed and
        // the trigger panel exists, the panel is removed and rebuilt through addBackgroundView, so
        // this repeats on every such layout pass.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.i("EDF", "====onGlobalLayout====");
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = rootView.getHeight() - r.bottom;
                boolean isOpen = heightDiff > rootView.getHeight() * 0.15;
                LogUtils.i("EDF", "键盘是否显示：" + isOpen + ",isHideDragon==" + isHideDragon);

                if (!isOpen && triggerAreaViewlayout != null) {
                    LogUtils.i("EDF", "triggerAreaViewlayout隐藏");
                    wm.removeView(triggerAreaViewlayout);
                    triggerAreaViewlayout = null;
                    addBackgroundView();
                }
            }
        });

    }

    /**
     * 获取window的宽度
     */
    private void initWindowWidth() {
        // Real display width and height in pixels. It is refreshed in init, when the timer
        // finishes and on every dispatchDraw, so edge snapping follows rotation.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        window_width = dm.widthPixels;
        window_height = dm.heightPixels;
    }

    /**
     * Re-attaches the ball after hideBuoy. addToWindow uses locationx/locationy only while params
     * still holds the MIN_VALUE marker; otherwise params keeps the position it had when hideBuoy
     * saved these same values.
     */
    private void restoreBuoy() {
        if (mActivity == null || params == null || wm == null || dragonHideImg == null || dragonRedPointImg == null) {
            LogUtils.e("EDF", "showHalfDragon view is null");
            return;
        }
        if (TextUtils.isEmpty(Global.buoyIconUrl)) {
            dragonHideImg.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
        }
        LogUtils.i("EDF", "restoreBuoyByOutScreen ==== ");
        // 在记录的位置重新添加
        addToWindow(locationx, locationy);
    }

    /**
     * 半隐藏图标
     *
     */
    private void showHalfDragon() {
        // Moves the ball to the edge it is nearer. When params.x is past half the width it goes
        // right, to window_width - navHeight/2 (1080 - 126/2 = 1017); otherwise it goes to x = 0.
        // The 50dp image then gets a -25dp margin on that edge's side, and the red point is
        // placed.
        if (mActivity == null || params == null || wm == null || dragonHideImg == null || dragonRedPointImg == null) {
            LogUtils.e("EDF", "showHalfDragon view is null");
            return;
        }
        if (TextUtils.isEmpty(Global.buoyIconUrl)) {
            dragonHideImg.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
        }
        if (params.x > (window_width / 2)) {
            //这里对宽度进行一次判断  注册离右边的距离大于宽度的一半 ，则点击悬浮球则向右半隐藏
            params.x = window_width - getNavigationHeight() / 2;
        } else {
            //注册离左边的距离小于宽度的一半 ，则点击悬浮球则向左半隐藏
            params.x = 0;
        }
        wm.updateViewLayout(this, params);
        FrameLayout.LayoutParams hideImgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hideImgParams.width = DimensionUtil.dip2px(mActivity, 50);
        hideImgParams.height = DimensionUtil.dip2px(mActivity, 50);
        // Checks params.x again after the move above, so the margin side follows the new position.
        if (params.x > window_width / 2) {
            hideImgParams.setMargins(0, 0, -DimensionUtil.dip2px(mActivity, 25), 0);
        } else {
            hideImgParams.setMargins(-DimensionUtil.dip2px(mActivity, 25), 0, 0, 0);
        }
        if (dragonHideImg != null) {
            dragonHideImg.setLayoutParams(hideImgParams);
        }
        showRedPoint();
    }

    /**
     * Shows a 12dp red dot on the side facing the screen centre (left when the ball is on the
     * right half) when Global.isShowBuoyRedPoint is set, and hides it otherwise. It reads
     * params.x, so callers move the window first.
     */
    private void showRedPoint() {
        if (dragonRedPointImg == null) {
            LogUtils.e("EDF", "dragonRedPointImg is null");
            return;
        }
        if (Global.isShowBuoyRedPoint) {
            dragonRedPointImg.setVisibility(VISIBLE);
            FrameLayout.LayoutParams redPointParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            redPointParams.width = DimensionUtil.dip2px(mActivity, 12);
            redPointParams.height = DimensionUtil.dip2px(mActivity, 12);
            if (params.x > window_width / 2) {
                redPointParams.gravity = Gravity.LEFT;
            } else {
                redPointParams.gravity = Gravity.RIGHT;
            }
            if (dragonRedPointImg != null) {
                dragonRedPointImg.setLayoutParams(redPointParams);
            }
        } else {
            dragonRedPointImg.setVisibility(GONE);
        }
    }

    /**
     * @Description: 经过一定时间悬浮球显示为半隐藏状态
     */
    private void showhideDragon() {
        // This fires once after 2000 ms; onTick does nothing. Each call cancels the previous timer
        // and starts a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Half-hides only when no finger is down and the ball is still attached; after
                // hideBuoy or hideDragon, isExist is false and nothing happens.
                if (isHide && isExist) {
                    hideDragon = true;
                    DragonControllerView.this.dragonIconLayout.setVisibility(GONE);
                    DragonControllerView.this.dragonHideImg.setVisibility(VISIBLE);
                    initWindowWidth();
                    showHalfDragon();
                }
            }
        };
        countDownTimer.start();
    }

    private void zoomAnimator(String action) {
        // Skipped while an animation is running or when state already equals action. Repeated
        // ACTION_MOVE calls with the same result therefore start one animation: "in" scales the
        // trigger view from 1.0 to 1.1 over 300 ms, and "out" scales it back.
        if ((isZoom == false)  && state != action){
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.1f).setDuration(300);
            if (action.equals("in")){
                valueAnimator = ValueAnimator.ofFloat(1.0f,1.1f);
                valueAnimator.setDuration(300);
                state = "in";
            } else {
                valueAnimator = ValueAnimator.ofFloat(1.1f,1.0f);
                valueAnimator.setDuration(300);
                state = "out";
            }
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    triggerAreaView.setScaleX(value);
                    triggerAreaView.setScaleY(value);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isZoom = true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    isZoom = false;
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
            valueAnimator.start();
        } else {
            Log.i("EDF","zoomAnimator=========== "+ action);
        }

    }

    /**
     * 根据声明的参数将悬浮球添加到Window中
     */
    public void addToWindow(int x, int y) {
        Log.i("EDF", "DragonControllerView - addToWindow(" + x + "," + y + ") called");
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Log.i("EDF", "DragonControllerView - 1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // From API 26, the overlay type is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0及以上
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // 首先判断是否有权限
            int permission = ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                try {
                    // 通过AppOpsManager检查悬浮窗权限(OP 24)
                    Class<?> cls = Class.forName("android.content.Context");
                    Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
                    declaredField.setAccessible(true);
                    Object obj = declaredField.get(cls);
                    if (!(obj instanceof String)) {
                        params.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    String appOpsService = (String) obj;
                    obj = cls.getMethod("getSystemService", String.class).invoke(getContext(), appOpsService);
                    cls = Class.forName("android.app.AppOpsManager");
                    Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                    modeAllowedField.setAccessible(true);
                    Method checkOp = cls.getMethod("checkOp", int.class, int.class, String.class);
                    int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), getContext().getPackageName());
                    if (result == modeAllowedField.getInt(cls)) {
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log");
                }
            }
        } else {
            // Reached below API 23 and on API 25.
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  // 不会获得焦点，但是可以获得拖动
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;  // 不会挡住后面的点击事件
        Log.i("EDF", "DragonControllerView - 2");
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888; // 透明
        Log.i("EDF", "DragonControllerView - 3");
        // 设置初始坐标

        if (params.x == Integer.MIN_VALUE) {
            params.x = x;
        }

        if (params.y == Integer.MIN_VALUE) {
            params.y = y;
        }
        Log.i("EDF", "DragonControllerView - 4");
        if (mActivity != null) {
            Log.i("EDF", "DragonControllerView  " + mActivity.getClass());
        }
        // The log line calls mActivity.getClass() before the null check. A null mActivity
        // therefore throws here, and the catch returns without attaching.
        try {
            // 3. 解决没有打开“浮窗管理器”的弹窗
            LogUtils.i("EDF", "activity name:" + mActivity.getClass().getSimpleName());
            if (mActivity != null) {
                // Whenever mActivity is set, this replaces the type chosen above with a panel on
                // the Activity's window token.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                params.token = mActivity.getWindow().getDecorView().getWindowToken();
            }
            LogUtils.e("mActivity==" + mActivity.toString());
            // removeControllerView acts only when isExist is true, so an attached ball is detached
            // before being added again, and the trigger panel is rebuilt fresh.
            removeControllerView();// 避免重复添加
            addBackgroundView();
            wm.addView(this, params);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
            return;
        }
        // Reached only after wm.addView succeeded.
        isExist = true;
        Log.i("EDF", "isExist is now equals to true");
        showhideDragon();
        // The ball is on the right half when params.x is past half the window width; the tip call
        // gets 0 for right and 1 for left.
        if (params.x > (window_width / 2)) {
            isShowMsgTip(0);
        } else {
            isShowMsgTip(1);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // 更新Window的宽度
        initWindowWidth();
        // Refreshing the width on each draw keeps the half-width tests current after a size
        // change.
        super.dispatchDraw(canvas);
    }

    public WindowManager.LayoutParams getWMParams() {
        // Returns the same object the view uses, so changes to it take effect only after
        // wm.updateViewLayout or setWMParams.
        return this.params;
    }

    public int getWindowWidth() {
        return window_width;
    }

    // 隐藏悬浮球
    public synchronized void hideDragon() {
        LogUtils.i("EDF", "hideDragon,isExist==" + isExist);
        if (isExist == true) {
            if (triggerAreaViewlayout != null) {
                triggerAreaViewlayout.setVisibility(GONE);
            }
            removeControllerView();
            if (sm != null) {
                sm.unregisterListener(mySensorEventListener);
            }
        }
    }

    public synchronized void showDragon(int x, int y) {
        LogUtils.i("EDF", "开始showDragon....");
        //首先判断后台下发是否总开关是否开启，如果开关被关闭，直接return
        if (!Global.buoySwitch) {
            LogUtils.e("EDF", "悬浮球下发关闭");
            return;
        }
        try {
            // With an icon URL, BitmapUtils loads it into both the full and half-hidden images;
            // without one, or on an exception, the bundled drawable is used.
            if (!TextUtils.isEmpty(Global.buoyIconUrl) && dragonImg != null && dragonHideImg != null) {
                new BitmapUtils().display(dragonImg, dragonHideImg, Global.buoyIconUrl);
            } else {
                if (dragonImg != null) {
                    dragonImg.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
                }
            }
        } catch (Exception e) {
            if (dragonImg != null) {
                dragonImg.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
            }
            LogUtils.e(e, "EDF", "test log");
        }
        //其次判断用户是否登录
        if (Global.userId != null && !"".equals(Global.userId)) {
            //判断是否悬浮球已经添加到Window中了
            if (!isExist) {
                Log.i("EDF", "Dragon is going to be attached to window");
                addToWindow(x, y);
                //初始化并注册
                if (isshake) {
                    LogUtils.i("EDF", "开始注册sensor监听...");
                    sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                    // registerListener returns whether the sensor was registered; here the result
                    // is only logged. SENSOR_DELAY_UI sets the delivery rate.
                    Log.i("EDF", "==================" + sm.registerListener(mySensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI));
                }
            } else {
                isHideDragon = false;
                restoreBuoy();
            }
        }
    }

    public synchronized void showDragonOnResume(int x, int y) {
        LogUtils.i("EDF", "开始showDragon....");
        // 用户主动隐藏过悬浮球则不显示
        if (isHideDragon) {
            LogUtils.i("EDF", "isHideDragon");
            return;
        }
        this.showDragon(x, y);

    }

    public synchronized void showredpack(int x, int y) {
        // Attaches straight away, without the switch, login or sensor steps of showDragon.
        addToWindow(x, y);
    }

    /**
     * 更新弹框的在Windowmanger里面的位置
     */
    public void updatePosition() {
        // Puts the window's top-left corner at the finger position minus the grab offset. A finger
        // at (500,800) with an offset of (20,30) gives params (480,770).
        params.x = x - startX;
        params.y = y - startY;
        wm.updateViewLayout(this, params);
    }


    /**
     * Samples at most one event every 500 ms and scores a shake as |dx| + |dy| + |dz| against the
     * previous sample; the first sample, with all stored values 0, scores 0. For example, going
     * from (0.1,9.8,0.3) to (8,-2,1) scores 7.9 + 11.8 + 0.7 = 20.4. That counts when it is over
     * 15, at least 2000 ms have passed since lastShakeTime, and ControllerMenu.isShow is false.
     */
    public final SensorEventListener mySensorEventListener = new SensorEventListener() {
        public long curTime = 0;
        public long lastTime = 0;
        public float last_x = 0.0f;
        public float last_y = 0.0f;
        public float last_z = 0.0f;
        public float shake = 0.0f;

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = event.values;
                float x = values[0];
                float y = values[1];
                float z = values[2];
                curTime = System.currentTimeMillis();
                if ((curTime - lastTime) > 500) {
                    if (last_x == 0.0f && last_y == 0.0f && last_z == 0.0f) {
                        shake = 0.0f;
                    } else {
                        shake = Math.abs(x - last_x) + Math.abs(y - last_y) + Math.abs(z - last_z);
                    }
                    if (shake > 15 && curTime - lastShakeTime > 2000 && !ControllerMenu.isShow == true) {
                        // 如果悬浮球是隐藏的，则摇动之后悬浮球会恢复显示，如果是显示的状态则摇动之后悬浮球会被隐藏状态
                        //NO1 如果当前界面是Activity才处理
                        if (mActivity != null) {
                            // A shake restores the ball when it is GONE or user-hidden, and hides
                            // it otherwise.
                            if (DragonControllerView.getInstance(mActivity).getVisibility() == GONE || isHideDragon) {
                                LogUtils.i("EDF", "晃动，悬浮球显示。");
                                isHideDragon = false;
                                restoreBuoy();
                            } else {
                                LogUtils.i("EDF", "晃动，悬浮球隐藏。");
                                isHideDragon = true;
                                hideBuoy();
                            }
                        }
                        // The cooldown starts even when mActivity is null and nothing was toggled.
                        lastShakeTime = curTime;
                    }
                    // The baseline moves only on sampled events, so differences span at least 500
                    // ms.
                    last_x = x;
                    last_y = y;
                    last_z = z;
                    lastTime = curTime;
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            LogUtils.i("EDF", "onAccuracyChanged....");
        }
    };


    /**
     * 事件的响应和处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        Rect frame = new Rect();// 矩形对象
        this.getWindowVisibleDisplayFrame(frame);// 获取矩形
        // The visible frame's top is used as the status bar height, so y values line up with
        // params.y under TOP gravity.
        tool_bar_high = frame.top;// 状态栏的高度
        x = (int) event.getRawX();
        y = (int) (event.getRawY() - tool_bar_high);
        Log.i("EDF", "当前x坐标：" + x + "=========当前y坐标:" + y);
        switch (event.getAction()) {
            // Shows the full icon and stops the timer from half-hiding during the touch.
            // hideDragon is left unchanged so ACTION_UP can tell whether the ball was half-hidden.
            case MotionEvent.ACTION_DOWN:
                Log.i("EDF", "===========按下============");
                dragonIconLayout.setVisibility(VISIBLE);
                dragonHideImg.setVisibility(GONE);
                isHide = false;
                //按下的时候获取浮球离上面的位置
                originalX = (int) event.getRawX();
                originalY = (int) (event.getRawY() - tool_bar_high);
                //获取相对View的坐标，即以此View左上角为原点
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            // Every move shows the trigger panel, moves the window and tests the finger against
            // the trigger circle. Inside the circle, the area zooms in with the selected image and
            // orange text; outside, it zooms out and resets. triggerAreaViewlayout is used here
            // without a null check.
            case MotionEvent.ACTION_MOVE:
                Log.i("EDF", "===========拖动============");
                hideDragon = false;
                triggerAreaViewlayout.setVisibility(View.VISIBLE);
                updatePosition();
                // 更新浮动窗口位置参数
                Log.i("EDF", "隐藏触发区域=========== " + isInTriggerArea(event));
                //触发判断是否进入可以隐藏浮球的区域
                if (isInTriggerArea(event)) {
                    zoomAnimator("in");
                    triggerImageView.setImageDrawable(mActivity.getDrawable(GetResUtils.getDrawableId(mActivity, "hide_float_close_select")));
                    triggerTextView.setTextColor(Color.parseColor("#FCA04C"));
                } else {
                    zoomAnimator("out");
                    triggerImageView.setImageDrawable(mActivity.getDrawable(GetResUtils.getDrawableId(mActivity, "hide_float_close_normal")));
                    triggerTextView.setTextColor(Color.WHITE);
                }
                break;
            case MotionEvent.ACTION_UP:
                triggerAreaViewlayout.setVisibility(View.GONE);
                Log.i("EDF", "===========取消点击============");
                // A release within 10 px of the press on both axes counts as a tap: down at
                // (200,500) and up at (206,497) is a tap.
                if (Math.abs(originalX - x) < 10 && Math.abs(originalY - y) < 10) {
                    // A tap on the half-hidden image brings back the full icon. On the right half
                    // it is aligned to width - 50dp; on the left it keeps x = 0 from
                    // showHalfDragon.
                    if (hideDragon == true) {
                        dragonIconLayout.setVisibility(VISIBLE);
                        dragonHideImg.setVisibility(GONE);
                        if (x > window_width / 2) {
                            params.x = window_width - DimensionUtil.dip2px(getContext(), vWidthInDip);
                        }
                        wm.updateViewLayout(this, params);
                        hideDragon = false;
                    } else {
                        if (x > (window_width / 2)) {
                            isShowMsgTip(0);
                        } else {
                            isShowMsgTip(1);
                        }
                        // A tap on the full icon opens the buoy page only when buoyMainUrl is set
                        // and an Activity exists. When exactly one buoy config is present, a click
                        // report is sent with status 2 if hotTip is true and 1 otherwise, with
                        // null type or msgId sent as 0. The ball is then detached and its red
                        // point cleared.
                        if (!TextUtils.isEmpty(Global.buoyMainUrl)) {
                            if (mActivity != null) {
                                if (Global.mBuoyList.size() == 1) {
                                    BuoyConfigsBean.BuoysBean bean = Global.mBuoyList.get(0);
                                    Boolean hotTip = bean.getHotTip();
                                    Integer type = bean.getType();
                                    Integer msgId = bean.getMsgId();
                                    type = type == null ? 0 : type;
                                    msgId = msgId == null ? 0 : msgId;
                                    int status;
                                    if (hotTip == null || !hotTip.booleanValue()) {
                                        status = 1;
                                    } else {
                                        status = 2;
                                    }
                                    CommonUtils.clickBuoyReportV2(mActivity, type, status, msgId);
                                }
                                BuoyWebActivity.startActivity(mActivity, Global.buoyMainUrl);
                                Global.isShowBuoyRedPoint = false;
                                dragonRedPointImg.setVisibility(GONE);
                                hideDragon();
                            }
                        }
                    }
                    // Puts the stored position back to the press point so a tap does not count as
                    // movement.
                    x = originalX;
                    y = originalY;
                } else {
                    // A drag release snaps to the edge nearer the finger: x = 0 on the left half,
                    // or window_width - 50dp on the right (1080 - 150 = 930 at density 3), with y
                    // = finger y - grab offset.
                    if (hideDragon == false) {
                        int tempX;
                        int margin = DimensionUtil.dip2px(getContext(), vWidthInDip);
                        if (x < window_width / 2) {
                            tempX = 0;
                        } else {
                            tempX = window_width - margin;
                        }
                        params.x = tempX;
                        params.y = y - startY;
                        wm.updateViewLayout(this, params);
                        if (tempX == 0) {
                            isShowMsgTip(1);
                        } else {
                            isShowMsgTip(0);
                        }
                        // 添加半隐藏小球的红点
                        showRedPoint();
                    }
                    // A drop inside the cached trigger circle asks through the dialog, unless the
                    // user opted out, in which case the ball is hidden at once.
                    if (isInTriggerArea(event) && !notDisplayHideFloatTip) {
                        showHideFloatTipDialog();
                    } else if (isInTriggerArea(event) && notDisplayHideFloatTip) {
                        isHideDragon = true;
                        hideBuoy();
                    }
                    zoomAnimator("out");
                    triggerImageView.setImageDrawable(mActivity.getDrawable(GetResUtils.getDrawableId(mActivity, "hide_float_close_normal")));
                    triggerTextView.setTextColor(Color.WHITE);
                }
                // Clearing the offsets and setting isHide, then restarting the timer, makes the
                // ball half-hide 2 s after release.
                originalX = originalY = startY = startX = 0;
                isHide = true;
                showhideDragon();
                break;
            default:
                break;
        }
        // Always consumes the event so the full down, move and up sequence reaches this view.
        return true;
    }

    private void isShowMsgTip(int i) {

    }

    /**
     * 判断是否进入到触发区域
     */
    private boolean isInTriggerArea(MotionEvent event, float centerX, float centerY, float r) {
        // Compares raw screen coordinates with the circle, which is also in screen coordinates,
        // using squared distance ≤ r². With centre (540,1920), r = 120 and a touch at (600,1850):
        // 3600 + 4900 = 8500 ≤ 14400, so it is inside.
        float eventX = event.getRawX();
        float eventY = event.getRawY();
        float squareXY =
                (centerX - eventX) * (centerX - eventX) + (centerY - eventY)
                        * (centerY - eventY);
        float squareR = r * r;
        Log.i("EDF", "triggerAreaLocationx = " + triggerAreaLocationx + "  triggerAreaLocationy = " + triggerAreaLocationy);
        Log.i("EDF", "squareXY = " + squareXY + "  SquareR = " + squareR);
        return squareXY <= squareR;
    }

    // 从Window中移除悬浮球及触发区域
    public void removeControllerView() {
        // Acts only when attached. It detaches the ball and the trigger panel and drops the panel
        // reference. Exceptions are swallowed, and isExist becomes false either way.
        if (isExist) {
            Log.i("EDF", "removeControllerView()- now remove dragon");
            try {
                wm.removeView(this);
                if (triggerAreaViewlayout != null) {
                    wm.removeView(triggerAreaViewlayout);
                    triggerAreaViewlayout = null;
                    Log.i("EDF", "remove triggerAreaView");
                }
            } catch (Exception e) {
                Log.i("EDF", "removeControllerView()- now remove dragon");
            }
            isExist = false;
        }
    }

    public void setWMParams(WindowManager.LayoutParams params) {
        // Replaces the shared params and applies them at once; updateViewLayout needs the view to
        // be attached to the window manager.
        this.params = params;
        wm.updateViewLayout(this, params);
    }

}
