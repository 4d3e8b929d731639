package com.ixvirio.hotspot.responses;

/**
 * What HotspotHNDActions asks of the HND dialog.
 */
public interface HotspotHNDResponses {
    void closeAllDialogs();

    void finishActivity();
}
