/*
 * Converts density-independent pixel sizes to physical pixels for the context's display.
 */
package com.torrevan.logic.floatview;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtil {

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before the int cast to round: 10 dp at density 2.75 gives 27.5, then 28.0, so
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
