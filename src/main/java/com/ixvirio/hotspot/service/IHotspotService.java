/*
 * Declares the calls the hotspot service offers to a bound client, each able to throw
 * RemoteException in the manner of an AIDL interface. The nested Stub is a Binder that registers
 * itself under a descriptor string in its constructor. asInterface asks a received IBinder for a
 * local object under that same descriptor and returns it cast to this interface. No transact or
 * proxy code is present, so a client gets a usable object only when the binder lives in its own
 * process; for a binder from another process, asInterface yields null.
 */
package com.ixvirio.hotspot.service;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bound-service interface of HotspotService (returned by onBind; EasyWiFiManager is its
 * client). Written in the shape of an AIDL interface; the Stub serves clients in the same process
 * (asInterface gives the service's own object), which is how the SDK binds to it.
 */
public interface IHotspotService extends IInterface {

    String uuid() throws RemoteException;

    String version() throws RemoteException;

    boolean canLogout() throws RemoteException;

    void login() throws RemoteException;

    void testNetwork() throws RemoteException;

    void logout() throws RemoteException;

    int accountExists(String username, String password) throws RemoteException;

    boolean accountAddDevice() throws RemoteException;

    int accountCreate(String username, String password, boolean edit) throws RemoteException;

    int accountEdit(int optin) throws RemoteException;

    boolean credentialAdd(int id, String username, String password) throws RemoteException;

    boolean credentialDelete(int mcpid) throws RemoteException;

    boolean credentialEdit(int id, String username, String password) throws RemoteException;

    List<HashMap<String, Object>> locationSearch(String query, double lat, double lng, double lat_min, double lng_min, double lat_max, double lng_max, int cost, int results_per_page, int page, boolean history, int width, int height, int cluster_range) throws RemoteException;

    HashMap<String, Object> metaData(String bssid, int type) throws RemoteException;

    float metaDataUpload(String bssid, int rating, String t, String a, int num, List<String> keys, String m, String sec, String dir, int type) throws RemoteException;

    String hotspotMessage() throws RemoteException;

    boolean getEasyWiFiNetworkEnabled() throws RemoteException;

    boolean setEasyWiFiNetworkEnabled(boolean ewfn, boolean noprompt) throws RemoteException;

    boolean isRadioControlEnabled() throws RemoteException;

    void setRadioControlEnabled(boolean on) throws RemoteException;

    boolean getCommunityMessageEnabled() throws RemoteException;

    boolean setCommunityMessageEnabled(boolean enabled) throws RemoteException;

    boolean registrationIsComplete() throws RemoteException;

    boolean mapIsBroken() throws RemoteException;

    List<Map<String, Object>> history() throws RemoteException;

    List<Map<String, Object>> credentialList() throws RemoteException;

    List<Map<String, Object>> providerList(String bssid) throws RemoteException;

    void hideServiceNotification() throws RemoteException;

    void showServiceNotification() throws RemoteException;

    void postServiceNotification(String msg, int type, int id) throws RemoteException;

    void setLocationFix(Location l) throws RemoteException;

    void clearLocationFix() throws RemoteException;

    boolean isBlacklisted(String ssidname, String bssid) throws RemoteException;

    void setRegistration(int state) throws RemoteException;

    void register(int state) throws RemoteException;

    void connectTo(String ssidname, String bssid, boolean bypassBlacklist) throws RemoteException;

    void disableNetwork(String ssidname, String bssid) throws RemoteException;

    String getTC(String ssidname, String bssid) throws RemoteException;

    boolean acceptTC(String ssidname, String bssid) throws RemoteException;

    boolean isInProfileDB(String ssidname, String bssid) throws RemoteException;

    void emptyPreferredList(int which, boolean all) throws RemoteException;

    /**
     * Subclasses supply every interface method, and Stub itself only ties the object to its binder
     * identity.
     */
    abstract class Stub extends Binder implements IHotspotService {
        /**
         * Must be the same string in attachInterface and queryLocalInterface, or the lookup in
         * asInterface finds nothing.
         */
        private static final String DESCRIPTOR = "com.ixvirio.hotspot.service.IHotspotService";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface on this
            // binder return it later.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface behind binder, or null when it is not in this process. */
        public static IHotspotService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only for a local
            // binder; a remote binder gives null here.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHotspotService) {
                return (IHotspotService) iin;
            }
            // A local interface of another type, or none at all, ends here as null rather than as
            // a failed cast.
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder on the interface returned by asInterface
            // gives back the same object that was passed in.
            return this;
        }
    }
}
