/*
 * Runs one HTTP or HTTPS GET or POST per httpTransaction call and returns the outcome as four
 * strings: status code, body text, URL and Location header. httpTransaction resets per-request
 * state under a lock and picks httpGet or httpPost. Both go through openHttpConnection, which
 * opens the URL (retrying with a sanitized form), configures it in connect, and follows redirects
 * by recursion. The connection, response code, redirect location and redirect count are instance
 * fields shared by these steps, so they describe only the current transaction. A socket factory
 * cached statically by the first instance is restored as the process default whenever certificates
 * are to be verified.
 */
package com.ixvirio.hotspot.core;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("javadoc")
public class HotspotHttpUrl implements IHotspotHttp, Closeable {

    static final String TAG = "HotspotHttpUrl";

    /**
     * Status reported in the result when no response code was read, for example when the URL could
     * not be opened or the connection failed.
     */
    private final int default_http_response = 999;

    private int mResCode;
    private String mRedirectLocation;
    private String mUrl;

    /**
     * Static and shared by all instances; set by the first instance constructed and read by
     * verifyCertificates.
     */
    private static SSLSocketFactory sDefaultSocketFactory = null;

    /**
     * Redirects followed so far in the current transaction; reset to 0 by httpTransaction and
     * compared with mRedirectMaxCount, which is 10.
     */
    private int mRedirectCount;
    private int mRedirectMaxCount;

    /**
     * Refers to the same list object as HotspotHttp.sAliveCheckHeaders, so addAliveCheckHeader and
     * clearAliveCheckHeaders change that list for everything holding it.
     */
    private ArrayList<String[]> mAliveCheckHeaders;

    /**
     * Lock for httpTransaction, so one instance runs a single request at a time while the fields
     * above are in use.
     */
    final Object OneTransactionAtATime;

    public HotspotHttpUrl() {
        this.mAliveCheckHeaders = HotspotHttp.sAliveCheckHeaders;
        this.mConnection = null;
        this.mResCode = default_http_response;

        this.mRedirectLocation = null;
        this.mUrl = null;
        this.mRedirectCount = 0;
        this.mRedirectMaxCount = 10;
        this.OneTransactionAtATime = new Object();
        // Only the first construction captures the factory; later instances reuse the cached
        // value.
        if (sDefaultSocketFactory == null) {
            sDefaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            Hotspot.hotspotLog(TAG, "Caching default socket factory object: " + sDefaultSocketFactory);
        }
    }

    /**
     * Always disconnects the current connection, if any, by passing true.
     */
    public void close() throws IOException {
        Hotspot.hotspotLog(TAG, Log.ERROR, "Closeable called close");
        disconnect(true);
    }

    public void addAliveCheckHeader(String property, String value) {
        String[] header = {property, value};
        this.mAliveCheckHeaders.add(header);
    }

    public void clearAliveCheckHeaders() {
        this.mAliveCheckHeaders.clear();
    }

    /**
     * header_names and header_values are parallel arrays and may both be null. A null post_data
     * selects GET; any other value, even empty, selects POST. Resetting mResCode and
     * mRedirectCount here keeps values from an earlier call out of this result.
     */
    public String[] httpTransaction(String url, boolean follow_redir, boolean con_close,
            boolean ignore_cert, String[] header_names, String[] header_values, String post_data) {
        synchronized (OneTransactionAtATime) {
            mUrl = url;
            mRedirectCount = 0;
            mResCode = default_http_response;
            if (post_data == null) {
                return this.httpGet(url, follow_redir, con_close, ignore_cert, header_names, header_values);
            } else {
                return this.httpPost(url, follow_redir, con_close, ignore_cert, header_names, header_values, post_data);
            }
        }
    }

    /**
     * Reads the whole stream line by line in the platform default charset, appending '\n' after
     * each line, so a body without a final newline gains one. A read error yields "".
     */
    protected String httpGetResponseText(InputStream is) {
        String retval = "";

        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;

            try {
                while ((line = r.readLine()) != null) {
                    total.append(line).append('\n');
                }

                retval = total.toString();
            } catch (Exception e) {
                Hotspot.hotspotLogStackTrace(TAG, e);
                retval = "";
            }

        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
            retval = "";
        }

