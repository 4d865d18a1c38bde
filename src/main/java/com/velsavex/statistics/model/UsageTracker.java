/*
 * Counts how long the app stays in the foreground. At construction it also decides whether this
 * launch continues the previous session or starts a new one. Start time, end time and total are
 * kept in a private preferences file so they survive restarts. The caller must pass in activity
 * resume and pause calls, and must call stopTracking then updateTotalTime on a fixed 2-second
 * tick. That tick keeps the saved end time fresh and adds 2 to the total each time.
 */
package com.velsavex.statistics.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velsavex.statistics.config.YwStatisticsConsts;
import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsUtils;

public class UsageTracker {

    private static final String TAG = "UsageTracker";
    private static final String PREF_START_TIME = "yw_start_time";
    private static final String PREF_END_TIME = "yw_end_time";
    private static final String PREF_TOTAL_TIME = "yw_total_time";
    private static final String PREF_NAME = "yw_usage_tracker_prefs";

    private long mStartTime;
    private long mEndTime;
    private int mTotalTime;
    public long lastTime=  0;
    private SharedPreferences mPrefs;

    private boolean mIsForeground;
    private Context mContext;


    public UsageTracker(Context context) {
        try {
            this.mContext = context.getApplicationContext();
            mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // Load saved usage time data
            mStartTime = mPrefs.getLong(PREF_START_TIME, 0);
            mEndTime = mPrefs.getLong(PREF_END_TIME, 0);
            mTotalTime = mPrefs.getInt(PREF_TOTAL_TIME, 0);
            lastTime = mTotalTime;
            // Example: a saved end of 1,000,000 ms and a current time of 1,060,000 give a 60,000
            // ms gap, under the 90,000 window, so the old session continues. At 1,120,000 the gap
            // is 120,000 and a new session starts. On first launch the saved end is 0, so the gap
            // is the whole clock value and a new session always starts.
            boolean isSessionInvalid = checkTimeIsValida(mEndTime, getCurrentTimeMillis());
            if(isSessionInvalid){
                //启动新的会话
                YwStatisticsUtils.sessionId = YwStatisticsUtils.getUUID();
                LogUtils.d(TAG, "启动新的会话:"+ YwStatisticsUtils.sessionId);
                mPrefs.edit().putString(YwStatisticsConsts.APP_SESSION_ID_KEY, YwStatisticsUtils.sessionId).apply();

                // The setters store the reset too, so a reopen within the session window reads
                // this session.
                setStartTime(getCurrentTimeMillis());
                setEndTime(getCurrentTimeMillis());
                mTotalTime = 0;
                setTotalTime(mTotalTime);
            }else{
                //继续上一次的会话
                YwStatisticsUtils.sessionId = mPrefs.getString(YwStatisticsConsts.APP_SESSION_ID_KEY,null);
                LogUtils.d(TAG, "继续上一次的会话:"+ YwStatisticsUtils.sessionId+",  上次使用时长:"+mTotalTime);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startTracking() {
        if (mStartTime == 0) {
            setStartTime(System.currentTimeMillis());
            LogUtils.d(TAG, "Tracking started");
        }
    }

    public void stopTracking() {
        if (mIsForeground) {
            setEndTime(System.currentTimeMillis());
        } else {
            mStartTime = 0;
        }

    }

    public int updateTotalTime() {
        if(mIsForeground) {
            // Adds seconds on the assumption of one call per 2-second tick, so calls at any other
            // rate skew the total.
            mTotalTime += 2;
            setTotalTime(mTotalTime);
        }
        return mTotalTime;
    }

    /**
     * Returns true when the gap exceeds the window, meaning the old session has expired. The log
     * shows the gap in whole seconds.
     */
    public boolean checkTimeIsValida(long lastTime,long curTime) {
        long space = (curTime - lastTime) ;
        LogUtils.d(TAG,"checkTimeIsValida is valid " + (space/1000));
        return space > YwStatisticsConsts.USE_AGE_VALIDA_TIME;
    }

    public void onActivityResumed(Activity activity) {
        if (!mIsForeground) {
            startTracking();
            mIsForeground = true;
            LogUtils.d(TAG, "App entered foreground");
        }
    }

    public void onActivityPaused(Activity activity) {
        if (mIsForeground) {
            // Called while mIsForeground is still true, so stopTracking saves the end time instead
            // of clearing the start time.
            stopTracking();
            mIsForeground = false;
            LogUtils.d(TAG, "App entered background");
        }
    }


    public int getTotalTime() {
        return mTotalTime;
    }

    /**
     * Writes only the stored value and leaves mTotalTime unchanged, so callers must update the
     * field themselves first.
     */
    public void setTotalTime(int totalTime) {
        mPrefs.edit().putInt(PREF_TOTAL_TIME, totalTime).apply();
    }


    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
        mPrefs.edit().putLong(PREF_START_TIME, startTime).apply();
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
        mPrefs.edit().putLong(PREF_END_TIME, endTime).apply();
    }

    /**
     * 获取当前时间戳
     */
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

}
