package com.velsavex.sdk;

/**
 * Implemented by the game: how the ad SDK reports back.
 */
public interface IAdListeners {
    void sendEvent(String eventName, String data);

    void doFail(String type, String msg);

    void doComplete(String type);
}
