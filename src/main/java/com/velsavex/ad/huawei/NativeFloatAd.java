/*
 * Shows one HMS native ad as a small floating icon over the current activity, loading it either at
 * construction (preload) or on demand. showAd(String) reads position values from JSON, then either
 * shows a preloaded ad or calls loadAd, which rebuilds the loader through initAd. The loaded
 * listener then either keeps the ad for later or passes it to the private showAd, which builds the
 * view with createMediumAdView and places it with getLocation. All instances share one static
 * container added to the activity's content view, so showing or hiding through any instance clears
 * what another showed. Load failures outside preload mode hand control back to huaweiAd with the
 * next index, and clicks can start a fresh load.
 */
package com.velsavex.ad.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.velsavex.common.DensityUtil;
import com.velsavex.common.LogUtil;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.YouZhiAdType;
import com.velsavex.configs.YouzhiAdStatus;
import com.velsavex.jni.JNIHelper;

import org.json.JSONObject;

/**
 * 原生悬浮图标广告展示类
 */
public class NativeFloatAd {
    /**
     * Tag used only by the video lifecycle logs; other logging goes through LogUtil with the SDK's
     * ad name.
     */
    private String TAG = "nativeInterset";

    /**
     * Built lazily by initCloseView; the close button in a shown ad comes from the inflated
     * layout's native_close view instead.
     */
    ImageView mCloseView;
    /**
     * Replaced by every initAd call, so each load runs on a freshly built loader carrying this
     * instance's listeners.
     */
    NativeAdLoader nativeAdLoader;
    private Activity mActivity;

    //广告位ID
    private String adId = "";
    // 是否为预加载广告
    private boolean isPreLoad = false;
    // 预加载的广告
    private NativeAd preLoadNativeAd = null;
    //华为广告总管理类
    private HuaweiAd huaweiAd = null;

    //索引号
    public int adIndex = 0;

    /**
     * Configuration and its orientation are captured once in the constructor.
     */
    Configuration cf = null;
    int ori = 0;

    /**
     * Latest loaded ad, whether preloaded or shown; destroyed when a newer ad arrives and in
     * hideAd.
     */
    private NativeAd curNativeAd = null;

    /**
     * Screen size in pixels, measured once in the constructor; getLocation scales margins against
     * it and the drag listener clamps to it.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    // 悬浮广告的根容器
    private static RelativeLayout rootContainer;

    //配置：是否显示关闭按钮
    private boolean showCloseBtn = true;
    //配置：关闭按钮尺寸
    private int closeBtn_size = -1;
    //配置：关闭按钮延迟显示时间
    private int closeBtn_delay_time = -1;
    //配置：关闭按钮透明度
    private float closeBtn_alpha = -1f;
    //配置：点击icon后是否刷新广告
    private boolean ad_click_refresh = true;

    DisplayMetrics displayMetrics = null;

    // 位置参数参照的窗口尺寸
    private int winSizeWidth = 1080;
    /**
     * Reference window size that the JSON edge values are expressed in; kept between showAd calls
     * whenever the JSON omits it.
     */
    private int winSizeHeight = 1920;

    // 悬浮广告icon的位置
    double style_top = -1;
    /**
     * Edge offsets in reference-window units, with -1 meaning unset; showAd resets each edge
     * missing from its JSON back to -1.
     */
    double style_left = -1;
    double style_bottom = -1;
    double style_right = -1;
    //上次请求参数
    String lastParme = "";

    /**
     * Last ad view added to the container, the one the drag listener moves.
     */
    View view = null;

    // 广告加载器构建器与配置
    NativeAdLoader.Builder builder = null;
    NativeAdConfiguration adConfiguration = null;

    //是否点击刷新广告
    boolean isClickRefresh = false;

    /**
     * Reads optional local config keys, keeping the field defaults for any key that is absent.
     * With _isPreLoad the request starts at once and the result waits in preLoadNativeAd until
     * showAd(String) asks for it.
     */
    public NativeFloatAd(HuaweiAd ad, Activity ctx, String id, boolean _isPreLoad, int index) {
        adIndex = index;
        huaweiAd = ad;
        mActivity = ctx;
        adId = id;
        isPreLoad = _isPreLoad;
        cf = ctx.getResources().getConfiguration();
        ori = cf.orientation;
        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        if (JNIHelper.isLocalConfigKey("show_native_ad_close_btn"))
            showCloseBtn = JNIHelper.getLocalConfigBool("show_native_ad_close_btn");

        // 读取点击后是否刷新广告
        if (JNIHelper.isLocalConfigKey("float_icon_click_refresh"))
            ad_click_refresh = JNIHelper.getLocalConfigBool("float_icon_click_refresh");
        // 读取关闭按钮尺寸
        if (JNIHelper.isLocalConfigKey("float_icon_close_but_size")) {
            closeBtn_size = JNIHelper.getLocalConfigInt("float_icon_close_but_size");
        }
        // 读取关闭按钮透明度
        if (JNIHelper.isLocalConfigKey("float_icon_close_but_alpha")) {
            // The alpha config is read as a string and scaled by 0.1, so "5" gives 0.5 and "10"
            // gives full opacity.
            closeBtn_alpha = Float.valueOf(JNIHelper.getLocalConfigStr("float_icon_close_but_alpha"));
            closeBtn_alpha = (float) (closeBtn_alpha * 0.1);
        }

        if (isPreLoad) {
            initAd();
            if (nativeAdLoader != null) {
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_ICON, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
                nativeAdLoader.loadAd(new AdParam.Builder().build());
            }
        }

    }

