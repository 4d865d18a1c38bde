/*
 * Constant event names for ad formats: banner, interstitial, interstitial reward video, native
 * banner, native interstitial and video. Each format has names for stages such as call, request,
 * show, click, reward and error.
 */
package com.velsavex.configs;

/**
 * Names of the ad events sent to the statistics module.
 */
public class AdEventConfig {
    /**
     * The banner group covers call, call error, request with its error and success, show, click
     * and an overall error count; the names ending in _all are separate strings from the plain
     * request and show names, so the two are reported apart.
     */
    public static final String banenr_call_all = "ad_banner_call_all";
    public static final String banner_call_error_all = "ad_banner_call_error_all";
    public static final String banner_click_success = "ad_banner_click_success";
    public static final String banner_error_all = "ad_banner_error_all";
    public static final String banner_request = "ad_banner_request";
    public static final String banner_request_all = "ad_banner_request_all";
    public static final String banner_request_error = "ad_banner_request_error";
    public static final String banner_request_success = "ad_banner_request_success";
    public static final String banner_show_all = "ad_banner_show_all";
    public static final String banner_show_success = "ad_banner_show_success";
    /**
     * Interstitial names follow the banner pattern, with the same _all and plain request, show and
     * click variants.
     */
    public static final String intersititial_call_all = "ad_intersititial_call_all";
    public static final String intersititial_call_erro_all = "ad_intersititial_call_erro_all";
    public static final String intersititial_click_success = "ad_intersititial_click_success";
    public static final String intersititial_error_all = "ad_intersititial_error_all";
    public static final String intersititial_request = "ad_intersititial_request";
    public static final String intersititial_request_all = "ad_intersititial_request_all";
    public static final String intersititial_request_error = "ad_intersititial_request_error";
    public static final String intersititial_request_success = "ad_intersititial_request_success";
    /**
     * The reward video names under the interstitial group have request, show and reward stages but
     * no _all or call names.
     */
    public static final String intersititial_reward_video_request = "ad_intersititial_reward_video_request";
    public static final String intersititial_reward_video_request_error = "ad_intersititial_reward_video_request_error";
    public static final String intersititial_reward_video_request_success = "ad_intersititial_reward_video_request_success";
    public static final String intersititial_reward_video_reward = "ad_intersititial_reward_video_reward";
    public static final String intersititial_reward_video_show_error = "ad_intersititial_reward_video_show_error";
    public static final String intersititial_reward_video_show_success = "ad_intersititial_reward_video_show_success";
    public static final String intersititial_show_all = "ad_intersititial_show_all";
    public static final String intersititial_show_success = "ad_intersititial_show_success";
    /**
     * Both native groups have only request, request error, request success, show success and click
     * success, with no call, error_all or _all names.
     */
    public static final String native_banner_click_success = "ad_native_banner_click_success";
    public static final String native_banner_request = "ad_native_banner_request";
    public static final String native_banner_request_error = "ad_native_banner_request_error";
    public static final String native_banner_request_success = "ad_native_banner_request_success";
    public static final String native_banner_show_success = "ad_native_banner_show_success";
    public static final String native_intersititial_click_success = "ad_native_intersititial_click_success";
    public static final String native_intersititial_request = "ad_native_intersititial_request";
    public static final String native_intersititial_request_error = "ad_native_intersititial_request_error";
    public static final String native_intersititial_request_success = "ad_native_intersititial_request_success";
    public static final String native_intersititial_show_success = "ad_native_intersititial_show_success";
    /**
     * The video group has the full set: call, call error, overall error, request with its results,
     * show with its results, and reward.
     */
    public static final String video_call_all = "ad_video_call_all";
    public static final String video_call_error_all = "ad_video_call_error_all";
    public static final String video_error_all = "ad_video_error_all";
    public static final String video_request = "ad_video_request";
    public static final String video_request_all = "ad_video_request_all";
    public static final String video_request_error = "ad_video_request_error";
    public static final String video_request_success = "ad_video_request_success";
    public static final String video_reward = "ad_video_reward";
    public static final String video_show_all = "ad_video_show_all";
    public static final String video_show_error = "ad_video_show_error";
    public static final String video_show_success = "ad_video_show_success";

    /**
     * The nested key class holds one name whose value equals the outer video_show_error, so an
     * event recorded under either constant carries the same name.
     */
    public static class key {
        public static final String video_show_error = "ad_video_show_error";
    }
}
