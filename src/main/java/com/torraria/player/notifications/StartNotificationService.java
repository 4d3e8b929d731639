/*
 * Sends one playback-start notification per intent. It reads a track ID and start time from the
 * extras, loads the matching record from the metering database, posts it as JSON with Basic auth
 * to the start endpoint and logs the outcome. The inherited onHandleIntent must run first so the
 * auth value is current when the Authorization header is built. Records of the terrestrial-station
 * type are deleted after the attempt, while others stay stored. Intents with any other action stop
 * the service.
 */
package com.torraria.player.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.torraria.player.PlayerModeManager;
import com.torraria.player.base64.Base64;
import com.torraria.player.metering.MeterRecord;
import com.torraria.player.metering.MeteringDatabase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class StartNotificationService extends ANotificationService
{

    private static final String TAG = StartNotificationService.class.getName();

	public StartNotificationService()
	{
		super( StartNotificationService.class.getName() );		
	}

	@Override
	protected void onHandleIntent(Intent inIntent) {
	    // Stores this intent's auth value before getBAValue is read below.
	    super.onHandleIntent(inIntent);

        String action = inIntent.getAction();
        boolean isDebugging = PlayerModeManager.getInstance().isEnabled();

        if (isDebugging) {
            android.util.Log.v(TAG, "Starting service...");
        }

        if (inIntent != null && action != null && action.equals("com.torraria.player.NOTIFY_START")) {

            Bundle bundle = inIntent.getExtras();
            //Get track information from bundle
            String trackID = bundle.getString("com.torraria.player.TRACK_ID");
            long startTime = bundle.getLong("com.torraria.player.NOTIFICATION_START_TIME");
            //Get track data for track identified by trackID from the database
            MeteringDatabase database = new MeteringDatabase(this);
            // The lookup uses both the ID and the start time; the cleanup step below checks
            // trackRecord for null before using it.
            MeterRecord trackRecord = database.getRecord(trackID, startTime);

            //Set up connection parameters
            HttpParams params = new BasicHttpParams();

            HttpConnectionParams.setSocketBufferSize(params, 2048);


            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            HttpContext httpContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(this.getUrl());

            httpPost.addHeader("User-Agent", "Mozilla/5.0 (SmartScreens; U; Linux) Metro/AN1.0.0.0.1 0.0.0.1");
            httpPost.addHeader("Content-Type", "application/json");

            // The header value is "Basic " followed by the Base64 form of the user:password string
            // that getBAValue returns for the current environment.
            String s1 = MessageFormat.format("Basic {0}", Base64.encodeString(this.getBAValue(getApplicationContext())));

            httpPost.addHeader("Authorization", s1);



            StartPayload meterFactory = new StartPayload(trackRecord);
            String meterData = meterFactory.toJson().toString();

            if (isDebugging) {
                android.util.Log.v(TAG, "URL: " + this.getUrl());
                android.util.Log.v(TAG, meterData);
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
            try
            {
                HttpResponse response = httpClient.execute(httpPost, httpContext);

                statusCode = response.getStatusLine().getStatusCode();
                
                // Only 202 counts as success; any other status is logged in debug mode and the
                // notification is not resent.
                if (statusCode == 202) {
                	if (isDebugging) {
                		android.util.Log.v(TAG, "Start notification sent successfully.");
                	}
                } else {
                	if (isDebugging) {
                		android.util.Log.v(TAG, "Start notification failed. Won't retry.");
                	}
                }
            }
            catch (UnsupportedEncodingException e)
            {
                android.util.Log.e(TAG, "UnsupportedEncodingException while sending start notificaiton: " + e); //$NON-NLS-1$
            }
            catch (ClientProtocolException e)
            {
                android.util.Log.e(TAG, "ClientProtocolException while sending start notificaiton: " + e); //$NON-NLS-1$
            }
            catch (IOException e)
            {
                android.util.Log.e(TAG, "IOException while sending start notificaiton. URL: "+ this.getUrl() + " " + e); //$NON-NLS-1$
            }

            // Runs after every attempt, including failed ones, because each intent builds its own
            // client.
            httpClient.getConnectionManager().shutdown();


            // Deletion does not depend on the response: a terrestrial-station record is removed
            // even when sending failed, and records of other types are left in the database.
            if (trackRecord != null && trackRecord.getType() != null) {

                //Here be some cleanup.
                if (trackRecord.getType().equalsIgnoreCase("TERRESTRIALSTATION")) {
                    if (isDebugging) {
                        android.util.Log.v(TAG, "Playback type is PLAYBACK_TYPE_SOURCE_TERRESTRIALSTATION, clearing meter data.");
                    }

                    database.delete(trackRecord.getTrackId(), trackRecord.getStarted());
                }
            }

        } else {
            // A missing or different action ends the service without sending anything.
            this.stopSelf();

        }
	}

	/**
	 * Uses the internal test endpoint when isInt() holds. Otherwise the base comes from the
	 * torraria.metering.url system property, falling back to a fixed default, and the
	 * playbackStart path is appended.
	 */
	private String getUrl() {

		if (isInt()) {
			return "http://notification-int.example:8080/notification/event/user/playbackStart";
		} else {
			return System.getProperty("torraria.metering.url", "https://notification.example") + "/notification/event/user/playbackStart";
		}

	}

}
