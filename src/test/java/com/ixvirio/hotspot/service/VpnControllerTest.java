/*
 * Plays the Private WiFi service in-process and walks the VPN controller through its status
 * protocol. PwfApp records each incoming call as a string. Once the controller registers its
 * callback, PwfApp pushes status bundles to it. The test binds this service, then feeds updates in
 * order: auth token, init failure, registration, init success, a second connect round through the
 * permission screen, and an up state. After each step it checks the last recorded call, then
 * disconnects and unbinds.
 */
package com.ixvirio.hotspot.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;

import com.private_wifi.api.IPwfAPIService;
import com.private_wifi.api.IPwfStatusCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VPN controller binds to the Private WiFi app and follows its status updates to a connected VPN. */
public class VpnControllerTest extends HotspotTest {

    /** The outside app as the test plays it: records calls and answers on the registered callback. */
    static class PwfApp extends IPwfAPIService.Stub {
        /**
         * Calls are appended in order, so the test reads the last element to see the controller's
         * most recent request.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by registerStatusCallback; update throws NullPointerException if the controller
         * has not registered yet.
         */
        IPwfStatusCallback callback;

        @Override public void init(String clientToken, String username, String authToken, String mac) { calls.add("init " + username + " " + authToken); }
        @Override public void registerDevice(String t, String u, String p, String mac, String name) { calls.add("registerDevice " + u); }
        @Override public void requestAuthToken(String t, String u, String p) { calls.add("requestAuthToken " + u + " " + p); }
        @Override public void registerStatusCallback(IPwfStatusCallback cb) { callback = cb; }
        @Override public void connect() { calls.add("connect"); }
        @Override public void disconnect() { calls.add("disconnect"); }
        @Override public Intent prepareVPNService() { return null; }

        /**
         * Packs one status update under the UM_KEY_UPDATE_* keys: an int type plus state and token
         * strings. The token may be null.
         */
        void update(int type, String state, String token) throws RemoteException {
            Bundle b = new Bundle();
            b.putInt("UM_KEY_UPDATE_TYPE", type);
            b.putString("UM_KEY_UPDATE_STATE", state);
            b.putString("UM_KEY_UPDATE_AUTH_TOKEN", token);
            // The test reads calls right after each update without waiting, so the controller is
            // expected to answer during this call.
            callback.onReceivedUpdate(b);
        }
    }

    @Test
    public void registersThenConnectsAndDisconnects() throws Exception {
        PwfApp pwf = new PwfApp();
        ComponentName pwfService = new ComponentName("com.private_wifi", "com.private_wifi.api.PwfAPIService");
        // These three shadow calls register the service, a filter on the interface's class name,
        // and the binder to return. A bind by that name then reaches pwf.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(pwfService);
        shadowOf(app.getPackageManager()).addIntentFilterForService(pwfService, new IntentFilter(IPwfAPIService.class.getName()));
        shadowOf(app).setComponentNameAndServiceForBindService(pwfService, pwf);
        serverPolicy("safetynet-enabled", true);
        // call invokes the service's initVPNController by reflection, since the test cannot call
        // it directly.
        call(service, "initVPNController", new Class<?>[0]);
        waitFor(50);
        VpnControllerPwf vpn = service.getVpnPwfController();
        assertNotNull(pwf.callback);
        assertTrue(vpn.isVpnServiceRunning());

        vpn.vpnInitialiseAndRegister("user@safetynet.lan", "pw1");
        assertEquals("requestAuthToken user@safetynet.lan pw1", pwf.calls.get(pwf.calls.size() - 1));
        // Type 3 carries the auth token, which the controller passes straight to init. Type 1
        // reports init, type 2 registration, and type 0 the connection.
        pwf.update(3, "AUTH SUCCESS", "tok-9");                 // auth token: init with it
        assertEquals("init user@safetynet.lan tok-9", pwf.calls.get(pwf.calls.size() - 1));
        pwf.update(1, "INIT FAILED", null);                     // unregistered device: register
        assertEquals("registerDevice user@safetynet.lan", pwf.calls.get(pwf.calls.size() - 1));
        // After the registration request and before its success, the VPN is not active.
        assertFalse(vpn.isVpnActive());
        pwf.update(2, "REGISTRATION SUCCESS", null);
        pwf.update(1, "INIT SUCCESS", null);
        assertTrue(vpn.isVpnReady());

        // on a VPN network the service connects with the saved credentials: permission screen, then connect
        vpn.vpnInitialiseAndConnect();
        pwf.update(3, "AUTH SUCCESS", "tok-10");
        pwf.update(1, "INIT SUCCESS", null);
        // On the connect path, init success starts the permission screen. Building that activity
        // with setup() leads to the connect call checked next.
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(VpnPermissionContainerActivity.class.getName(), permission.getComponent().getClassName());
        org.robolectric.Robolectric.buildActivity(VpnPermissionContainerActivity.class, permission).setup();
        assertEquals("connect", pwf.calls.get(pwf.calls.size() - 1));
        pwf.update(0, "UP SUCCESS", null);
        assertTrue(vpn.isVpnConnected());

        vpn.vpnDisconnect();
        assertEquals("disconnect", pwf.calls.get(pwf.calls.size() - 1));
        // The state is INACTIVE right after vpnDisconnect, without waiting for a status update.
        assertEquals(VpnState.INACTIVE, vpn.getHotspotVpnState());
        vpn.endVpnService();
        // endVpnService unbinds from the service, and exactly one unbound connection is recorded.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
