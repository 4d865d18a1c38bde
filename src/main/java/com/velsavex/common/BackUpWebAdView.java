/*
 * Lays a full-screen ad overlay over an activity's content: a translucent background layer plus a
 * centred card from the back_up_web_ad layout, sized by the screen orientation at creation. The
 * card's media and icon images come from native config URLs through Glide. A tap opens a config
 * link, or a default one, through JNIHelper.jumpToBrowserLink and then hides the overlay, and the
 * close button only hides it. All view work is posted to the UI thread, so rootViewLayout stays
 * null until the constructor's runnable has run, and showAd and hideAd do nothing before that. The
 * overlay is visible as soon as it is added, so showAd matters only after a hide.
 */
package com.velsavex.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsavex.R;
import com.velsavex.jni.JNIHelper;

public class BackUpWebAdView {
    /**
     * Host activity whose content view receives the overlay and whose UI thread runs every view
     * change.
     */
    private Activity mActivity;

    /**
     * Root of the overlay, assigned only inside the constructor's UI-thread runnable; toggling its
     * visibility shows or hides everything at once.
     */
    private RelativeLayout rootViewLayout;

    public BackUpWebAdView(Activity activity) {
        this.mActivity = activity;

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                rootViewLayout = new RelativeLayout(mActivity);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // addContentView stacks the overlay on top of the activity's existing content
                // instead of replacing it.
                mActivity.addContentView(rootViewLayout, param);

                RelativeLayout bgLayout = new RelativeLayout(mActivity);
                bgLayout.setBackgroundResource(R.color.back_ad_bg_color);
                // The alpha applies only to the background layer, so the ad card added afterwards
                // stays fully opaque.
                bgLayout.setAlpha(0.4f);
                rootViewLayout.addView(bgLayout , param);

                configuration = mActivity.getResources().getConfiguration();
                // Orientation is read once here, so a later rotation without recreating this
                // object keeps the first size.
                orientation = configuration.orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Sizes are in dp and are turned into pixels by DensityUtil.dip2px when the
                    // card's layout params are built.
                    adWidth = 280;
                    adHeight = 320;
                }
                else {
                    adWidth = 340;
                    adHeight = 380;
                }


                View adLayout = mActivity.getLayoutInflater().inflate(R.layout.back_up_web_ad, null);

                RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mActivity , adWidth), DensityUtil.dip2px(mActivity , adHeight));
                rParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootViewLayout.addView(adLayout,rParam);

                if (JNIHelper.isLocalConfigKey("web_game_media_url")) {
                    ImageView media_image = adLayout.findViewById(R.id.imgView_web_ad);
                    String url = JNIHelper.getLocalConfigStr("web_game_media_url");
                    // The check matches "gif" anywhere in the string, so any URL containing it
                    // takes the animated path.
                    if (url.contains("gif")) {
                        // RESOURCE disk caching stores the decoded image, so repeat shows skip
                        // decoding the source again.
                        Glide.with(mActivity).asGif().load(JNIHelper.getLocalConfigStr("web_game_media_url"))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(media_image);
                    }
                    else {
                        Glide.with(mActivity).load(JNIHelper.getLocalConfigStr("web_game_media_url"))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(media_image);
                    }
                }

                if (JNIHelper.isLocalConfigKey("web_game_icon_url")) {
                    ImageView imageIcon = adLayout.findViewById(R.id.icon_image_view);
                    Glide.with(mActivity).load(JNIHelper.getLocalConfigStr("web_game_icon_url")).into(imageIcon);
                }

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fallback target used when the config has no "web_ad_url" key.
                        String url = "https://games.example/index.html";
                        if (JNIHelper.isLocalConfigKey("web_ad_url")) {
                            url = JNIHelper.getLocalConfigStr("web_ad_url");
                        }

                        JNIHelper.jumpToBrowserLink(url);
                        // Hiding right after the jump keeps the overlay from being shown again
                        // when the user returns.
                        hideAd();
                    }
                };

                // Only an explicit false for "backup_ad_full_click" limits clicks to the
                // call-to-action button; a missing key or true makes the whole card clickable as
                // well.
                if (JNIHelper.isLocalConfigKey("backup_ad_full_click") && !JNIHelper.getLocalConfigBool("backup_ad_full_click")){
                    // 添加按钮事件
                    View actionButton = adLayout.findViewById(R.id.ad_call_to_action);
                    actionButton.setOnClickListener(listener);
                }
                else {
                    adLayout.setOnClickListener(listener);
                    // 添加按钮事件
                    View actionButton = adLayout.findViewById(R.id.ad_call_to_action);
                    actionButton.setOnClickListener(listener);
                }

                // 关闭按钮
                View closeBtn = adLayout.findViewById(R.id.native_close_btn);
                // Closing only hides the overlay; it stays in the view tree and showAd can reveal
                // it again.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAd();
                    }
                });
            }
        });
    }

    public void showAd() {
        // The null check runs on the calling thread, so a call made before the constructor's
        // runnable has run is dropped, not queued.
        if (rootViewLayout != null ) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootViewLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hideAd() {
        if (rootViewLayout != null ) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE stops the overlay from drawing and from taking touches, while it
                    // keeps its place in the layout.
                    rootViewLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }


    /**
     * Configuration and orientation are used only while the card is built in the constructor.
     */
    private Configuration configuration=null;//获取设置的配置信息
    private int orientation=0;//获取屏幕方向

    /**
     * Both defaults are overwritten in each orientation branch before the card is sized.
     */
    private int adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int adWidth = ViewGroup.LayoutParams.MATCH_PARENT;
}
