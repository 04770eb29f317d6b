/*
 * Keeps the first child of the activity's content view sized to the visible window area while the
 * soft keyboard is shown. assistActivity creates an instance that stays alive only through the
 * global-layout listener it registers. On each layout pass the listener measures the visible frame
 * and resets the child's height when it has changed. It must be called after setContentView,
 * because the constructor needs the content view to already have a child.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，内容高度随可见区域变化，避免输入框被遮挡（Android issue 5497）
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect rect = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(rect);
        // Visible height in pixels; for example, top 0 and bottom 1200 with the keyboard open
        // gives 1200, and the child is set to that height.
        int usableHeightNow = rect.bottom - rect.top;
        // Comparing with the last value avoids calling requestLayout on every pass, since each
        // requestLayout triggers another global layout.
        if (usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            params.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
