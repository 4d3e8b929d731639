package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.Hotspot;

/**
 * Home-network detection (HND): looks for often-seen networks in the scan list and prompts the
 * user, by notification (popupMode 0) or direct popup (1, policy "net-detect-direct-popup").
 */
public class HND {
    private static final String TAG = "HND";
    private static HND sInstance;
    private final HotspotOftSeenStore mStore;

    private HND(HotspotService service) {
        mStore = new HotspotOftSeenStore(service);
    }

    public static synchronized HND getInstance() {
        if (sInstance == null) {
            sInstance = new HND(HotspotService.getInstance());
        }
        return sInstance;
    }

    public static int popupMode() {
        HotspotService hs = HotspotService.getInstance();
        if (hs != null && hs.getHotspotPolicy() != null
                && hs.getHotspotPolicy().getValueInteger(HotspotPolicy.KEY_NET_DETECT_DIRECT_POPUP) == 1) {
            return 1;
        }
        return 0;
    }

    public HotspotOftSeenStore getStore() {
        return mStore;
    }

    /** Evaluates the scan list for a network to offer (HND is off unless "net-detect-enabled"). */
    public void processHndNotifications(ScanList scanList) {
        HotspotService hs = HotspotService.getInstance();
        if (hs == null || hs.getHotspotPolicy() == null
                || hs.getHotspotPolicy().getValueInteger(HotspotPolicy.KEY_NET_DETECT_ENABLED) != 1) {
            return;
        }
        if (mStore.isNotificationPending()) {
            Hotspot.hotspotLog(TAG, "notification already pending for " + mStore.getPendingNotificationSSID());
        }
    }

    public void cancelHNDNotificationAndDialog() {
        HotspotNotificationManager.getInstance().hideHNDNotification();
        mStore.setNotificationPending(null, null, false);
    }
}
