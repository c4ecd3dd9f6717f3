/*
 * Sets the system gesture exclusion rectangles on a root view. These exist only from API 29, and
 * the call is skipped when the activity is destroyed or finishing.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureExclusionUtil {

    public static void setGestureExclusion(Activity act, View rootView, boolean slideOpen) {
        //设置屏蔽系统手势（回退或分屏）的区域
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (rootView != null && act != null && !act.isDestroyed() && !act.isFinishing()) {
            List<Rect> exclusionList = new ArrayList<>(2);
            if (slideOpen) {  //除底部一条区域外屏蔽系统手势
                DisplayMetrics displayMetrics = new DisplayMetrics();
                act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int h = displayMetrics.heightPixels; //屏幕高度
                int w = displayMetrics.widthPixels;  //屏幕宽度
                // Leaves a 16dp strip at the bottom for system gestures. For example, on a
                // 1080x2400 screen at density 2.75, gestureBarHeight is 44 and the excluded rect is
                // (0,0,1080,2356).
                int gestureBarHeight = (int) (16 * displayMetrics.density); //底部保留给系统手势的区域高度，单位px
                exclusionList.add(new Rect(0, 0, w, h - gestureBarHeight));
            } else {  //不屏蔽系统手势
                // An empty Rect excludes nothing, replacing any exclusion set earlier.
                exclusionList.add(new Rect());
            }
            rootView.setSystemGestureExclusionRects(exclusionList);
        }
    }
}
