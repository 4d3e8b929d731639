/*
 * Shared fixture for the hotspot service tests. Before each test, startLicensed installs the https
 * redirect once per JVM, creates HotspotService through Robolectric, waits while the service's
 * message-queue thread field is set, then injects a Hotspot core and marks the service ready by
 * reflection. Subclasses build a scenario with serverPolicy, managedHotspotInRange and
 * connectWifi, and observe the outcome through startedService, scheduledAlarm and nm(). The get,
 * set and call helpers search up the class hierarchy, so they reach private members declared in
 * superclasses.
 */
package com.ixvirio.hotspot.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.garritro.AppTest;
import com.ixvirio.hotspot.core.Hotspot;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import localserver.LocalServers;

/**
 * Base of the hotspot SDK's tests. The service is created as Android would; its start stops at
 * the licence check (no key), and the test then gives it what a licensed start would hold: a core
 * Hotspot built with the test's own code, set into the service. The SDK's https URLs on its
 * configured host (localhost:8089, e.g. https://dapi.localhost:8089/profile) are sent, in tests
 * only, to the local replacement at http://127.0.0.1:<port>/hotspot/<sub-host>/...
 */
public abstract class HotspotTest extends AppTest {

    /**
     * The Robolectric application. Preferences, system services and recorded activity and service
     * starts are read through it.
     */
    protected Application app;
    protected HotspotService service;
    /**
     * The instance set into the service's mHotspot. Tests that set their own core leave this field
     * pointing at the first one.
     */
    protected Hotspot core;

    @Before
    public void startLicensed() throws Exception {
        routeHotspotHosts();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(HotspotService.class).create().get();
        // Polls every 20 ms, at most 200 times (about 4 seconds), while mMessageQueueThread is
        // non-null. It stops early once that field is null and simply goes on if the field never
        // clears.
        for (int i = 0; i < 200 && get(service, "mMessageQueueThread") != null; i++) {
            waitFor(20);
        }
        Hotspot.DeviceIdentifiers ids = new Hotspot.DeviceIdentifiers();
        ids.deviceId = "test-device-1";
        // The pipe-separated host string names localhost:8089, the host and port that
        // routeHotspotHosts redirects, so the core's https calls reach the local server.
        core = new Hotspot(app, "test-code", ids, new Hotspot.CoreConfiguration(),
                "https|localhost:8089|localhost:8089|localhost|localhost:8089", false);
        set(service, "mHotspot", core);
        set(service, "mDeviceIdentifiers", ids);
        set(service, "mServiceReady", true);
    }

