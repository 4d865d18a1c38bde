/*
 * Static helpers for the floating button: dp-to-pixel conversion, resource id lookup by name, and
 * addFloat, which waits 8 seconds and then lays a full-size LinearLayout over the activity's
 * content holding a 45 dp MoveView placed 100 dp from the top. The button's popup listener only
 * writes a debug log.
 */
package com.velsavex.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.velsavex.R;
import com.velsavex.common.LogUtil;

public class FloatUtils {

    /**
     * Created when the class loads, so it binds to the Looper of the thread that first touches
     * FloatUtils, which then runs the delayed addFloat work.
     */
    static Handler handler = new Handler();

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getId(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists in the
        // app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void addFloat(final Activity activity) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout mRootView = new LinearLayout(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The full-size container sits above the activity's content and gives the button
                // bounds to drag within.
                activity.addContentView(mRootView, layoutParams);
                final float scale = activity.getResources().getDisplayMetrics().density;
                MoveView mMoveView = new MoveView(activity);
                mMoveView.setBackgroundResource(R.drawable.ic_float_3);
                mMoveView.setClickable(true);
                mMoveView.OnPopupClick(new MenuViewPopupWindow.OnPopupClickListener() {
                    @Override
                    public void OnPopupClick(int pos, String title) {
                        LogUtil.debug("applovin", "popclick======");
                    }
                });
                mRootView.addView(mMoveView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (45 * scale + 0.5f), (int) (45 * scale + 0.5f));
                params.topMargin = (int) (100 * scale + 0.5f);
                mMoveView.setLayoutParams(params);
            }
        }, 8000);
    }
}
