package com.ixvirio.hotspot.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvirio.hotspot.core.Hotspot;

/**
 * Asks the user for the VPN permission on behalf of VpnControllerPwf: starts the Private WiFi
 * app's prepare intent (extra "requestCode", VpnControllerPwf.START_VPN) and, once allowed, starts
 * the VPN. Finishes at once when no permission is needed.
 */
public class VpnPermissionContainerActivity extends Activity {
    private static final String TAG = "VpnPermissionContainerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int requestCode = getIntent().getIntExtra("requestCode", VpnControllerPwf.START_VPN);
        VpnControllerPwf vpn = controller();
        Intent prepare = null;
        try {
            if (vpn != null) {
                prepare = vpn.pwfPrepareVPNService();
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "prepareVPNService: " + e);
        }
        if (prepare != null) {
            startActivityForResult(prepare, requestCode);
        } else {
            onActivityResult(requestCode, RESULT_OK, null);
        }
    }

    private static VpnControllerPwf controller() {
        HotspotService hs = HotspotService.getInstance();
        return hs == null ? null : hs.getVpnPwfController();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VpnControllerPwf vpn = controller();
        if (requestCode == VpnControllerPwf.START_VPN && resultCode == RESULT_OK && vpn != null) {
            vpn.startVpn();
        } else {
            Hotspot.hotspotLog(TAG, "VPN permission not given");
        }
        finish();
    }
}
