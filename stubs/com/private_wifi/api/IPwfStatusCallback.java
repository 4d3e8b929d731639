// Stand-in for com.private_wifi.api.IPwfStatusCallback, the AIDL callback of the outside "Private
// WiFi" VPN app (not part of this project): the interface in the shape AIDL gives it; the app's
// VpnControllerPwf implements the Stub to receive status bundles.
package com.private_wifi.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPwfStatusCallback extends IInterface {

    void onReceivedUpdate(Bundle update) throws RemoteException;

    abstract class Stub extends Binder implements IPwfStatusCallback {
        private static final String DESCRIPTOR = "com.private_wifi.api.IPwfStatusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPwfStatusCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPwfStatusCallback ? (IPwfStatusCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