        return retval;
    }

    /**
     * Used after a URL fails to parse. Spaces, backslashes and '#' become %20, '/' and %23. A '%'
     * not followed by two hex digits is escaped as %25, so "a b%zz" becomes "a%20b%25zz".
     */
    protected String sanitize(String url) {
        String ret = url;

        ret = ret.replace(" ", "%20");
        ret = ret.replace("\\", "/");
        ret = ret.replace("#", "%23");
        // The three patterns cover two non-hex characters, one non-hex character, and hex followed
        // by non-hex; "%4g" is caught by the last and becomes "%254g".
        ret = ret.replaceAll("%([^0-9A-Fa-f][^0-9A-Fa-f])", "%25$1");
        ret = ret.replaceAll("%([^0-9A-Fa-f])", "%25$1");
        ret = ret.replaceAll("%([0-9a-fA-F][^0-9a-fA-F])", "%25$1");

        Hotspot.hotspotLog(TAG, "Sanitized URL: " + ret);

        return ret;
    }

    /**
     * Prefers the connection's own URL, which can differ from the requested one after redirects.
     * Falls back to mUrl when there is no connection, the call throws, or the result is empty.
     */
    private String getUrlString() {
        String retval = "";

        try {
            retval = this.mConnection.getURL().toString();
        } catch (Throwable e) {
            retval = this.mUrl;
        }

        if (retval == null || retval.length() < 1) {
            retval = this.mUrl;
        }

        return retval;
    }

    private String getResponseText(InputStream is) {
        String retval = "";

        try {
            retval = this.httpGetResponseText(is);
        } catch (Throwable e) {
            retval = "";
        }

        return retval;
    }

    /**
     * Layout: [0] status code as text, [1] body, [2] URL from getUrlString, [3] Location header,
     * left null when absent.
     */
    protected String[] readStream(InputStream is) {
        String[] retval = new String[4];

        retval[0] = Integer.toString(mResCode);
        retval[1] = getResponseText(is);
        retval[2] = getUrlString();
        if (this.mRedirectLocation != null) {
            retval[3] = this.mRedirectLocation;
        }

        return retval;
    }

    /**
     * Same layout as readStream with an empty body; used when no stream was obtained.
     */
    protected String[] failedStream() {
        String[] retval = new String[4];

        retval[0] = Integer.toString(mResCode);
        retval[1] = "";
        retval[2] = getUrlString();
        if (this.mRedirectLocation != null) {
            retval[3] = this.mRedirectLocation;
        }

        return retval;
    }

    private HttpURLConnection mConnection = null;

    /**
     * Sets caller headers pairwise, so header_values must be at least as long as header_names.
     * Then always overrides User-Agent. For a GET whose caller headers include a non-empty
     * X-DS-ALIVE, the shared alive-check headers are set after the caller's, so they win any name
     * clash.
     */
    void addHeaders(boolean using_post, String[] header_names, String[] header_values) {
        // Add the given request headers
        if (header_names != null) {
            for (int i = 0; i < header_names.length; i++) {
                this.mConnection.setRequestProperty(header_names[i], header_values[i]);
            }
        }

        // Set the global user agent string for this session
        this.mConnection.setRequestProperty("User-Agent", Hotspot.userAgent());

        String xs_ds_alive = this.mConnection.getRequestProperty("X-DS-ALIVE");

        if (!using_post && xs_ds_alive != null && xs_ds_alive.length() > 0) {
            if (this.mAliveCheckHeaders.size() > 0) {
                for (String[] s : this.mAliveCheckHeaders) {
                    this.mConnection.setRequestProperty(s[0], s[1]);
                }
            }

            Map<String, List<String>> properties = this.mConnection.getRequestProperties();

            for (String hdr : properties.keySet()) {
                StringBuilder pValue = new StringBuilder(hdr);

                String sep = ":";
                for (String val : properties.get(hdr)) {
                    pValue.append(sep).append(val);
                    sep = ",";
                }
            }
        }
    }

    /**
     * Installed only by ignoreAllCertificates. Both check methods log the certificates and auth
     * type and never throw, so any chain is accepted; getAcceptedIssuers returns null.
     */
    private static TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        private void displayCert(String s,
                                 java.security.cert.X509Certificate[] certs,
                                 String authType) {
            for (int i = 0; i < certs.length; i++) {
                Hotspot.hotspotLog(TAG, s + certs[i].toString());
            }

            Hotspot.hotspotLog(TAG, s + authType);
        }

        @Override
        public void checkClientTrusted(
                java.security.cert.X509Certificate[] certs, String authType)
                throws CertificateException {
            displayCert("checkClientTrusted:", certs, authType);
        }

        @Override
        public void checkServerTrusted(
                java.security.cert.X509Certificate[] certs, String authType)
                throws CertificateException {
            displayCert("checkServerTrusted:", certs, authType);
        }
    }
    };

    /**
     * Builds a new TLS context around the trust manager above and sets its factory on this
     * connection only. The process-wide default is left alone. A failure is logged and leaves the
     * connection's factory unchanged.
     */
    protected void ignoreAllCertificates() {
        try {
            // Install the all-trusting trust manager
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            if (this.mConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) this.mConnection).setSSLSocketFactory(sc.getSocketFactory());
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
        }

    }

    /**
     * Resets the static default of HttpsURLConnection to the cached factory rather than setting a
     * factory on mConnection. This undoes any earlier change to that default.
     */
    protected void verifyCertificates() {
        if (sDefaultSocketFactory != null) {
            Hotspot.hotspotLog(TAG, "Switching to default SSL socket factory");
            HttpsURLConnection.setDefaultSSLSocketFactory(sDefaultSocketFactory);
        } else {
            Hotspot.hotspotLog(TAG, "Default SSL socket factory is NULL");
        }
    }

    boolean openConnection(String url) {
        boolean ret = false;

        if (url != null && url.length() >= 7) {
            try {
                URL myURL = new URL(url);
                this.mConnection = (HttpURLConnection) myURL.openConnection();
            } catch (IOException ioe) {
                try {
                    URL myURL = new URL(sanitize(url));
                    this.mConnection = (HttpURLConnection) myURL.openConnection();
                } catch (IOException foe) {
                    Hotspot.hotspotLogStackTrace(TAG, foe);
                    return false;
                }
            }

            if (this.mConnection == null) {
                return false;
            }

            this.mConnection.setAllowUserInteraction(false);
            ret = true;
        }

        return ret;
    }

    /**
     * Every setting here must come before the POST body is written or connect runs, because
     * HttpURLConnection rejects request settings once the connection is made. Both timeouts are 30
     * seconds.
     */
    private void connect(boolean using_post, boolean follow_redir, boolean ignore_cert, String[] header_names,
            String[] header_values, String post_data) throws IOException {
        // Set the timeouts for the connection
        this.mConnection.setReadTimeout(30000);
        this.mConnection.setConnectTimeout(30000);

        this.mConnection.setInstanceFollowRedirects(follow_redir);

        // Set the request method
        this.mConnection.setRequestMethod(using_post ? "POST" : "GET");

        // Add request headers
        addHeaders(using_post, header_names, header_values);

        // Configure a SSL connection
        if (this.mConnection instanceof HttpsURLConnection) {
            if (ignore_cert) {
                ignoreAllCertificates();
            } else {
                verifyCertificates();
            }
        }

        // Prepare for the request
        this.mConnection.setDoInput(true);
        // Output is enabled only for POST, and addPostData needs it to obtain the output stream.
        this.mConnection.setDoOutput(using_post);

        // Add data for a post request if exists
        if (using_post) {
            addPostData(post_data);
        }

        this.mConnection.connect();
        // Blocks until the status line arrives; the code drives the switch in openHttpConnection
        // and fills slot 0 of the result.
        this.mResCode = this.mConnection.getResponseCode();
    }

    /**
     * Returns the body stream for status 200, or for a redirect status when follow_redir is false.
     * Otherwise returns null, including after any Throwable, which is logged rather than thrown.
     */
    protected InputStream openHttpConnection(String url, boolean using_post, boolean follow_redir, boolean ignore_cert,
            String[] header_names, String[] header_values, String post_data) {
        InputStream in = null;

        try {
            if (openConnection(url)) {
                connect(using_post, follow_redir, ignore_cert, header_names, header_values, post_data);

                // Location is read for every status, so the result carries it even for a 200; each
                // redirect hop overwrites it with the next response's value.
                this.mRedirectLocation = this.mConnection.getHeaderField("Location");

                switch (mResCode) {
                case HttpURLConnection.HTTP_OK:
                    in = this.mConnection.getInputStream();
                    break;

                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307: // Temporary Redirect

                    if (follow_redir) {
                        // Covers redirects that reach this point despite
                        // setInstanceFollowRedirects. The check is <=, so with a maximum of 10 up
                        // to 11 hops are followed. Each hop is a GET without post data. A redirect
                        // with no Location, or one past the limit, leaves the stream null.
                        if (this.mRedirectLocation != null && this.mRedirectCount <= this.mRedirectMaxCount) {
                            Hotspot.hotspotLog(TAG, Log.DEBUG,
                                    "Redirecting to " + this.mRedirectLocation + " count " + mRedirectCount);
                            mRedirectCount += 1;
                            this.mConnection.disconnect();
                            in = openHttpConnection(this.mRedirectLocation, false, follow_redir, ignore_cert,
                                    header_names, header_values, null);
                        }
                    } else {
                        in = this.mConnection.getInputStream();
                    }

                    break;

                default:
                    Hotspot.hotspotLog(TAG, Log.ERROR, "failed to get input stream - mResCode:" + mResCode);
                    break;
                }
            }
        } catch (Throwable t) {
            Hotspot.hotspotLogStackTrace(TAG, t);
        }

        return in;
    }

    /**
     * Writes data as UTF-8. An IOException is logged and rethrown as RuntimeException, which
     * openHttpConnection's catch turns into a null stream; an encoding error is only logged.
     * Callers pass non-null data, since null selects GET.
     */
    protected void addPostData(String data) {
        OutputStream os = null;

        try {
            os = this.mConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
        } catch (UnsupportedEncodingException uee) {
            Hotspot.hotspotLogStackTrace(TAG, uee);
        } catch (IOException e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
            throw new RuntimeException(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {
                    Hotspot.hotspotLogStackTrace(TAG, ioe);
                }
            }
        }
    }

    /**
     * Returns an array on every path: readStream when a stream was obtained, failedStream
     * otherwise. In the finally, the connection is disconnected only when con_close is true, and
     * the stream is closed after that.
     */
    @Nullable
    protected String[] httpGet(String url, boolean follow_redir, boolean con_close, boolean ignore_cert,
            String[] header_names, String[] header_values) {
        String[] response = null;
        InputStream is = null;

        try {
            is = openHttpConnection(url, false, follow_redir, ignore_cert, header_names, header_values, null);

            if (is != null) {
                response = this.readStream(is);
            } else {
                Hotspot.hotspotLog(TAG, Log.ERROR, "Not reading from stream");
                response = this.failedStream();
            }
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
            response = this.failedStream();
        } finally {
            try {
                this.disconnect(con_close);
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
                Hotspot.hotspotLog(TAG, "Exception in httpGet finally: " + ioe.toString());
            }
        }

        return response;
    }

    /**
     * After redirects, mConnection is the last hop's connection, so only that one is disconnected
     * here.
     */
    protected void disconnect(boolean con_close) {
        if (con_close && this.mConnection != null) {
            this.mConnection.disconnect();
        }
    }

    /**
     * Same flow as httpGet with POST. An IOException while closing is ignored here, whereas
     * httpGet logs it.
     */
    @Nullable
    protected String[] httpPost(String url, boolean follow_redir, boolean con_close, boolean ignore_cert,
            String[] header_names, String[] header_values, String postData) {
        String[] response = null;

        InputStream is = null;

        try {
            is = openHttpConnection(url, true, follow_redir, ignore_cert, header_names, header_values, postData);

            if (is != null) {
                response = this.readStream(is);
            } else {
                Hotspot.hotspotLog(TAG, Log.ERROR, "Not reading from stream");
                response = this.failedStream();
            }
        } catch (Exception e) {
            Hotspot.hotspotLogStackTrace(TAG, e);
            response = this.failedStream();
        } finally {
            try {
                this.disconnect(con_close);
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
            }
        }

        return response;
    }

}
