/*
 * Records evaluation events and reads them back, opening a new EvalProvider for each call and
 * closing it before returning. The four add methods fill the shared column set through addEvent
 * and leave columns outside their event type as null or zero. The read methods build a SQL
 * selection and an ORDER BY/LIMIT string and pass them to getEvents, which copies each cursor row
 * into an EvalEventData list. Failures are logged through Hotspot.hotspotLog and swallowed, so a
 * failed write is silent and a failed read yields null.
 */
package com.ixvirio.evalmode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EvalProviderHelper {

	private static final String TAG = "EvalProviderHelper";

	/**
	 * Builds one row and inserts it. The insert result is ignored and any Throwable is only
	 * logged, so callers get no signal of failure. The finally block closes the handle even when
	 * opening or inserting throws.
	 */
	private static void addEvent(Context context, int eventType, long time, String decision, String reason, String ssid, double connPref, 
			String systemIntent, String systemDesc, 
			String bearer, double signalStrength, String operatorName, String mobileProtocol, double throughput,
			boolean isCurrentNetwork) {

		EvalProvider provider = new EvalProvider();

		try {
			ContentValues initialValues = new ContentValues();

			initialValues.put(EvalProvider.EVENT_TYPE, eventType);
			initialValues.put(EvalProvider.EVENT_TIME, time);
			initialValues.put(EvalProvider.DECISION, decision);
			initialValues.put(EvalProvider.REASON, reason);
			initialValues.put(EvalProvider.SSID, ssid);
			initialValues.put(EvalProvider.CONN_PREF, connPref);
			initialValues.put(EvalProvider.SYSTEM_INTENT, systemIntent);
			initialValues.put(EvalProvider.SYSTEM_DESC, systemDesc);
			
			initialValues.put(EvalProvider.BEARER, bearer);
			initialValues.put(EvalProvider.SIGNAL_STRENGTH, signalStrength);		
			initialValues.put(EvalProvider.OPERATOR_NAME, operatorName);
			initialValues.put(EvalProvider.MOBILE_PROTOCOL, mobileProtocol);
			initialValues.put(EvalProvider.THROUGHPUT, throughput);
			// Stored as 1 or 0 in the INTEGER column; getEvents turns any nonzero value back into
			// true.
			initialValues.put(EvalProvider.IS_CVN, (isCurrentNetwork ? 1 : 0));
			
			if (provider.openWritableDatabase(context)) {
				provider.insert(initialValues);
			}
		} catch (Throwable t) {
			Hotspot.hotspotLog(TAG, "Throwable adding event: " + t);
		} finally {
			provider.closeDatabase();
		}
	}

	/**
	 * Keeps only decision, reason, ssid and connection preference; signal strength and throughput
	 * are written as 0.
	 */
	public static void addDecisionEvent(Context context, long time, String decision, String reason, String ssid, double connPref,
			boolean isCurrentNetwork) {
		addEvent(context, EvalEventData.EVAL_MSG_TYPE_DECISION, time, decision, reason, ssid, connPref, null, null, 
				null, 0, null, null, 0,
				isCurrentNetwork);
	}

	// System change events are stored without a bearer.
	public static void addSystemEvent(Context context, long time, String intentTitle, String intentName, String ssid,
			double connPref, boolean isCurrentNetwork) {
		// intentTitle goes into system_intent, the column getOsDecision matches on, and intentName
		// goes into system_desc.
		addEvent(context, EvalEventData.EVAL_MSG_TYPE_SYSTEM_CHANGE, time, null, null, ssid, connPref, intentTitle, intentName, null, 
				0, null, null, 0,
				isCurrentNetwork);
	}

	public static void addWifiStatsEvent(Context context, long time, String ssid, double signalStrength,
			double throughput, double connPref, boolean isCurrentNetwork, boolean isWifiEnabled) {
		// The bearer records the radio state: "WiFi" when enabled, otherwise "inactive".
		addEvent(context, EvalEventData.EVAL_MSG_TYPE_WIFI_STATS, time, null, null, ssid, connPref, null, null, 
				(isWifiEnabled ? "WiFi" : "inactive"), signalStrength, null, null, throughput,
				isCurrentNetwork);
	}
	
	public static void addMobileStatsEvent(Context context, long time, String ssid, String operatorName, String mobileProtocol, double signalStrength, double throughput, double connPref, boolean isMobile) {
		// Bearer is "Cellular" or "inactive", and the current-network flag is always stored as
		// false for mobile rows.
		addEvent(context, EvalEventData.EVAL_MSG_TYPE_MOBILE_STATS, time, null, null, ssid, connPref, null, null, 
				(isMobile ? "Cellular" : "inactive"), signalStrength, operatorName, mobileProtocol, throughput,
				false);
	}

	/**
	 * Returns null when the database cannot be opened, when the query matches no rows, or when an
	 * exception occurs before the list is created. An exception thrown later returns the rows read
	 * so far. Cursor and provider are closed in finally on every path, including the early return.
	 */
	private static List<EvalEventData> getEvents(Context context, String selection, String sortOrder) {
		Cursor c = null;
		EvalProvider provider = new EvalProvider();
		List<EvalEventData> chunk = null;

		try {
			if (provider.openReadOnlyDatabase(context)) {
				c = provider.query(selection, null, sortOrder);

				// moveToFirst returns false for an empty result, which is reported as null rather
				// than as an empty list.
				if (!c.moveToFirst()) {
					Hotspot.hotspotLog(TAG,
							"WARNING: No results for getEvents: " + "selection = "
									+ selection + " sortOrder = " + sortOrder);
					return null;
				}

				chunk = new ArrayList<EvalEventData>();
				// Column indexes are looked up by name for each row, so the order of columns in
				// the table does not matter.
				for (; !c.isAfterLast(); c.moveToNext()) {
					Hotspot.hotspotLog(TAG,"getEvents @for loop - "
							+ "ID = " + c.getInt(c.getColumnIndex(EvalProvider.EVENT_ID))
							+ " Reason = " + c.getString(c.getColumnIndex(EvalProvider.REASON))
							+ " System Intent = " + c.getString(c.getColumnIndex(EvalProvider.SYSTEM_INTENT))
							+ " System Desc =  = " + c.getString(c.getColumnIndex(EvalProvider.SYSTEM_DESC))
							+ " Conn Pref =  = " + c.getDouble(c.getColumnIndex(EvalProvider.CONN_PREF)));
					
					EvalEventData data = new EvalEventData(
							c.getInt(c.getColumnIndex(EvalProvider.EVENT_ID)),
							c.getLong(c.getColumnIndex(EvalProvider.EVENT_TIME)),
							c.getInt(c.getColumnIndex(EvalProvider.EVENT_TYPE)),
							c.getString(c.getColumnIndex(EvalProvider.DECISION)),
							c.getString(c.getColumnIndex(EvalProvider.REASON)),
							c.getString(c.getColumnIndex(EvalProvider.SSID)),
							c.getDouble(c.getColumnIndex(EvalProvider.CONN_PREF)),
							c.getString(c.getColumnIndex(EvalProvider.SYSTEM_INTENT)),
							c.getString(c.getColumnIndex(EvalProvider.SYSTEM_DESC)),
							
							c.getString(c.getColumnIndex(EvalProvider.BEARER)),
							c.getDouble(c.getColumnIndex(EvalProvider.SIGNAL_STRENGTH)),
							c.getString(c.getColumnIndex(EvalProvider.OPERATOR_NAME)),
							c.getString(c.getColumnIndex(EvalProvider.MOBILE_PROTOCOL)),		
							c.getDouble(c.getColumnIndex(EvalProvider.THROUGHPUT)),			
							(c.getInt(c.getColumnIndex(EvalProvider.IS_CVN)) != 0));
					
					chunk.add(data);
				}
				Hotspot.hotspotLog(TAG, "getEvents() size = " + chunk.size());
			}
		} catch (Throwable t) {
			Hotspot.hotspotLog(TAG, "Throwable in getEvents: " + t);
		} finally {
			if (c != null) {
				c.close();
			}

			provider.closeDatabase();
		}

		return chunk;
	}
	
	public static EvalEventData getLatestWifiStatus(Context context) {
		EvalEventData wifiData = null;
		// Gives "event_type = 2"; with rowid DESC LIMIT 1 this reads only the newest WiFi stats
		// row, or null if there is none.
		String selection = EvalProvider.EVENT_TYPE + " = " + EvalEventData.EVAL_MSG_TYPE_WIFI_STATS;
		List<EvalEventData> data = getEvents(context, selection, "rowid DESC LIMIT 1");
		if (data != null && !data.isEmpty()) {
			wifiData = data.get(0);
		}
		
		return wifiData;
	}
	
	public static EvalEventData getLatestMobileStatus(Context context) {
		EvalEventData data = null;
		// Same pattern with type 3, giving the newest mobile stats row.
		String selection = EvalProvider.EVENT_TYPE + " = " + EvalEventData.EVAL_MSG_TYPE_MOBILE_STATS;
		List<EvalEventData> eventData = getEvents(context, selection, "rowid DESC LIMIT 1");
		if (eventData != null && !eventData.isEmpty()) {
			data = eventData.get(0);
		}
		
		return data;
	}
	
	public static EvalEventData getLatestDecision(Context context) {
		EvalEventData data = null;
		String selection = EvalProvider.EVENT_TYPE + " = " + EvalEventData.EVAL_MSG_TYPE_DECISION;
		List<EvalEventData> eventData = getEvents(context, selection, "rowid DESC LIMIT 1");
		if (eventData != null && !eventData.isEmpty()) {
			data = eventData.get(0);
		}
		
		return data;
	}
	
	public static EvalEventData getLatestDecisionOrOSEvent(Context context) {
		EvalEventData data = null;
		Hotspot.hotspotLog(TAG, "getLatestDecisionOrOSEvent " + "selection");
		
		// Excludes both stats types, so decision, system-change and any other type codes qualify,
		// e.g. "event_type != 3 AND event_type != 2". Up to ten rows are read, but only the newest
		// is returned.
		StringBuilder selection = new StringBuilder()
				.append(EvalProvider.EVENT_TYPE)
				.append(" != ")
				.append(EvalEventData.EVAL_MSG_TYPE_MOBILE_STATS)
				.append(" AND ").append(EvalProvider.EVENT_TYPE)
				.append(" != ")
				.append(EvalEventData.EVAL_MSG_TYPE_WIFI_STATS);

				
		Hotspot.hotspotLog(TAG, "getLatestDecisionOrOSEvent " + "selection=" + selection.toString());
		List<EvalEventData> eventData = getEvents(context, selection.toString(),
				"rowid DESC LIMIT 10");
		if (eventData != null && !eventData.isEmpty()) {
			data = eventData.get(0);
		}
		
		return data;
	}
	
	public static EvalEventData getOsDecision(Context context,
			List<String> osDecisionList) {
		EvalEventData data = null;
		Hotspot.hotspotLog(TAG, "getOsDecision " + "selection");
		
		StringBuilder selection = new StringBuilder()
				.append(EvalProvider.EVENT_TYPE)
				.append(" = ")
				.append(EvalEventData.EVAL_MSG_TYPE_SYSTEM_CHANGE);

		// A null list matches every system-change row. Otherwise the titles are OR-ed inside one
		// group, e.g. [A, B] gives "event_type = 1 AND (  system_intent = 'A' OR system_intent =
		// 'B' ) ".
		if (osDecisionList != null) {
			selection.append(" AND ( ");
			String connector = " ";

			for (String entry : osDecisionList) {
				Hotspot.hotspotLog(TAG,
						"getOsDecision " + "selection title=" + entry);
				// Quotes inside the title are doubled so they stay part of the SQL literal
				selection.append(connector)
						.append(EvalProvider.SYSTEM_INTENT).append(" = '")
						.append(String.valueOf(entry).replace("'", "''")).append("'");
				connector = " OR ";
			}

			selection.append(" ) ");
		}
		
		Hotspot.hotspotLog(TAG, "getOsDecision " + "selection=" + selection);
		try {
			List<EvalEventData> eventData = getEvents(context, selection.toString(),
					"rowid DESC LIMIT 10");
			if (eventData != null && !eventData.isEmpty()) {
				// Return first match
				Iterator<EvalEventData> iter = eventData.iterator();
				// The loop breaks after its first element, so data is the newest matching row out
				// of at most ten.
				while (iter.hasNext()) {
					data = iter.next();
					Hotspot.hotspotLog(TAG, "getOsDecision " + "result= "
							+ data.evalSystemIntent + "," + data.evalSystemDesc);
					break;
				}

			} else {
				Hotspot.hotspotLog(TAG, "getOsDecision " + "results= null");
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "OsDecision failed");
		}
		return data;
	}

	public static List<EvalEventData> getLatestEvents(Context context, int numberOfEvents) {
		String order;

		// A positive count limits the result, e.g. 5 gives "rowid DESC  LIMIT 5"; zero or a
		// negative count returns every event, newest first.
		if (numberOfEvents > 0) {
			order = "rowid DESC " + " LIMIT " + numberOfEvents;
		} else {
			order = "rowid DESC ";
		}

		return getEvents(context, null, order);
	}

	public static List<EvalEventData> getLatestEventsFromId(Context context,
			int posId) {
		String order = "rowid DESC ";
		// Returns every event whose rowid is greater than posId, newest first, with no limit; e.g.
		// posId 40 returns rows 41 and up.
		String selection = "rowid" + " > " + posId;

		return getEvents(context, selection, order);
	}

	public static List<EvalEventData> getOlderEventsFromId(Context context,
			int chunkSize, int posId) {
		// Pages backwards: e.g. chunkSize 20 and posId 100 give up to 20 rows below 100, newest
		// first. A chunkSize of 0 yields no rows and so null, and in SQLite a negative LIMIT means
		// no limit.
		String order = "rowid DESC " + " LIMIT " + chunkSize;
		String selection = "rowid" + " < " + posId;

		return getEvents(context, selection, order);
	}
}
