package com.ixvirio.hotspot.responses;

/**
 * What HotspotTCActions tells the portal terms screen.
 */
public interface HotspotTCResponses {
    /** The service is connected and the terms can be shown. */
    void onConnect();

    void onFinishActivity();

    void onDisconnect();
}
