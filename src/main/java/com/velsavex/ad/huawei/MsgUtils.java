/*
 * Shows a modal message dialog inflated from msg_window with a single confirm button. A dialog
 * this instance showed earlier is dismissed before the new one is shown. Pressing the button
 * dismisses the dialog and then runs the caller's callback. In landscape the dialog height is
 * capped at 350 dp.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;

public class MsgUtils {
    private AlertDialog exitAlert = null;
    public static  MsgUtils msgUtils;
    /**
     * Returns the static msgUtils when it is set, otherwise a new instance; exitAlert is tracked
     * per instance.
     */
    public static MsgUtils getInstance() {
        if (msgUtils!=null){
            return  msgUtils;
        }
        return new MsgUtils();
    }
    public interface MessageAlertInterface {
        public void onMessageAlertCloseListener();

    }
    int ori = 0;
    public void showMsg(Activity mActivity,String msg, final MessageAlertInterface messageAlertInterface) {
        // Keeps at most one dialog from this instance on screen.
        if (exitAlert != null) {
            exitAlert.dismiss();
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"showMsg！>>>>>");

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        //获取当前屏幕横竖向
        ori = mActivity.getResources().getConfiguration().orientation;
        View view = mActivity.getLayoutInflater().inflate(R.layout.msg_window, null);

        Button button = view.findViewById(R.id.dialog_yes);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(msg);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"=======消息弹窗关闭=======");
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }
                // Runs after dismissal; a null messageAlertInterface would throw here on click.
                messageAlertInterface.onMessageAlertCloseListener();
            }
        });

        builder.setView(view);
        // With this and setCanceledOnTouchOutside(false), neither back nor outside taps close the
        // dialog, only the button does.
        builder.setCancelable(false);
        // show() creates the window, so the layout change below has to come after it.
        exitAlert = builder.show();
        exitAlert.setCanceledOnTouchOutside(false);
        //横屏时限制弹窗高度
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // Width follows the content, and the height is 350 dp converted to pixels for this
            // screen's density.
            exitAlert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mActivity,350));
        }
    }
}
