package com.huawei.hms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the Huawei Mobile Services ads SDK (no registry here serves it): the download button of an app-install ad, a plain
 * button here.
 */
public class AppDownloadButton extends Button {
    /**
     * The listener is never called here; the real button reports download status changes.
     */
    private OnDownloadStatusChangedListener listener;

    public interface OnDownloadStatusChangedListener {
        void onStatusChanged(AppDownloadStatus status);

        void onUserCancel(String appName, String reason);
    }

    public AppDownloadButton(Context context) {
        super(context);
    }

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshAppStatus() {
    }

    public void setOnDownloadStatusChangedListener(OnDownloadStatusChangedListener listener) {
        this.listener = listener;
    }
}
