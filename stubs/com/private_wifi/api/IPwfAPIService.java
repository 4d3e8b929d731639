// Stand-in for com.private_wifi.api.IPwfAPIService, the AIDL interface of the outside "Private
// WiFi" VPN app (not part of this project): the interface in the shape AIDL gives it, with a Stub
// whose asInterface returns the object behind a binder in this process, or null (the outside app
// is never present here). Members are the ones VpnControllerPwf calls.
package com.private_wifi.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPwfAPIService extends IInterface {

    void init(String clientToken, String username, String authToken, String macAddress) throws RemoteException;

    void registerDevice(String clientToken, String username, String password, String macAddress, String deviceName)
            throws RemoteException;

    void requestAuthToken(String clientToken, String username, String password) throws RemoteException;

    void registerStatusCallback(IPwfStatusCallback callback) throws RemoteException;

    void connect() throws RemoteException;

    void disconnect() throws RemoteException;

    Intent prepareVPNService() throws RemoteException;

    abstract class Stub extends Binder implements IPwfAPIService {
        private static final String DESCRIPTOR = "com.private_wifi.api.IPwfAPIService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPwfAPIService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPwfAPIService ? (IPwfAPIService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
