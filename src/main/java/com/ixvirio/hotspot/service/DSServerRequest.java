/*
 * Wraps the HTTPS calls to the web API, and every failure is logged or printed and turned into a
 * null, -1, false or empty result instead of being thrown. metaData, history, credentialList and
 * providerList send a GET and stream the XML reply into a SAX content handler, returning what that
 * handler collected once parsing ends. metaDataUpload sends form-encoded fields through
 * performPostCallSecure and reads a rating from the DOM-parsed reply, while aggregateReportUpload
 * posts raw JSON. Each public method gets the HotspotService singleton and reads its endpoint
 * domain from a string resource. The device uuid and signature go in the query string, except for
 * aggregateReportUpload, which sends them as headers.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.Hotspot;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class DSServerRequest {
    /**
     * Log tag used only by aggregateReportUpload; the other methods pass their own literal tags.
     */
    private static final String TAG = "HotspotAggregateReport";

    /**
     * Returns the body of a 200 reply, or the empty string for any other status or any exception,
     * so callers can't tell a failure from an empty body. In metaDataUpload that empty string then
     * fails XML parsing, which ends in -1.
     */
    private String performPostCallSecure(String requestURL,
            HashMap<String, String> postDataParams) {

        URL url;
        // Starting at the empty string means an exception before the read still returns "" rather
        // than null.
        String response = "";
        try {
            url = new URL(requestURL);

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // Both timeouts are 15 seconds here, while the other requests set only a 5-second
            // connect timeout.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The body has to be fully written and the stream closed before getResponseCode, which
            // sends the request and waits for the reply.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostData(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            // Only HTTP_OK (200) is read; any other code, including other 2xx codes, takes the
            // empty-string branch.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                // readLine strips line breaks and the lines are joined with nothing in between, so
                // a reply of "a", newline, "b" comes back as "ab".
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            } else {
                response = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds key=value pairs joined by '&', with keys and values URL-encoded as UTF-8. For example
     * {comment: "a b", rating: "4"} gives "comment=a+b&rating=4", or the reverse, because pair
     * order follows HashMap iteration. An empty map gives "".
     */
    private String getPostData(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // The flag puts '&' between pairs only, never before the first.
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    // Turn off external entity resolution where the parser supports it.
    private static void disableExternalEntities(XMLReader xr) {
        // Called between getXMLReader and setContentHandler in each SAX request. Both features
        // share one try, so if the first is rejected the second is never attempted.
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // Parser does not support these features.
        }
    }

    // Get the metadata associated with the given bssid or venue id.
    public HashMap<String, Object> metaData(String bssid, int venueId) {
        // Stays null on any failure. That includes an HTTP error status, for which getInputStream
        // throws.
        HashMap<String, Object> data = null;
        try {
            HotspotService service = HotspotService.getInstance();
            Hotspot hotspot = service.getHotspot();
            MetadataXMLHandler handler = new MetadataXMLHandler();

            String domain = service
                    .getString(R.string.ds_webapi_endpoint);
            final String STASH_API = "https://api." + domain
                    + "/location/rest?method=ds.location.metadata.get&uuid="
                    + hotspot.hotspotUuid() + "&sig=" + hotspot.hotspotGetSig();
            String urlStr = STASH_API;
            // bssid takes priority, and venueId is sent only when bssid is null, so a caller
            // passing both gets a lookup by bssid.
            if (bssid != null) {
                urlStr += "&bssid=" + bssid;
            } else {
                urlStr += "&venueId=" + venueId;
            }

            URL url = new URL(urlStr);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url
                    .openConnection();
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            // Only a connect timeout is set; with no read timeout, reading the reply can wait
            // without limit.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            // Opening the input stream sends the GET. The finally block closes the stream even
            // when parsing throws, and the outer catch then turns the error into null.
            InputStream data1 = urlConnection.getInputStream();
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                disableExternalEntities(xr);

                xr.setContentHandler(handler);

                InputSource isrc = new InputSource(data1);
                xr.parse(isrc);
            } finally {
                data1.close();
            }
            // The handler is read only after parse returns, so the map reflects the whole
            // document.
            data = handler.getDataMap();
        } catch (Exception e) {
            Hotspot.hotspotLog("metaData", "Exception processing request: " + e);
            Hotspot.hotspotLogStackTrace("metaData", e);
            data = null;
        }

        return data;
    }

    // Upload comments for given bssid or venueID.
    public float metaDataUpload(String bssid, int venueId, String name,
            String location, int rating, List<String> tags, String comment,
            String reportIssue, String reportMessage, int reportCommentId) {
        // Result codes are 0 for an ok reply without a rating, -1 for a non-ok reply or any
        // exception, and otherwise the rating parsed from the reply.
        float rsp_rating = 0;
        try {
            HotspotService service = HotspotService.getInstance();
            Hotspot hotspot = service.getHotspot();
            String domain = service
                    .getString(R.string.ds_webapi_endpoint);
            final String STASH_API = "https://api." + domain
                    + "/location/rest?method=ds.location.metadata.upload&uuid="
                    + hotspot.hotspotUuid() + "&sig=" + hotspot.hotspotGetSig();
            // The uuid, signature and bssid or venueId travel in the query string, while the
            // fields built below go in the POST body.
            String urlStr = STASH_API;
            if (bssid != null) {
                urlStr += "&bssid=" + bssid;
            } else {
                urlStr += "&venueId=" + venueId;
            }

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // A null argument leaves its key out of the body entirely instead of sending an empty
            // value.
            if (name != null)
                postDataParams.put("name", name);
            if (location != null)
                postDataParams.put("location", location);
            // Ratings outside 0 to 5, such as -1 or 6, are left out, so a negative value sends no
            // rating.
            if (rating >= 0 && rating <= 5)
                postDataParams.put("rating", Integer.toString(rating));
            // Tags are joined with commas and no spaces, so ["quiet", "fast"] becomes
            // "quiet,fast". An empty list sends an empty "tags" value, while null leaves the key
            // out.
            if (tags != null) {
                String tags_str = "";
                int num_tags = tags.size();
                for (int i = 0; i < num_tags; i++) {
                    if (i != 0) {
                        tags_str += "," + tags.get(i);
                    } else {
                        tags_str += tags.get(i);
                    }
                }
                postDataParams.put("tags", tags_str);
            }
            if (comment != null)
                postDataParams.put("comment", comment);
            if (reportIssue != null) {
                postDataParams.put("report_issue", reportIssue);
            }
            if (reportMessage != null) {
                postDataParams.put("report_message", reportMessage);
                // report_comment_id is sent only together with report_message, and only when it is
                // positive.
                if (reportCommentId > 0) {
                    postDataParams.put("report_comment_id",
                            Integer.toString(reportCommentId));
                }
            }
                // The DOM builder is configured before the request. Unsupported features are
                // ignored, so a parser lacking them still works, though the second setting is
                // skipped if the first one throws.
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException e) {
                    // Parser does not support these features.
                }
                DocumentBuilder db;
                db = dbf.newDocumentBuilder();
                String response = performPostCallSecure(urlStr, postDataParams);
                // An empty response from performPostCallSecure makes parse throw, which the outer
                // catch turns into -1.
                Document doc = db.parse(new InputSource(new StringReader(response)));
                // Takes the first rsp element anywhere in the document. If there is none, rsp is
                // null and the result is -1.
                Element rsp = (Element) doc.getElementsByTagName("rsp").item(0);
                if (rsp != null && rsp.getAttribute("status").equals("ok")) {
                    // The rating is read only when a rating element exists under rsp and has a
                    // first child. Otherwise an ok reply leaves the result at 0.
                    if (rsp.getElementsByTagName("rating") != null
                            && rsp.getElementsByTagName("rating").item(0) != null
                            && rsp.getElementsByTagName("rating").item(0)
                                    .getFirstChild() != null) {
                        Node element = rsp.getElementsByTagName("rating")
                                .item(0).getFirstChild();
                        String nodeValue = element.getNodeValue();
                        // Text such as "4.5" gives 4.5. Non-numeric text makes Float.valueOf throw
                        // NumberFormatException, which the outer catch turns into -1.
                        rsp_rating = Float.valueOf(nodeValue);
                    }
                } else {
                    rsp_rating = -1;
                    Hotspot.hotspotLog("metaDataUpload", "response not ok");
                }
        } catch (Exception e) {
            rsp_rating = -1;
            Hotspot.hotspotLog("metaDataUpload", "Exception processing request: " + e);
            Hotspot.hotspotLogStackTrace("metaDataUpload", e);
        }

        return rsp_rating;
    }

    // Upload the aggregate report using signed json.
    public boolean aggregateReportUpload(String jsonContent) {
        // Starts false and becomes true only when the server answers 200. Any exception keeps it
        // false.
        boolean response = false;
        try {
            HotspotService service = HotspotService.getInstance();
            Hotspot hotspot = service.getHotspot();
            // Uses a different endpoint resource and an "anapi." host prefix from the other
            // requests, with no query string.
            String domain = service.getString(R.string.ds_devapi_endpoint);
            String urlstr = "https://anapi." + domain + "/data/AggregateReport";
            Hotspot.hotspotLog(TAG, "URL = " + urlstr);
            Hotspot.hotspotLog(TAG, "JSON = " + jsonContent);
            URL url = new URL(urlstr);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url
                    .openConnection();
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            // Authentication travels in request headers here instead of the query parameters the
            // other calls use.
            urlConnection.setRequestProperty("X-DS-SIGNATURE",
                    hotspot.hotspotGetSig());
            urlConnection.setRequestProperty("X-DS-UUID", hotspot.hotspotUuid());
            urlConnection.setRequestProperty("X-DS-VERSION",
                    Hotspot.hotspotVersion());
            urlConnection.setRequestProperty("User-Agent",
                    hotspot.hotspotGetUserAgent());
            urlConnection.setDoOutput(true);
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The JSON string is written as given, encoded as UTF-8; no Content-Type header is set
            // here.
            writer.write(jsonContent);
            writer.flush();
            writer.close();
            os.close();
            Hotspot.hotspotLog(
                    TAG,
                    4,
                    "Executing POST request for "
                            + url);
            // getResponseCode sends the request. The connection is then disconnected without
            // reading the reply body, since only the status decides the result.
            int responseCode = urlConnection.getResponseCode();
            Hotspot.hotspotLog(TAG, "CODE = " + responseCode);
            urlConnection.disconnect();
            response = responseCode == HttpsURLConnection.HTTP_OK ? true
                    : false;
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "upload failed, exception: " + e);
            Hotspot.hotspotLogStackTrace(TAG, e);
        }
        return response;
    }

    // Issue an https request to the web server to get the users location
    // history.
    public List<Map<String, Object>> history() {
        // Stays null on any failure; otherwise it holds the list the handler built while parsing.
        List<Map<String, Object>> data = null;
        try {
            HotspotService service = HotspotService.getInstance();
            Hotspot hotspot = service.getHotspot();
            HistoryXMLHandler handler = new HistoryXMLHandler();

            String domain = service
                    .getString(R.string.ds_webapi_endpoint);
            // Unlike metaData, this request takes no bssid or venueId, only the uuid and
            // signature, and it also sends a User-Agent header.
            final String STASH_API = "https://api." + domain
                    + "/location/rest?method=ds.location.history&uuid="
                    + hotspot.hotspotUuid() + "&sig=" + hotspot.hotspotGetSig();

            URL url = new URL(STASH_API);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url
                    .openConnection();
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("User-Agent",
                    hotspot.hotspotGetUserAgent());

            InputStream data1 = urlConnection.getInputStream();
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                disableExternalEntities(xr);

                xr.setContentHandler(handler);

                InputSource isrc = new InputSource(data1);
                xr.parse(isrc);
            } finally {
                data1.close();
            }
            // getData is called only after parse completes, so the list is final when it is
            // returned.
            data = handler.getData();
        } catch (Exception e) {
            Hotspot.hotspotLog("Hotspot",
                    "Exception processing request: " + e);
            data = null;
        }

        return data;
    }

    // Issue an https request to the web server to get the users credential
    // list.
    public List<Map<String, Object>> credentialList() {
        ArrayList<Map<String, Object>> data = null;
        try {
            HotspotService service = HotspotService.getInstance();
            HotspotPolicy policy = service.getHotspotPolicy();
            Hotspot hotspot = service.getHotspot();
            // The policy's "ewfn-cpid" value and the auto-add credential set are read before the
            // request and handed to the handler, which uses them while parsing the reply.
            int cpid = policy.getValueInteger("ewfn-cpid");
            Set<Integer> autoAddCredentials = HotspotAutoCredentialHandler
                    .getInstance().getAutoAddCredentials(policy);
            CredentialXMLHandler handler = new CredentialXMLHandler(cpid,
                    autoAddCredentials);

            String domain = service
                    .getString(R.string.ds_webapi_endpoint);
            // This call uses the /ws/rest path instead of the /location/rest path of the metadata
            // and history calls.
            final String CREDENTIAL_API = "https://api."
                    + domain
                    + "/ws/rest?method=ds.credential.list&uuid="
                    + hotspot.hotspotUuid()
                    + "&sig="
                    + hotspot.hotspotGetSig();

            URL url = new URL(CREDENTIAL_API);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url
                    .openConnection();
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("User-Agent",
                    hotspot.hotspotGetUserAgent());

            InputStream data1 = urlConnection.getInputStream();
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                disableExternalEntities(xr);

                xr.setContentHandler(handler);

                InputSource isrc = new InputSource(data1);
                xr.parse(isrc);
            } finally {
                data1.close();
            }
            // The result is the handler's list or null on failure. Unlike history, the stack trace
            // is also logged.
            data = handler.getData();
        } catch (Exception e) {
            Hotspot.hotspotLog("Hotspot",
                    "Exception processing request: " + e);
            Hotspot.hotspotLogStackTrace("Hotspot", e);
            data = null;
        }

        return data;
    }

    // Issue an https request to the web server to get the provider list.
    public List<Map<String, Object>> providerList(String query) {
        ArrayList<Map<String, Object>> data = null;
        try {
            // "&query=" is always sent. A null query leaves the value empty, and a non-null one is
            // UTF-8 URL-encoded, so "coffee shop" becomes "coffee+shop".
            String queryStr = "&query=";
            if (query != null) {
                String encQuery = URLEncoder.encode(query, "UTF-8");
                queryStr += encQuery;
            }
            HotspotService service = HotspotService.getInstance();
            Hotspot hotspot = service.getHotspot();
            String domain = service
                    .getString(R.string.ds_webapi_endpoint);
            // The logging below cuts this URL at the last "&sig=", which is the one appended after
            // the uuid. The logged URL therefore keeps the query and uuid but drops the signature.
            final String PROVIDER_API = "https://api."
                    + domain
                    + "/ws/rest?method=ds.providers.query&format=short"
                    + queryStr + "&uuid=" + hotspot.hotspotUuid() + "&sig="
                    + hotspot.hotspotGetSig();
            // Log the URL without the signature.
            Hotspot.hotspotLog("HotspotProviderList", "URL = "
                    + PROVIDER_API.substring(0, PROVIDER_API.lastIndexOf("&sig=")));

            // The handler is created before the connection, but it receives content only through
            // setContentHandler below.
            ProviderXMLHandler handler = new ProviderXMLHandler();

            URL url = new URL(PROVIDER_API);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url
                    .openConnection();
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("User-Agent",
                    hotspot.hotspotGetUserAgent());

            // As in the other GET calls, getInputStream sends the request and throws on an HTTP
            // error status, which the catch turns into null.
            InputStream data1 = urlConnection.getInputStream();
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                disableExternalEntities(xr);

                xr.setContentHandler(handler);

                InputSource isrc = new InputSource(data1);
                xr.parse(isrc);
            } finally {
                data1.close();
            }
            // Read after parsing finishes; an exception anywhere above leaves data as null
            // instead.
            data = handler.getData();
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotProviderList",
                    "Exception in providerList " + e);
            data = null;
        }

        return data;
    }
}
