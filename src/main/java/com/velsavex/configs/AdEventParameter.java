package com.velsavex.configs;

/**
 * Extra data of an ad event: the ad unit it concerns.
 */
public class AdEventParameter {
    /**
     * JNIHelper.eventAdWithObj sends this as ad_id. A null adId is reported like an event with no
     * ad unit.
     */
    public String adId;

    public AdEventParameter(String adId) {
        this.adId = adId;
    }
}
