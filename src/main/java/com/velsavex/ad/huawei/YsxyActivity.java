package com.velsavex.ad.huawei;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.EncryptUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.jni.AdParamUtil;
import com.velsavex.jni.JNIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity also receives the HMS sign-in result through onActivityResult (request code 8888)
 * and the permission results, so both feed back into the same init and sign-in chain.
 */
public class YsxyActivity extends Activity {
    private Activity mActivity;
        /**
         * Created anew by each getGamePlayer call on the main looper to hold the 8-second timeout.
         * clearTimeOutHandler empties it on player success, on player failure and in onDestroy.
         */
        Handler timeoutHandler;
    public String name = "HuaweiAd";

    /**
     * Set in onCreate; jumpSplashActivity compares the whole seconds elapsed since then against 2.
     */
    public long startTime = 0L;
    /**
     * Read once in onCreate from the resource configuration. It picks the landscape layout and
     * caps the consent dialog's height in landscape.
     */
    int ori = Configuration.ORIENTATION_PORTRAIT;
    /**
     * When false, initHuaweiCore skips every HMS step and jumps straight to the splash screen
     * after the two JNIHelper init calls.
     */
    boolean isInitHuawei=true;
    /**
     * Runs showDialogYsxy 2000 ms after onCreate. The runnable is removed when the clean-data
     * button is pressed and in onDestroy, so the dialog neither appears over that window nor fires
     * after the activity is gone.
     */
    Handler delayShowYsxyHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showDialogYsxy();
        }
    };
    /**
     * alertd is the consent dialog and exitAlert is the confirm-exit dialog. Both are dismissed
     * when permission results arrive.
     */
    private AlertDialog alertd = null, exitAlert = null;
    /**
     * Set by the first jumpSplashActivity call so later calls do not navigate again. The
     * clean-data close callback reads it to resume a jump that was held back while that window was
     * open.
     */
    boolean isJump = false;
    boolean isLogin=false;
    /**
     * Guards initHuaweiCore against overlapping runs. Every retry path sets it back to false
     * before calling initHuaweiCore again, otherwise the guard would return at once.
     */
    boolean isOpenInit=false;
    /**
     * Becomes true only after JosApps init succeeds; until then showFloatWindowNewWay shows
     * nothing.
     */
    boolean hasInit=false;
    SharedPreferences sPreferences = null;
    SharedPreferences.Editor editor = null;

    /**
     * Counts permission results within this activity instance and is only logged. The persisted
     * count used against the remote limit lives in the "request_permissions_count" preferences.
     */
    int requestPermissionsCount = 0;
    /**
     * Filled by checkAndRequestPermissions with each of the two permissions not yet granted, then
     * copied into the array passed to the system request.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    private final int REQUEST_PERMISSIONS_CODE = 100;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        startTime = System.currentTimeMillis();
        ori = mActivity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.welcome_landscap_layout);
        } else {
            setContentView(R.layout.welcome_layout);
        }

        TextView copyRightText=findViewById(R.id.copyRight);
        TextView registerNumText=findViewById(R.id.registerNum);
        String copyRightName="示例软件工作室";
        String registerNum="";
        if(JNIHelper.isLocalConfigKey("copyright_owner")){
            copyRightName=JNIHelper.getLocalConfigStr("copyright_owner");
        }
        if(JNIHelper.isLocalConfigKey("register_num")){
             registerNum=JNIHelper.getLocalConfigStr("register_num");
        }
        String copyRightStr=copyRightText.getText().toString().replace("name",copyRightName);
        String registerNumStr=registerNumText.getText().toString().replace("num",registerNum);
        copyRightText.setText(copyRightStr);
        registerNumText.setText(registerNumStr);
        LogUtil.debug(JNIHelper.getSdkConfig().adName,copyRightName+">>软著>>"+registerNum);
        ImageView ysImg=findViewById(R.id.yesold);
        // Only the values 8, 12, 16 and 18 swap the image; any other configured age keeps the
        // layout's default image.
        if(JNIHelper.isLocalConfigKey("suitable_age")) {
            int suitableAge=JNIHelper.getLocalConfigInt("suitable_age");
            if(suitableAge==12){
                ysImg.setImageResource(R.drawable.ys_12);
            }else if(suitableAge==16){
                ysImg.setImageResource(R.drawable.ys_16);
            }else if(suitableAge==8){
                ysImg.setImageResource(R.drawable.ys_8);
            }else if(suitableAge==18){
                ysImg.setImageResource(R.drawable.ys_18);
            }
        }
        JNIHelper.eventWithName("Android-隐私协议页面-进入");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Pressing clean-data cancels the pending delayed dialog. When the window closes, the flow
        // either continues to the splash screen (a jump was already requested) or shows the
        // consent dialog, which goes straight to init if consent is stored.
        findViewById(R.id.btn_cleanData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayShowYsxyHandler.removeCallbacks(runnable);
                CleanDataWindow.getInstance(mActivity).showWindow(new CleanDataWindow.CleanDataCloseCallBack() {
                    @Override
                    public void closeCallBack() {
                        if(isJump){
                            goSplashActivity();
                        }else {
                            showDialogYsxy();
                        }
                    }
                });
            }
        });
        //先显示闪屏2秒，再弹出隐私协议
        delayShowYsxyHandler.postDelayed(runnable,1000*2);
    }

    /**
     * Checks the stored consent flag. If it is false, it builds a dialog that the back key and
     * outside touches cannot close. If it is true, it runs initHuaweiCore on the UI thread and
     * sends any exception to initErro.
     */
    public void showDialogYsxy() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>> 本地缓存>>",getysxydata());
        if (getysxydata() == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setCancelable(false);
            View contentLayout = mActivity.getLayoutInflater().inflate(R.layout.ysxy_layout, null);
            TextView privacyText = contentLayout.findViewById(R.id.text5);
            TextView cancelView = contentLayout.findViewById(R.id.dialog_no);
            privacyText.setClickable(true);
            // Opens WebActivity with no extras for the privacy text, while the user-agreement link
            // below adds jumpType "userText" to the same activity.
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebActivity.class);
                    mActivity.startActivity(intent);
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  查看隐私政策");
                }
            });

            TextView userText = contentLayout.findViewById(R.id.userText);
            userText.setClickable(true);
            userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebActivity.class);
                    intent.putExtra("jumpType", "userText");
                    mActivity.startActivity(intent);
                    Log.w(JNIHelper.getSdkConfig().adName,"showDialogYsxy: 查看用户协议 ");
                }
            });

            cancelView.setClickable(true);
            // Declining does not exit here; it opens the confirm-exit dialog, which gives a second
            // chance to agree.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCheckOutDialogView();
                }
            });

            Button agreeButton = contentLayout.findViewById(R.id.dialog_yes);
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Consent is saved before anything else, so a later crash or restart skips the
                    // dialog. Runtime permission checks run only above API 22; otherwise, or if
                    // dismissing or checking throws, the flow goes straight to initHuaweiCore.
                    saveysxydata(true);
                    try {
                        alertd.dismiss();
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                            checkAndRequestPermissions();
                        }else {
                            initHuaweiCore();
                        }
                    }catch (Exception e){
                        initHuaweiCore();
                        e.printStackTrace();
                    }
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
                }
            });
            builder.setView(contentLayout);
            alertd = builder.show();
            alertd.setCanceledOnTouchOutside(false);
            //手机横屏处理
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                // Converts 350 dp to pixels with DensityUtil and uses it as the dialog height,
                // while the width wraps its content.
                alertd.getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mActivity, 350F));
            }

        } else {
            try {
                // The init chain is posted to the UI thread. An exception inside that run, or
                // while posting it, ends in initErro, which offers a retry.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    try {
                        initHuaweiCore();
                    }catch (Exception e){
                        e.printStackTrace();
                        initErro();
                    }

                    }
                });
            }catch (Exception e){
                initErro();
                e.printStackTrace();
            }

        }
    }
    /**
     * If the activity is still alive, shows a retry message whose close handler clears isOpenInit
     * and runs initHuaweiCore again. If the activity is null or finishing, it ends the process
     * instead.
     */
    private void initErro(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"initHuaweiCore erro >>>>>>>>"  );
        if(mActivity!=null&&!mActivity.isFinishing()) {
            MsgUtils.getInstance().showMsg(mActivity, "初始化异常，请重试！", new MsgUtils.MessageAlertInterface() {
                @Override
                public void onMessageAlertCloseListener() {
                    isOpenInit = false;
                    initHuaweiCore();
                }
            });
        }else{
            System.exit(0);
        }

    }

    /**
     * Dismisses the consent dialog first so only one dialog is on screen. The close icon returns
     * to the consent dialog, "no" stores false and finishes the activity, and "yes" follows the
     * same path as agreeing in the consent dialog.
     */
    public void showCheckOutDialogView() {
        if (alertd != null) {
            alertd.dismiss();
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"showCheckOutDialogView！>>>>>");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View contentLayout = mActivity.getLayoutInflater().inflate(R.layout.ysxy_exit_layout, null);
        ImageView closeButton = contentLayout.findViewById(R.id.close_check_out);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exitAlert != null) {
                    exitAlert.dismiss();
                }
                showDialogYsxy();
            }
        });

        TextView cancelView = contentLayout.findViewById(R.id.dialog_no);
        cancelView.setClickable(true);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveysxydata(false);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  不同意隐私政策 退出游戏");
                //玩家不同意的话，直接退出应用
                mActivity.finish();
            }
        });


        Button agreeButton = contentLayout.findViewById(R.id.dialog_yes);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clickable flag turns later taps into no-ops, so a double tap saves and
                // starts init only once. A fresh button is inflated every time this dialog is
                // built.
                if(!agreeButton.isClickable()){
                    return;
                }
                agreeButton.setClickable(false);
                saveysxydata(true);
                try {
                    // Both dialogs are dismissed here, though alertd was already dismissed when
                    // this dialog opened. Any exception on this path still starts initHuaweiCore.
                    exitAlert.dismiss();
                    alertd.dismiss();
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                        checkAndRequestPermissions();
                    }else {
                        initHuaweiCore();
                    }
                }catch (Exception e){
                    initHuaweiCore();
                    e.printStackTrace();
                }
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
            }
        });
        builder.setView(contentLayout);
        exitAlert = builder.show();
        exitAlert.setCanceledOnTouchOutside(false);
        // In landscape the dialog height is capped at 350 dp, matching the cap in showDialogYsxy.
        if (JNIHelper.getScreenOrientation(mActivity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            exitAlert.getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mActivity, 350F));
        }
    }
    /**
     * Called from onResume and after a successful JosApps init, and only shows the floating window
     * once hasInit is true; before that it only logs.
     */
    public void showFloatWindowNewWay() {
        if(hasInit) {
            Games.getBuoyClient(mActivity).showFloatWindow();
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"showFloatWindowNewWay >>>>>>>>>>>hasInit="+hasInit);
    }

    /**
     * Called from every onPause, paired with the show in onResume.
     */
    public void hideFloatWindow() {
        Games.getBuoyClient(mActivity).hideFloatWindow();
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"hideFloatWindow >>>>>>>>>>>");
    }

    /**
     * Elapsed time is counted in whole seconds; for example, 1500 ms gives 1500/1000 = 1, which is
     * below 2, so the 1 ms sleep runs first. After that, isJump lets only the first call reach
     * goSplashActivity.
     */
    public void jumpSplashActivity() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"jumpSplashActivity >>>>>>>>>>>"+((System.currentTimeMillis() - startTime)/1000));
        if(((System.currentTimeMillis() - startTime)/1000)<2){
            try {
                Thread.sleep(1L);
            } catch (Exception e) {

            }
        }
        if(!isJump){
            isJump = true;
            goSplashActivity();
        }

    }

    /**
     * Returns without navigating while the clean-data window is showing; that window's close
     * callback calls this again because isJump is already set. Otherwise it opens the splash
     * activity, finishes this one and logs the end event.
     */
    public void goSplashActivity() {
        //判断清除数据是否展示中，如果展示直接return
        if(CleanDataWindow.getInstance(mActivity).isShow()){
            return;
        }
        Intent intent=new Intent(mActivity, SplashAdShowActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
        JNIHelper.eventWithName("Android-隐私协议页面-结束");
    }

    /**
     * Removes the pending consent-dialog runnable and the login timeout so neither fires after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        delayShowYsxyHandler.removeCallbacks(runnable);
        clearTimeOutHandler();
    }
    @Override
    protected void onPause() {
        super.onPause();
        hideFloatWindow();

    }
    public void showLoading(String message) {
        JNIHelper.showLoadingView(mActivity);
    }
    public void closeLoadingDialog() {
        JNIHelper.hideLoadingView(mActivity);
    }
    //华为登陆验证回调
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Huawei onActivityResult>>>>>requestCode=" + requestCode);
        if (requestCode != 8888) {
            return;
        }
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        if (authAccountTask.isSuccessful()) {
            // The sign-in is successful, and the user's ID information is obtained.
            AuthAccount authAccount = authAccountTask.getResult();
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "idToken obtained:" + (authAccount.getIdToken() != null));
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "accountFlag:" + authAccount.getAccountFlag());
            isLogin=true;
            getGamePlayer();

        } else {
            // The sign-in failed. Find the failure cause from the status code.
            ApiException exception = (ApiException) authAccountTask.getException();
            int statusCode = exception.getStatusCode();
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "sign in failed : " + statusCode);
            // 7021 exits once the message is closed. 2012 prompts and then signs in again. 7400
            // clears isOpenInit and restarts init. Any other code only writes a log line.
            if (statusCode == 7021) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "======用户实名制=====");
                JNIHelper.hideLoadingView(mActivity);
                MsgUtils.getInstance().showMsg(mActivity, "根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏！", new MsgUtils.MessageAlertInterface() {
                    @Override
                    public void onMessageAlertCloseListener() {
                        System.exit(0);
                    }
                });

            }else if(statusCode == 2012){
                //个人取消登录，就让登录 失败，弹框提示重新登录。
                JNIHelper.hideLoadingView(mActivity);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "======用户取消登录=====");
                MsgUtils.getInstance().showMsg(mActivity, "登录失败，请重新登录！", new MsgUtils.MessageAlertInterface() {
                    @Override
                    public void onMessageAlertCloseListener() {
                        signIn();
                    }
                });
            }else if(statusCode == 7400){
                //异常判断：7400 用户当前还未同意联运隐私协议  重新调用初始化
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "======用户当前还未同意联运隐私协议，重新调用初始化=====");
                isOpenInit = false;
                initHuaweiCore();
            }

        }

    }
    /**
     * Fetches the player asynchronously. Success and ApiException failure both cancel the timeout;
     * success hides the loading view and jumps to the splash screen, while failure hands the
     * status code to loginErro. Any timeout still pending from a previous call is cleared before
     * the new one is posted.
     */
    public void getGamePlayer(){
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "huawei   getGamePlayer >>>>>>>> ");
        Task<Player> getPlayerTask = Games.getPlayersClient(mActivity).getGamePlayer();
        getPlayerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                clearTimeOutHandler();
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "getPlayerTask init success  " + player.getDisplayName());
                JNIHelper.hideLoadingView(mActivity);
                jumpSplashActivity();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                clearTimeOutHandler();
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "getPlayerTask>>>>>>addOnFailureListener ");
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "getPlayerTask>>>>>>addOnFailureListener #statusCode="+statusCode);
                    JNIHelper.hideLoadingView(mActivity);
                    loginErro(statusCode);

                  }
            }
        });
        //8秒内未获取到玩家信息则提示登录超时
        clearTimeOutHandler();
        timeoutHandler = new Handler(Looper.getMainLooper());
        // If neither listener has run within 8000 ms, loginErro(-1) shows the timeout message and
        // then retries sign-in.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginErro(-1);
            }
        }, 8000);

    }

    /**
     * Passing null removes every pending callback and message on this handler, which here is only
     * the timeout runnable.
     */
    private void clearTimeOutHandler(){
        if(timeoutHandler!=null){
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * The status code -1 selects the timeout text; any other code gets the generic text. On close
     * it clears isOpenInit and picks the next step. 7400 and 7018 rerun init, 8000 fetches the
     * player again, and 7021 or any other code, including -1, calls signIn.
     */
    private void loginErro(int statusCode){
        MsgUtils.getInstance().showMsg(mActivity, statusCode==-1 ? "登录超时，请重试！" : "登录异常，请重试！", new MsgUtils.MessageAlertInterface() {
            @Override
            public void onMessageAlertCloseListener() {
                isOpenInit = false;
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "loginErro statusCode=" + statusCode);
                if (statusCode == 7021) {
                    signIn();
                } else if (7400 == statusCode || 7018 == statusCode) {
                    initHuaweiCore();
                } else if (8000 == statusCode) {
                    getGamePlayer();
                } else {
                    signIn();
                }
            }
        });
    }
    //华为登陆
    public void signIn(){
        // account authorization request by using DEFAULT_AUTH_REQUEST_PARAM
        //获取AuthAccount
        final AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .createParams();
        // Requests an ID token with the default auth params and tries silent sign-in first.
        // Success goes straight to getGamePlayer. An ApiException failure opens the sign-in page,
        // whose result returns through onActivityResult.
        AccountAuthService authService = AccountAuthManager.getService(mActivity, authParams);
        // use improved silent sign-in to light-weight account authorization
        Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "signIn success");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "display:" + authAccount.getDisplayName());
                getGamePlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {

                    // Silent sign-in failed, fall back to the sign-in page.
                    ApiException apiException = (ApiException) e;
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "signIn failed:" + apiException.getStatusCode());
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "start getSignInIntent");
                    // Call the sign-in API using getSignInIntent().
                    AccountAuthService service = AccountAuthManager.getService(mActivity, authParams);
                    // The request code 8888 must match the check at the top of onActivityResult,
                    // or the result is ignored.
                    mActivity.startActivityForResult(service.getSignInIntent(), 8888);

                }
            }

        });
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "huawei login >>>>>");
    }

    /**
     * The two JNIHelper init calls run on every call, before any guard returns. After those
     * guards, it shows the loading view, sets isOpenInit, starts the update check and then the
     * JosApps init, which leads into sign-in.
     */
    public void initHuaweiCore() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"initHuaweiCore >>>>>>  #isInitHuawei"+isInitHuawei);
        //初始化SDK
        JNIHelper.InitYouWanSDK(this);
        //JNI层调用接口获取广告数据
        JNIHelper.initStatics(mActivity);
        if(isInitHuawei==false){
            jumpSplashActivity();
            return;
        }
        if(isOpenInit){
            return;
        }
        showLoading("游戏初始化···");
        isOpenInit=true;
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"initHuaweiCore >>>>>>  ");

        // A null intent is ignored. Missing status and failcause extras log as -99. An
        // ApkUpgradeInfo payload shows the update dialog with false as its last argument, and
        // compulsoryUpdateCancel set to true ends the process. The other three callbacks do
        // nothing.
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent == null) {
                    return;
                }
                int status = intent.getIntExtra("status", -99);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"check update status is:" + status);
                int rtnCode = intent.getIntExtra("failcause", -99);
                String rtnMessage = intent.getStringExtra("failreason");
                boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    if (mActivity != null) {
                        //不能使用强制更新。
                        JosApps.getAppUpdateClient(mActivity).showUpdateDialog(mActivity, (ApkUpgradeInfo) info, false);
                    }
                    LogUtil.debug(JNIHelper.getSdkConfig().adName,"check update success and there is a new update");
                }
                LogUtil.debug(JNIHelper.getSdkConfig().adName,"check update isExit=" + isExit);
                if (isExit == true) {
                    System.exit(0);
                    return;
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int i) {

            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        });
        ResourceLoaderUtil.setmContext(mActivity);

        // The anti-addiction exit callback ends the whole process.
        AntiAddictionCallback callback = new AntiAddictionCallback() {
            @Override
            public void onExit() {
                //在回调中必须加入退出后的逻辑
                System.exit(0);
            }
        };
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        AppParams appParams = new AppParams(authParams, callback);
        // On success it closes the loading view, sets hasInit, shows the floating window, blocks
        // the callback's thread for one second and then signs in. On failure, 7401 ends the
        // process; 7002, 30 and any other code show a message and retry on close; 907135003
        // retries at once without a message.
        JosApps.getJosAppsClient(mActivity).init(appParams)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void ret) {
                        //init success
                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"huawei init success  ");
                        closeLoadingDialog();
                        hasInit=true;
                        showFloatWindowNewWay();
                        //暂停1秒再登录
                        try {
                            Thread.sleep(1000L);
                        }catch (Exception e){
                        }
                        signIn();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        closeLoadingDialog();
                        if (e instanceof ApiException) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>>>>addOnFailureListener #statusCode="+statusCode);
                            // Each retry branch below resets isOpenInit before calling
                            // initHuaweiCore, since the guard would otherwise return at once.
                            if (statusCode == 7401) {
                                LogUtil.debug(JNIHelper.getSdkConfig().adName,"用户未同意华为联运隐私协议 此处您需禁止玩家进入游戏");
                                //用户没有点击同意协议 直接退出
                                System.exit(0);
                            }else if(statusCode == 7002){
                                LogUtil.debug(JNIHelper.getSdkConfig().adName,"Network error");
                                MsgUtils.getInstance().showMsg(mActivity, "当前网络环境异常，无法正常登录，请检查网络！", new MsgUtils.MessageAlertInterface() {
                                    @Override
                                    public void onMessageAlertCloseListener() {
                                        isOpenInit=false;
                                        initHuaweiCore();
                                    }
                                });

                            }else if(statusCode == 907135003){
                                LogUtil.debug(JNIHelper.getSdkConfig().adName,"init statusCode="+statusCode);
                                isOpenInit=false;
                                initHuaweiCore();
                            }else if(statusCode == 30){
                                LogUtil.debug(JNIHelper.getSdkConfig().adName,"init statusCode="+statusCode);
                                MsgUtils.getInstance().showMsg(mActivity, "必须要安装华为移动服务（HMS Core）后才能进入游戏", new MsgUtils.MessageAlertInterface() {
                                    @Override
                                    public void onMessageAlertCloseListener() {
                                        isOpenInit=false;
                                        initHuaweiCore();
                                    }
                                });

                            }else{
                                MsgUtils.getInstance().showMsg(mActivity, "华为服务中心初始化失败，请重试！", new MsgUtils.MessageAlertInterface() {
                                    @Override
                                    public void onMessageAlertCloseListener() {
                                        LogUtil.debug(JNIHelper.getSdkConfig().adName,"华为服务中心初始化失败 onMessageAlertCloseListener");
                                        isOpenInit=false;
                                        initHuaweiCore();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Consent is stored under the key "isMarried" in the "ysxy_config" preferences, and commit
     * writes it synchronously before the dialog is dismissed.
     */
    public void saveysxydata(boolean isAgreed) {
        sPreferences = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        editor = sPreferences.edit();
        editor.putBoolean("isMarried", isAgreed);
        editor.commit();
    }

    /**
     * Returns false when nothing is stored yet, so a first launch always shows the consent dialog.
     */
    public boolean getysxydata() {
        sPreferences = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        return sPreferences.getBoolean("isMarried", false);
    }


    /**
     * requestPermissions 回调
     * requestPermissionsCode 请求码
     * permissions 请求的权限
     * grantResults 申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestPermissionsCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestPermissionsCode, permissions, grantResults);

        requestPermissionsCount++;
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "onRequestPermissionsResult onRequestPermissionsResult="+requestPermissionsCount);
        //关闭协议弹窗
        if (alertd != null) {
            alertd.dismiss();
        }
        if (exitAlert != null) {
            exitAlert.dismiss();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.request_promiss_alert).setVisibility(View.INVISIBLE);
            }
        });
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "权限请求完毕>>>>>>");
            initHuaweiCore();
    }
    // 申请权限
    private void requestPermissions() {
        saveRequestPermissionsCount();
        String[] permissions = new String[mNeedRequestPMSList.size()];
        mNeedRequestPMSList.toArray(permissions);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.request_promiss_alert).setVisibility(View.VISIBLE);
            }
        });
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSIONS_CODE);
    }
    //SP本地缓存，记录请求权限的次数
    public void saveRequestPermissionsCount() {
        sPreferences = getSharedPreferences("request_permissions_count", MODE_PRIVATE);
        int count=getRequestPermissionsCount()+1;
        editor = sPreferences.edit();
        editor.putInt("count", count);
        editor.commit();
    }
    //SP本地缓存，读取请求权限的次数
    public int getRequestPermissionsCount() {
        sPreferences = getSharedPreferences("request_permissions_count", MODE_PRIVATE);
        return sPreferences.getInt("count", 0);
    }
    // 检查权限
    private void checkAndRequestPermissions() {
        if(ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);//添加还未授予的权限
        }
        if(ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mNeedRequestPMSList.size() != 0) {
            /**
             * 对重点权限进行请求
             */
            AdParamUtil.requestConfig(this, new AdParamUtil.RequestListener() {
                @Override
                public void onSuccess(String encryptResult) {
                    try {
                        JSONObject adParamResult = new JSONObject(encryptResult);
                        if (adParamResult.has("code") && adParamResult.getInt("code") == 0) {
                            // Only a response with code 0 is used; its "data" field is
                            // AES-decrypted with EncryptUtil and parsed as a second JSON object.
                            JSONObject dataObj = new JSONObject(EncryptUtil.aesDecrypt(adParamResult.getString("data"), "YOUR_AES_KEY_16B"));
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "requestConfig success>>", dataObj.toString());
                            //服务器字段request_permissions_count：请求权限的次数上限
                            if (dataObj.has("request_permissions_count") ) {
                                try {
                                    int permissionCount = dataObj.getInt("request_permissions_count");
                                    int cacheCount = getRequestPermissionsCount();
                                    LogUtil.debug(JNIHelper.getSdkConfig().adName, ">>>request_permissions_count" + permissionCount + " #cacheCount="+cacheCount);
                                    //已请求的次数达到后台配置的次数
                                    if (cacheCount >= permissionCount) {
                                        LogUtil.debug(JNIHelper.getSdkConfig().adName, "服务器配置请求权限的次数达到，不进行权限！。");
                                        initHuaweiCore();
                                    } else {
                                        requestPermissions();
                                    }
                                } catch (Exception e) {
                                    initHuaweiCore();
                                }
                            } else {
                                requestPermissions();
                                LogUtil.debug(JNIHelper.getSdkConfig().adName, "服务器未配置次数，请求权限！。");
                            }
                        } else {
                            LogUtil.debug(JNIHelper.getSdkConfig().adName, "服务器请求失败，不请求权限！。");
                            initHuaweiCore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        initHuaweiCore();
                    }
                }

                @Override
                public void onFail(int httpCode) {
                    LogUtil.debug(JNIHelper.getSdkConfig().adName, "requestConfig onFail>>", httpCode);
                    initHuaweiCore();
                }
            });
        } else {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "权限都已经有了，那么直接调用SDK请求广告。");
            initHuaweiCore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug(JNIHelper.getSdkConfig().adName,"onResume isLogin："+isLogin);
        showFloatWindowNewWay();
    }

}