    /**
     * Writes the server policy ("config", as the native core stores it after a config update) with
     * the given key/value pairs in its "default" section, and reloads the service's policy.
     */
    protected void serverPolicy(Object... keyValues) throws Exception {
        com.dd.plist.NSDictionary section = new com.dd.plist.NSDictionary();
        // Pairs are read two at a time, so serverPolicy("a", 1.0, "b", true) puts a at i = 0 and b
        // at i = 2. Keys must be Strings, and an odd count throws on the last key's missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            section.put((String) keyValues[i], keyValues[i + 1]);
        }
        // The file is rewritten from scratch, so any key not passed in this call is gone after the
        // reload.
        com.dd.plist.NSDictionary all = new com.dd.plist.NSDictionary();
        all.put("default", section);
        HotspotPolicy policy = service.getHotspotPolicy();
        java.io.File config = new java.io.File(policy.getConfigFileName());
        // Creates the config directory when it is missing; otherwise the write below would fail.
        config.getParentFile().mkdirs();
        java.nio.file.Files.write(config.toPath(), all.toXMLPropertyList().getBytes("UTF-8"));
        // Reloads only after the write, so the service picks up the new file.
        policy.reloadPolicy();
    }

    /** Joins a Wi-Fi network as the OS would report it (WifiManager and ConnectivityManager). */
    protected void connectWifi(String ssid, String bssid, int rssi) throws Exception {
        // WifiInfo has no public constructor, so Robolectric's factory creates one and its shadow
        // sets the fields.
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.shadows.ShadowWifiInfo si = org.robolectric.Shadows.shadowOf(info);
        // The SSID is stored as passed; callers quote it the way the OS reports it, e.g.
        // "\"CafeNet\"".
        si.setSSID(ssid);
        si.setBSSID(bssid);
        si.setRssi(rssi);
        si.setLinkSpeed(54);
        si.setNetworkId(1);
        si.setInetAddress(java.net.InetAddress.getByName("127.0.0.5"));
        si.setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        // Both WifiManager and ConnectivityManager are set, so code reading either one sees a
        // connected Wi-Fi network.
        org.robolectric.Shadows.shadowOf(wm).setConnectionInfo(info);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The next service intent the SDK started with this action (others before it are skipped), or null. */
    protected android.content.Intent startedService(String action) {
        android.content.Intent i;
        // Each getNextStartedService call consumes one recorded intent. Non-matching intents
        // before the match are dropped, and a later lookup starts after the match.
        while ((i = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /**
     * The selection's set-up: the EULA accepted, a policy with Wi-Fi and mobile minimum scores of 1.0
     * and the given current-connection pad, "CafeNet" saved as a managed hotspot and seen in a scan
     * (-45 dBm) the service has processed, and a poor mobile network (QoS 0.1). Returns the
     * service's network manager.
     */
    protected IntelligentNetworkManager managedHotspotInRange(double currentConnPad) throws Exception {
        acceptEula();
        serverPolicy("min-wifi-score", 1.0, "min-mobile-score", 1.0, "current-conn-pad", currentConnPad);
        HotspotDB db = new HotspotDB(app);
        db.dbOpen();
        // The profile is keyed by CafeNet's SSID string. The database is opened and closed around
        // the insert.
        db.addProfile(com.ixvirio.hotspot.core.SSID.fromSsidString("CafeNet").getString(), 1, false, null, null, 7);
        db.dbClose();
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        // "[ESS]" with no WPA or WEP tag is an open network in Android's scan capability format,
        // seen here at -45 dBm.
        org.robolectric.Shadows.shadowOf(wm).setScanResults(java.util.Arrays.asList(
                ScanMatchTest.result("CafeNet", "00:11:22:33:44:01", "[ESS]", -45)));
        service.doProcessScanResults();
        IntelligentNetworkManager inm = service.getIntelligentNetworkManager();
        inm.setCurrentMobileQoS(0.1);
        return inm;
    }

    /** The alarm scheduled (last) with a PendingIntent for this action, or null. */
    protected org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm scheduledAlarm(String action) {
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The loop does not stop at a match, so the last matching alarm in the scheduled list
        // wins; null means none matched. Only the saved intent's action is compared, never the
        // trigger time.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm found = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms()) {
            if (action.equals(org.robolectric.Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
                found = a;
            }
        }
        return found;
    }

    /** Accepts the global terms as the app's EULA screen would. */
    protected NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected void acceptEula() {
        com.ixvirio.hotspot.service.HotspotEula.doAcceptTerms(app);
    }

    protected static Object get(Object owner, String name) throws Exception {
        // The lookup starts at the owner's runtime class, and field() climbs from there to find
        // fields declared in superclasses.
        return field(owner.getClass(), name).get(owner);
    }

    protected static void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    protected static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
        // A Class passed as owner means a static call: the lookup starts at that class and invoke
        // receives null as its target.
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true) {
            try {
                // Parameter types must match the declaration exactly, because getDeclaredMethod
                // does no boxing or widening; an int parameter needs int.class, not Integer.class.
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                // An exception thrown by the invoked method arrives wrapped in an
                // InvocationTargetException.
                return m.invoke(owner instanceof Class ? null : owner, args);
            } catch (NoSuchMethodException e) {
                // Moves up one superclass after each miss. After Object, getSuperclass returns
                // null and the last NoSuchMethodException is rethrown.
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // Climbs the hierarchy the same way call does; when Object has no such field, the
                // NoSuchFieldException is rethrown.
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    /** The local base of the hotspot replacements, e.g. http://127.0.0.1:1234/hotspot. */
    protected static String hotspotBase() {
        return LocalServers.getBaseUrl() + "/hotspot";
    }

    private static void routeHotspotHosts() {
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
        // second call, so a JVM-wide system property records that it has been done.
        if (System.getProperty("hotspot.test.routed") != null) {
            return;
        }
        System.setProperty("hotspot.test.routed", "1");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                // Returning null leaves http and every other protocol on the JDK's default
                // handlers, which the redirect itself relies on for its plain http connection.
                if (!"https".equals(protocol)) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        String host = u.getHost();
                        // Only port 8089 on localhost or a *.localhost host passes. Any other
                        // https URL fails with IOException, and a URL with no explicit port has
                        // getPort() -1 and is refused.
                        if (u.getPort() != 8089 || !(host.equals("localhost") || host.endsWith(".localhost"))) {
                            throw new IOException("no network in tests: " + u);
                        }
                        String sub = host.equals("localhost") ? "" : "/" + host.substring(0, host.length() - ".localhost".length());
                        // The base is read from the localservers.base property each time a
                        // connection is opened.
                        String base = System.getProperty("localservers.base");
                        // Wrapped in LocalHttps because the callers expect an HttpsURLConnection.
                        return new LocalHttps(u, (java.net.HttpURLConnection) new URL(base + "/hotspot" + sub + u.getFile()).openConnection());
                    }
                };
            }
        });
    }

    /** An https connection (as the SDK casts it) carried over plain http to the local replacement. */
    static final class LocalHttps extends javax.net.ssl.HttpsURLConnection {
        /**
         * The plain http connection that does the actual I/O; every overridden method forwards to
         * it.
         */
        private final java.net.HttpURLConnection d;

        LocalHttps(URL u, java.net.HttpURLConnection d) {
            super(u);
            this.d = d;
        }

        /**
         * No TLS takes place, so the cipher suite is a fixed label, there are no local
         * certificates, and the server chain is an empty array.
         */
        @Override public String getCipherSuite() { return "LOCAL"; }
        @Override public java.security.cert.Certificate[] getLocalCertificates() { return null; }
        @Override public java.security.cert.Certificate[] getServerCertificates() { return new java.security.cert.Certificate[0]; }
        @Override public void connect() throws IOException { d.connect(); }
        @Override public void disconnect() { d.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public void setRequestMethod(String m) throws java.net.ProtocolException { d.setRequestMethod(m); }
        @Override public String getRequestMethod() { return d.getRequestMethod(); }
        @Override public void setRequestProperty(String k, String v) { d.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { d.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return d.getRequestProperty(k); }
        @Override public java.util.Map<String, java.util.List<String>> getRequestProperties() { return d.getRequestProperties(); }
        @Override public void setDoInput(boolean b) { d.setDoInput(b); }
        @Override public void setDoOutput(boolean b) { d.setDoOutput(b); }
        @Override public void setConnectTimeout(int t) { d.setConnectTimeout(t); }
        @Override public void setReadTimeout(int t) { d.setReadTimeout(t); }
        @Override public void setInstanceFollowRedirects(boolean b) { d.setInstanceFollowRedirects(b); }
        @Override public void setAllowUserInteraction(boolean b) { d.setAllowUserInteraction(b); }
        @Override public void setUseCaches(boolean b) { d.setUseCaches(b); }
        @Override public void setIfModifiedSince(long t) { d.setIfModifiedSince(t); }
        /**
         * Streams, status and headers all come from d, so the superclass's own connection state is
         * never used.
         */
        @Override public java.io.InputStream getInputStream() throws IOException { return d.getInputStream(); }
        @Override public java.io.OutputStream getOutputStream() throws IOException { return d.getOutputStream(); }
        @Override public java.io.InputStream getErrorStream() { return d.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
        @Override public String getHeaderField(String n) { return d.getHeaderField(n); }
        @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
        @Override public java.util.Map<String, java.util.List<String>> getHeaderFields() { return d.getHeaderFields(); }
    }
}
