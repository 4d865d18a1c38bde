/*
 * Shows a full-screen confirmation panel over an activity and, on confirmation, clears the
 * application's data through DataCleanManager. The panel is inflated lazily on the first
 * showWindow call and is then shown or hidden by changing its visibility, never removed. Both
 * buttons end in hideWindow, so the stored close callback runs whether the user cancels or
 * confirms. hideWindow and the button handlers depend on the view that showWindow creates, so
 * showWindow must run first.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;

public class CleanDataWindow {

    private Activity mActivity;
    private Button btnBack, btnOK;
    private View cleanWindowView;
    private CleanDataCloseCallBack cleanDataCloseCallBack;

    /**
     * Cached window for the most recent activity passed to getInstance; the public constructor
     * bypasses this cache.
     */
    private static CleanDataWindow cleanDataWindow;

    /**
     * One window per activity: a call with another activity makes a new window for it.
     */
    public static CleanDataWindow getInstance(Activity activity) {
        if (cleanDataWindow == null || cleanDataWindow.mActivity != activity) {
            cleanDataWindow = new CleanDataWindow(activity);
        }
        return cleanDataWindow;
    }

    public CleanDataWindow(Activity activity) {
        mActivity = activity;
    }

    /**
     * The callback replaces any earlier one and is run on the next hide, whether from cancel or
     * confirm.
     */
    public void showWindow(CleanDataCloseCallBack callBack) {
        if (cleanWindowView == null) {
            initView();
        }

        //初始化数据操作
        btnOK.setClickable(true);

        cleanDataCloseCallBack = callBack;
        if (cleanWindowView.getVisibility() != View.VISIBLE) {
            cleanWindowView.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        // Adding the panel as extra content puts it on top of the activity's existing views at
        // full size.
        cleanWindowView = LayoutInflater.from(mActivity).inflate(R.layout.clean_window, null);
        mActivity.addContentView(cleanWindowView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        btnBack = cleanWindowView.findViewById(R.id.btn_back);
        btnOK = cleanWindowView.findViewById(R.id.btn_ok);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "用户取消清除数据");
                hideWindow();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIHelper.showMsg(mActivity, "账户注销成功！");
                btnOK.setClickable(false);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "用户确认清除数据");
                DataCleanManager.cleanApplicationData(mActivity);
                hideWindow();
            }
        });
    }

    /**
     * Returns false both before the first showWindow and after the panel has been hidden.
     */
    public boolean isShow() {
        if (cleanWindowView != null && cleanWindowView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void hideWindow() {
        if (cleanWindowView.getVisibility() == View.VISIBLE) {
            cleanWindowView.setVisibility(View.INVISIBLE);
        }
        if (cleanDataCloseCallBack != null) {
            cleanDataCloseCallBack.closeCallBack();
        }
    }

    public interface CleanDataCloseCallBack {
        void closeCallBack();
    }

}
