/*
 * Sends every stored metering record to the playback-stop endpoint. For each record it builds a
 * fresh HTTP client, posts the record as JSON with Basic auth, and deletes the record only when
 * the server answers 202. On any other status with a body, the response, unzipped if marked gzip,
 * is parsed as XML, and getNodeAttribute pulls the description of its first error element for the
 * log. Records that fail stay in the database and are sent again on the next stop intent. The
 * inherited onHandleIntent must run first so the auth value is set.
 */
package com.torraria.player.notifications;

import android.content.Intent;

import com.torraria.player.PlayerModeManager;
import com.torraria.player.base64.Base64;
import com.torraria.player.metering.MeterRecord;
import com.torraria.player.metering.MeteringDatabase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StopNotificationService extends ANotificationService
{
    private static final String TAG = "StopNotificationService";

	public StopNotificationService()
	{
		super( StopNotificationService.class.getName() );		
	}

	@Override
	protected void onHandleIntent(Intent inIntent) {
	    super.onHandleIntent(inIntent);

        String action = inIntent.getAction();
        boolean isDebugging = PlayerModeManager.getInstance().isEnabled();

        if (isDebugging) {
            android.util.Log.v(TAG, "Starting service...");
        }

        if (inIntent != null && action != null && action.equals("com.torraria.player.NOTIFY_STOP")) {

            MeteringDatabase database = new MeteringDatabase(this);

            // Records are handled one at a time, each with its own client; an I/O or protocol
            // failure on one record is logged and the loop moves on to the next.
            for( MeterRecord trackRecord : database.getAllRecords() ) {

                //Set up connection parameters
                HttpParams params = new BasicHttpParams();

                HttpConnectionParams.setSocketBufferSize(params, 2048);


                DefaultHttpClient httpClient = new DefaultHttpClient(params);
                HttpContext httpContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(this.getUrl());

                String userAgent = "Mozilla/5.0 (SmartScreens; U; Linux) Metro/AN1.0.0.0.1 0.0.0.1";
                httpPost.addHeader("User-Agent", userAgent);
                httpPost.addHeader("Content-Type", "application/json");

                // Built again for every record, so all requests in one run use the auth value
                // stored from this intent.
                String s1 = MessageFormat.format("Basic {0}", Base64.encodeString(this.getBAValue(getApplicationContext())));

                httpPost.addHeader("Authorization", s1);

                StopPayload meterFactory = new StopPayload(trackRecord);
                String meterData = meterFactory.toJson().toString();

                if (isDebugging) {
                    android.util.Log.v(TAG, "URL: " + this.getUrl());
                    // Duration is divided by 1000 to log seconds, so a duration of 95000 logs as
                    // 95.
                    android.util.Log.v(TAG, "Sending MeterData: " + meterData + "Time played was " + trackRecord.getDuration() / 1000 + " seconds.");
                }

                StringEntity entity = null;
                try
                {
                    entity = new StringEntity(meterData);
                }
                catch (UnsupportedEncodingException e)
                {
                    android.util.Log.e(TAG, "Exception creating JSON body."); //$NON-NLS-1$
                }

                httpPost.setEntity(entity);


                int statusCode = -1;
                HttpEntity httpEntity = null;
                HttpEntity responseEntity = null;
                String errorMessage = null;
                // Set only on a 202 reply; it stays false for other statuses and for every caught
                // exception, so the record is kept for a later run.
                boolean shouldDelete = false;

                try
                {
                    HttpResponse response = httpClient.execute(httpPost, httpContext);
                    responseEntity = response.getEntity();

                    statusCode = response.getStatusLine().getStatusCode();
                    if (isDebugging) {
                        android.util.Log.v(TAG, "Metering- response code: " + statusCode);
                    }

                    if (statusCode == 202) {
                        shouldDelete = true;
                    } else {
                        if (responseEntity != null) {

                            // Buffering makes the body repeatable, so the debug log can read all
                            // of it through EntityUtils while the parser reads its own stream.
                            httpEntity = new BufferedHttpEntity(responseEntity);

                            InputStream is = null;
                            // The content-encoding header decides the stream: "gzip" in any case
                            // adds a GZIPInputStream, and any other value is read as is.
                            if (httpEntity.getContentEncoding() != null && "gzip".equalsIgnoreCase(httpEntity.getContentEncoding().getValue())) {
                                is = new BufferedInputStream(new GZIPInputStream(httpEntity.getContent()), 8192);
                            } else {
                                is = new BufferedInputStream(httpEntity.getContent(), 8192);
                            }

                            if (isDebugging) {
                                android.util.Log.v(TAG, "Metering- response: " + EntityUtils.toString(httpEntity));
                            }

                            try {
                                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                try {
                                    // DOCTYPE declarations are rejected and entity references are
                                    // not expanded while the response is parsed. A parser without
                                    // this feature skips only this setting.
                                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                                } catch (ParserConfigurationException ignored) {
                                    // the parser does not support this feature
                                }
                                dbf.setExpandEntityReferences(false);
                                DocumentBuilder db = dbf.newDocumentBuilder();
                                Document doc = db.parse(is);

                                // Expects an error document such as <error description="..."/>;
                                // errorMessage stays null when the element or attribute is missing
                                // or when parsing throws.
                                errorMessage = getNodeAttribute(doc, "error", "description");


                            } catch (ParserConfigurationException e) {
                                android.util.Log.e(TAG, "METERING: ParserConfigurationException while processing metering request.");
                            } catch (SAXException e) {
                                android.util.Log.e(TAG, "METERING: SAXException while processing metering request. " + e);
                            } catch (IOException e) {
                                android.util.Log.e(TAG, "METERING: IOException while processing metering request.");
                            }

                            // Logged for every non-202 reply that has a body, even when parsing
                            // succeeded, and the message is null if no description was found.
                            android.util.Log.e(TAG, "An error occurred while parsing. Message: " + errorMessage);

                        } else {
                            // With no body to read, the request is aborted before the client is
                            // shut down.
                            httpPost.abort();
                        }

                    }

                }
                catch (UnsupportedEncodingException e)
                {
                    android.util.Log.e(TAG, "UnsupportedEncodingException while making meter request. " + e); //$NON-NLS-1$
                }
                catch (ClientProtocolException e)
                {
                    android.util.Log.e(TAG, "ClientProtocolException while making meter request. " + e); //$NON-NLS-1$
                }
                catch (IOException e)
                {
                    android.util.Log.e(TAG, "IOException while making meter request. URL: "+ this.getUrl() + " " + e); //$NON-NLS-1$
                }

                // Shut down inside the loop because each record gets a new client.
                httpClient.getConnectionManager().shutdown();

                // The record is removed after the client is closed, keyed by track ID and start
                // time, the same pair the start service uses to look records up.
                if (shouldDelete) {
                    database.delete(trackRecord.getTrackId(), trackRecord.getStarted());
                }
            }

        } else {
            this.stopSelf();
        }
	}

    /**
     * Looks only at the first element with the given tag; returns null if there is none or it has
     * no attribute with the given name.
     */
    private String getNodeAttribute(Document doc, String nodeName, String attrName)
    {
        String meterXml = null;

        NodeList errorListByTagName = doc.getElementsByTagName(nodeName);
        Node itemNode = errorListByTagName.item(0);

        if(itemNode != null) {

            NamedNodeMap attributes = itemNode.getAttributes();
            // Scans every attribute of the first match and keeps the last one whose name equals
            // attrName; for <error code="5" description="bad"/> and attrName "description", the
            // result is "bad".
            for(int i = 0; i < attributes.getLength(); i++) {
                Attr attr = (Attr)attributes.item(i);
                if (attrName.equals(attr.getName())) {
                    meterXml = attr.getValue();
                }
            }

        }

        return meterXml;

    }

	/**
	 * Same environment choice as the start service, with the playbackStop path appended.
	 */
	private String getUrl() {

		if (isInt()) {
            return "http://notification-int.example:8080/notification/event/user/playbackStop";
        } else {
            return System.getProperty("torraria.metering.url", "https://notification.example") + "/notification/event/user/playbackStop";
        }

	}

}
