/*
 * Converts dp to pixels with rounding: at density 1.5, 3 dp is 4.5, plus 0.5 gives 5.0, which
 * truncates to 5.
 */
package me.albenia.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp转像素，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