    /**
     * With the close button shown, the configuration requests custom dislike handling and uses a
     * different choices position; without it, only the choices position is set.
     */
    private void initAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: initNativeFloatIcon >>>>  ");
        builder = new NativeAdLoader.Builder(mActivity, adId);
        if (!showCloseBtn) {
            adConfiguration = new NativeAdConfiguration.Builder()
                    .setChoicesPosition(0)
                    .build();
        } else {
            adConfiguration = new NativeAdConfiguration.Builder()
                    .setRequestCustomDislikeThisAd(true)
                    .setChoicesPosition(4)
                    .build();
        }
        builder.setNativeAdOptions(adConfiguration);

        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_ICON, YouzhiAdStatus.REQUEST_SUCCESS, new AdEventParameter(adId));
                huaweiAd._iAdListeners.sendEvent("ad_icon_request_success", "悬浮ICON请求成功");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeFloatIcon: onNativeAdLoaded >>>>  " + nativeAd.getImages() + "  #id=" + adId + "   #index=" + adIndex);
                if (curNativeAd != null) curNativeAd.destroy();
                curNativeAd = nativeAd;
                if (isPreLoad)
                    preLoadNativeAd = nativeAd;
                else
                    showAd(nativeAd);
            }
        }).setAdListener(new AdListener() {

            @Override
            public void onAdFailed(int errorCode) {
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_ICON, YouzhiAdStatus.REQUEST_FAIL, new AdEventParameter(adId));
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeFloatIcon: onAdFailed >>>>  onAdFailed" + errorCode + "  #id=" + adId + "   #index=" + adIndex);
                if (!isPreLoad) {
                    huaweiAd.showNativeIcon(adIndex + 1);
                }

            }

            @Override
            public void onAdClicked() {
                // Called when an ad is clicked.
                super.onAdClicked();
                huaweiAd._iAdListeners.sendEvent("ad_icon_click", "悬浮ICON点击");
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_ICON, YouzhiAdStatus.CLICK, new AdEventParameter(adId));
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeFloatIcon: onAdClicked >>>>    #id=" + adId + "   #index=" + adIndex + " #点击刷新广告=" + ad_click_refresh);
                // 原生广告悬浮图标，如果点击刷新则自动去加载下一条广告
                if (ad_click_refresh) {
                    // Clearing isPreLoad makes the loaded listener show the new ad directly
                    // instead of parking it.
                    isClickRefresh = true;
                    isPreLoad = false;
                    loadAd();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_ICON, YouzhiAdStatus.SHOW_SUCCESS, new AdEventParameter(adId));
                huaweiAd._iAdListeners.sendEvent("ad_icon_show_success", "悬浮ICON展示成功");
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeFloatIcon: onAdImpression >>>>    #id=" + adId + "   #index=" + adIndex);

            }
        });
        nativeAdLoader = builder.build();
    }

    private void initNativeFloatIconView() {
        // rootContainer is static, so this clears whatever any instance last showed. A container
        // is added to the content view once per activity and reused after that.
        if (rootContainer != null)
            rootContainer.removeAllViews();
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "Native: initNativeFloatIconView >>>>  ");
        // A new container is made when none exists yet or the existing one was created for a
        // different activity.
        if (rootContainer == null || rootContainer.getContext() != mActivity) {
            rootContainer = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(rootContainer, adParams);
        }
    }

    /**
     * Uses the ad's icon drawable when one is present; otherwise it falls back to the media view,
     * with a lifecycle listener attached when the ad has video. The layout is inflated without a
     * parent, so the params from getLocation alone decide placement.
     */
    public View createMediumAdView(NativeAd nativeAd, ViewGroup parent) {
        View nativeAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_icon_layout, null);

        NativeView nativeView = nativeAdView.findViewById(R.id.native_float_icon);
        if ((nativeAd.getIcon() == null || nativeAd.getIcon().getDrawable() == null)) {
            nativeView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
            nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            VideoOperator video = nativeAd.getVideoOperator();
            if (video.hasVideo()) {
                video.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                    @Override
                    public void onVideoStart() {
                        Log.i(TAG, "NativeAd video play start.");
                    }

                    @Override
                    public void onVideoPlay() {
                        Log.i(TAG, "NativeAd video playing.");
                    }

                    @Override
                    public void onVideoEnd() {
                        Log.i(TAG, "NativeAd video play end.");
                    }
                });
            }
        } else {
            ImageView image_ad = nativeAdView.findViewById(R.id.ad_icon);
            image_ad.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        nativeView.setNativeAd(nativeAd);
        // Both dislike and the close button clear the whole shared container, not just this view,
        // and then destroy the ad.
        nativeAd.setDislikeAdListener(new DislikeAdListener() {
            @Override
            public void onAdDisliked() {
                rootContainer.removeAllViews();
                nativeAd.destroy();
            }
        });
        if (showCloseBtn) {
            ImageView closeView = nativeAdView.findViewById(R.id.native_close);
            //设置auto_size
            if (closeBtn_size > -1) {
                closeView.getLayoutParams().width = DensityUtil.dip2px(mActivity, closeBtn_size);
                closeView.getLayoutParams().height = DensityUtil.dip2px(mActivity, closeBtn_size);

                LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生悬浮ICON关闭按钮改变尺寸  >>>>  ：" + closeBtn_size);
            }

            //设置auto_alpha
            if (closeBtn_alpha > -1) {
                closeView.setAlpha(closeBtn_alpha);
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "原生悬浮ICOn关闭按钮改变透明度  >>>>  ：" + closeBtn_alpha);
            }
            nativeAdView.findViewById(R.id.native_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootContainer.removeAllViews();
                    nativeAd.destroy();
                }
            });
        } else {
            nativeAdView.findViewById(R.id.native_close).setVisibility(View.GONE);
        }
        return nativeView;
    }


    /**
     * 加载广告
     */
    public void loadAd() {
        // Each call rebuilds the loader through initAd and records a request event before the load
        // starts; whether the result is shown or parked depends on isPreLoad when it arrives.
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeFloatIconAd >>>> loadAd ");
        initAd();
        if (nativeAdLoader != null) {
            JNIHelper.eventAdWithObj(YouZhiAdType.NATIVE_ICON, YouzhiAdStatus.REQUEST, new AdEventParameter(adId));
            nativeAdLoader.loadAd(new AdParam.Builder().build());
        }
    }


    /**
     * Example: {"winSizeWidth":1080,"winSizeHeight":1920,"right":40,"bottom":200} sets right and
     * bottom and resets left and top to -1, anchoring the icon to the bottom-right corner. Any
     * parse error, including a non-JSON string, reports a show failure to the listeners.
     */
    public void showAd(String parme) {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeFloatIconAd >>>> showAd  #parme=" + parme);
        try {
            JSONObject jsonObject = new JSONObject(parme);
            if (jsonObject.has("winSizeWidth")) {
                winSizeWidth = jsonObject.getInt("winSizeWidth");
            }
            if (jsonObject.has("winSizeHeight")) {
                winSizeHeight = jsonObject.getInt("winSizeHeight");
            }
            if (jsonObject.has("left")) {
                style_left = jsonObject.getDouble("left");
            } else style_left = -1;
            if (jsonObject.has("right")) {
                style_right = jsonObject.getDouble("right");
            } else style_right = -1;
            if (jsonObject.has("top")) {
                style_top = jsonObject.getDouble("top");
            } else style_top = -1;
            if (jsonObject.has("bottom")) {
                style_bottom = jsonObject.getDouble("bottom");
            } else style_bottom = -1;

            LogUtil.debug(JNIHelper.getSdkConfig().adName, " sceenWidth=" + screenWidth + " sceenHeight=" + screenHeight + " #style_top=" + style_top + " #style_bottom=" + style_bottom + " #style_left=" + style_left + " #style_right=" + style_right);
            // Cleared first so that a load started from here is shown rather than parked. A
            // preloaded ad is used once and then dropped.
            isPreLoad = false;
            if (preLoadNativeAd != null) { // 如果拥有预加载的广告，则直接展示
                LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeFloatIcon >>>> 有预缓存广告，先显示预缓存的广告>>>>");
                showAd(preLoadNativeAd);
                preLoadNativeAd = null;
            } else {
                loadAd();
            }
        } catch (Exception ex) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeIcon erro" + ex.getMessage());
            huaweiAd._iAdListeners.sendEvent("ad_icon_show_fail", "悬浮ICON展示失败");
        }
    }

    /**
     * 隐藏广告
     */
    public void hideAd() {
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "NativeFloatIconAd >>>>  hideAd  adIndex=" + adIndex);
        if (rootContainer != null)
            rootContainer.removeAllViews();
        // The ad is destroyed and the preload dropped, so the next show loads a fresh ad;
        // curNativeAd keeps its reference.
        if (curNativeAd != null) {
            curNativeAd.destroy();
            preLoadNativeAd = null;
        }
    }

    /**
     * 展示广告
     *
     * @param nativeAd
     */
    private void showAd(NativeAd nativeAd) {
        // The container must exist before createMediumAdView runs, since the view is inflated with
        // the container's context. hideFloatIcon is called with this index before the new view is
        // added.
        initNativeFloatIconView();
        huaweiAd.hideFloatIcon(adIndex);
        try {
            view = createMediumAdView(nativeAd, rootContainer);
            RelativeLayout.LayoutParams lp = getLocation();
            rootContainer.addView(view, lp);
        } catch (Exception ex) {
            LogUtil.debug(JNIHelper.getSdkConfig().adName, "showNativeIcon erro" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Top takes priority over bottom, and left over right; with neither edge of a pair set, the
     * icon sits at the top or left of the container. Example with screenHeight 2340 and
     * winSizeHeight 1920: top 100 gives a topMargin of 2340*100/1920 = 121.875, truncated to 121.
     */
    private RelativeLayout.LayoutParams getLocation() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (style_top > -1) {
            lp.topMargin = (int) (((screenHeight * style_top) / winSizeHeight));
        } else {
            if (style_bottom > -1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = (int) ((screenHeight * style_bottom) / winSizeHeight);
            }
        }
        if (style_left > -1) {
            lp.leftMargin = (int) ((screenWidth * style_left) / winSizeWidth);
        } else {
            if (style_right > -1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The right margin divides before multiplying; with style_right 40, winSizeWidth
                // 1080 and screenWidth 1440 it gives 40/1080*1440 = 53.33, truncated to 53.
                lp.rightMargin = (int) ((style_right / winSizeWidth) * screenWidth);
            }
        }
        LogUtil.debug(JNIHelper.getSdkConfig().adName, "#leftMargin=" + lp.leftMargin + "#rightMargin==" + lp.rightMargin + " #topMargin=" + lp.topMargin + "#bottom=" + lp.bottomMargin);
        return lp;
    }


    /**
     * Builds the view only on the first call; later calls keep the existing one.
     */
    private void initCloseView() {
        if (mCloseView == null) {
            mCloseView = new ImageView(mActivity);
            mCloseView.setImageResource(R.drawable.ad_close);
            int padding = dip2px(mActivity, 5);
            mCloseView.setPadding(padding, padding, padding, padding);
            int size = dip2px(mActivity, 25);
            int right = dip2px(mActivity, -3);
            int top = dip2px(mActivity, -3);

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(size, size);
            fl.topMargin = top;
            fl.rightMargin = right;
            fl.gravity = Gravity.TOP | Gravity.RIGHT;
            mCloseView.setLayoutParams(fl);
        }
    }

    /**
     * Adds 0.5 before the int cast to round positive values; at density 2.75, 25 dp gives 69,
     * while -3 dp gives -7 because the cast truncates toward zero.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 拖动悬浮广告，并限制在屏幕范围内
    View.OnTouchListener onDragTouchListener = new View.OnTouchListener() {
        // Raw touch point of the previous event, reset after every move, so each move applies only
        // the distance since the last event.
        private float startX = 0;
        private float startY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getRawX();
                    startY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - startX);
                    int dy = (int) (event.getRawY() - startY);
                    int l = view.getLeft() + dx;
                    int r = view.getRight() + dx;
                    int t = view.getTop() + dy;
                    int b = view.getBottom() + dy;
                    // Each edge is clamped while the view's size is kept; for example, with
                    // screenWidth 1080, a 200-wide view at left 950 moved 50 right gives r 1200,
                    // clamped to r 1080 and l 880.
                    if (l < 0) {
                        l = 0;
                        r = view.getWidth();
                    }
                    if (r > screenWidth) {
                        r = screenWidth;
                        l = screenWidth - view.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = view.getHeight();
                    }

                    if (b > screenHeight) {
                        b = screenHeight;
                        t = screenHeight - view.getHeight();
                    }
                    // The clamped pixel edges overwrite the style fields, which otherwise hold
                    // reference-window offsets.
                    style_top = t;
                    style_left = l;
                    style_bottom = b;
                    style_right = r;
                    view.layout(l, t, r, b);

                    startX = event.getRawX();
                    startY = event.getRawY();
                    break;
            }
            // After any move the event is forwarded to the ad_media child, and its result becomes
            // this listener's return value.
            return view.findViewById(R.id.ad_media).dispatchTouchEvent(event);
        }
    };
}
