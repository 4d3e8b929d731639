/*
 * Holds one stored evaluation event as a plain value object, with one public field per column of
 * the events table, so readers can keep using a row after its cursor is closed. The type code
 * decides which fields carry meaning. The other fields hold null or zero, as the add methods wrote
 * them.
 */
package com.ixvirio.evalmode;

public class EvalEventData {

	/**
	 * Type codes written to the event_type column and used in query selections; getEvents copies
	 * the stored integer back unchanged.
	 */
	public static int EVAL_MSG_TYPE_UNKNOWN = -1;
	public static int EVAL_MSG_TYPE_DECISION = 0;
	public static int EVAL_MSG_TYPE_SYSTEM_CHANGE = 1;
	public static int EVAL_MSG_TYPE_WIFI_STATS = 2;
	public static int EVAL_MSG_TYPE_MOBILE_STATS = 3;
	
	public int evalEventId;
	public long evalEventTime;
	public int evalEventType;
	public String evalSsid;
	public String evalEventDecision;
	public String evalEventReason;
	public double evalConnPref;
	public String evalSystemIntent;
	public String evalSystemDesc;
	
	public String bearer;
	public double signalStrength;
	public String operatorName;
	public String mobileProtocol;
	public double throughput;
	public boolean isCvn;
	
	EvalEventData(
			int id, 
			long time,  
			int eventType,
			String decision, 
			String reason, 
			String ssid, 
			double connPref, 
			String systemIntent, 
			String systemDesc,
			String bearer,		
			double signalStrength,
			String operatorName,
			String mobileProtocol,
			double throughput, 
			boolean isCvn
			) {
		
		this.evalEventId = id;
		this.evalEventTime = time;
		this.evalEventType = eventType;
		this.evalEventDecision = decision;
		this.evalEventReason = reason;
		this.evalSsid = ssid;
		this.evalConnPref = connPref;
		this.evalSystemIntent = systemIntent;
		this.evalSystemDesc = systemDesc;		
		
		this.bearer = bearer;
		this.signalStrength = signalStrength;
		this.operatorName = operatorName;
		this.mobileProtocol = mobileProtocol;
		this.throughput = throughput;
		this.isCvn = isCvn;
	}
}
