package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android service that follows Wi-Fi and mobile state changes, binds the process to the Wi-Fi
 * network when needed, keeps the connection history up to date and turns the Wi-Fi radio on or off
 * for radio-control triggers.
 */
public class HotspotService extends Service {

	// Application context
	private static Context mContext = null;
	
	// Used to detect Mobile network state changes to prevent dis-connection
	private static AtomicBoolean mMobileStateChange = new AtomicBoolean(false);

	// Last network state change info
	private NetworkInfo mNetworkStateChangeInfo;

	// The Hotspot object
	private Hotspot mHotspot = null;
	
	// Connection history
	private HotspotConnectionHistory mHotspotConnectionHistory = null;
	
	// The task scheduler
	private HotspotScheduler mHotspotScheduler = null;

	// Connectivity trigger state machine
	private HotspotRadioControl mHotspotRadioControl = null; 
	
	 /* The WiFi manager */
    private WiFiManager mWm = null;
    /* Network callback used to request the WiFi network */
	private HotspotNetworkCallback mNetworkCallback = null;
	
	
	/**
	 * Waits on a reusable callback until the system hands over the Wi-Fi Network. It returns null
	 * if the callback cannot be created or never reports a network. It blocks, so it must not run
	 * on the main thread.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Nullable
	@WorkerThread
	private Network getWiFiNetworkUsingNetworkCallback(ConnectivityManager connectivityManager)
	{
		/* Final Network object */
		Network network = null;
		
		// The callback is kept across calls. It is dropped only when setDefaultBearer clears the
		// bearer, so the next call makes a fresh one.
		try
		{
			/* If no callback exists, create one */
			if (mNetworkCallback == null)
			{
				Hotspot.hotspotLog("HotspotService", "getWiFiNetwork: Creating callback");
				try
				{
					mNetworkCallback = new HotspotNetworkCallback();
				}
				catch (Exception e)
				{
					Hotspot.hotspotLog("HotspotService", Log.ERROR, "Failed to create Network callback");
					Hotspot.hotspotLogStackTrace("HotspotService", e);
					return network;
				}
			}
			else
			{
				Hotspot.hotspotLog("HotspotService", "getWiFiNetwork: Re-using old callback");
			}
		}
		catch (Exception e)
		{
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		
		// The request is only built from Lollipop on. Removing TRUSTED lets the request match
		// Wi-Fi networks the system does not treat as trusted.
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				NetworkRequest request = new NetworkRequest.Builder()
					.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
					.addCapability(NetworkCapabilities.NET_CAPABILITY_SUPL)
					.removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
					.removeCapability(NetworkCapabilities.NET_CAPABILITY_SUPL)
					.build();
				connectivityManager.requestNetwork(request, mNetworkCallback);
			}
		}
		catch (Exception e)
		{
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		
		/* Wait until the Network object is available */
		try
		{
			// An interrupt or other failure here is only logged. The result is then read anyway,
			// so the caller may get null.
			mNetworkCallback.block();
		}
		catch (InterruptedException ie)
		{
			Hotspot.hotspotLog("HotspotService", "Interrupted waiting for Network object");
			Hotspot.hotspotLogStackTrace("HotspotService", ie);
		}
		catch (Exception e)
		{
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		
		Hotspot.hotspotLog("HotspotService", "Leaving getWiFiNetwork");
		network = mNetworkCallback.network();
		
		/* Return value is valid or null */
		return network;
	}
	
	/**
	 * Get the Network object for WiFi
	 * @param connectivityManager
	 * @return the WiFi Network object, or null
	 */
	Network getWiFiNetwork(ConnectivityManager connectivityManager)
	{
		// From M on the network is found by scanning all networks. Only older releases wait on a
		// callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			return getWifiNetworkByParsingAllNetworks(connectivityManager, 1);
		}
		else
		{
			return getWiFiNetworkUsingNetworkCallback(connectivityManager);
		}
	}
	
	/**
	 * Get the cellular Network object
	 * 
	 * @return the cellular Network object, or null below Android M
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Nullable
	Network getCellularNetwork()
	{
		Network network = null;
		// Below M there is no lookup, so null is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			network = getCellularNetworkByParsingAllNetworks(connectivityManager, 0);
		}
		return network;
	}
	
	/**
	 * Get the default bearer for this process
	 */
	@SuppressLint("NewApi")
	@Nullable
	private Network getDefaultBearer()
	{
		// From M on this reads the process binding. On Lollipop it reads the older per-process
		// default. Below Lollipop it is always null. It relies on mContext having been set.
		Network network = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			final ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null)
				network = cm.getBoundNetworkForProcess();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			network = ConnectivityManager.getProcessDefaultNetwork();
		}
		return (network);
	}
	
	/**
	 * Set the default bearer for this process; a null network clears it
	 */
	@SuppressLint("NewApi")
	private boolean setDefaultBearer(ConnectivityManager connectivityManager, Network proposedNetwork)
	{
		// Returns false below Lollipop, where nothing is done. When clearing with no bearer set,
		// nothing is done and the result stays true.
		boolean status = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			status = true;
			if (proposedNetwork != null)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					/* Bind the process */
					status = connectivityManager.bindProcessToNetwork(proposedNetwork);

					// The DNS servers are handed to the hotspot only on M and later, and only
					// after the bind succeeds.
					if (status)
					{
						/* Retrieve link properties of the proposed network */
						LinkProperties nlp = connectivityManager.getLinkProperties(proposedNetwork);
						Hotspot.hotspotLog("HotspotService", "DNS Servers: " + nlp.getDnsServers().toString());
						mHotspot.hotspotSetDnsServers(nlp.getDnsServers());
					}
				}
				else
					status = ConnectivityManager.setProcessDefaultNetwork(proposedNetwork);

				if (status == true)
				{
					Hotspot.hotspotLog("HotspotService", "Set default bearer to " + proposedNetwork.toString());
				}
				else
				{
					Hotspot.hotspotLog("HotspotService", "Failed to set default bearer to " + proposedNetwork.toString());
				}
			}
			else
			{
				if (getDefaultBearer() != null)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						status = connectivityManager.bindProcessToNetwork(null);
					else
						status = ConnectivityManager.setProcessDefaultNetwork(null);

					if (status == true)
					{
						Hotspot.hotspotLog("HotspotService", "Cleared default bearer");
					}
					else
					{
						Hotspot.hotspotLog("HotspotService", "Failed to clear default bearer");
					}

					// Dropping the callback after a clear makes the next Wi-Fi lookup register a
					// new request instead of reusing the old one.
					if (mNetworkCallback != null)
					{
						connectivityManager.unregisterNetworkCallback(mNetworkCallback);
						mNetworkCallback = null;
					}
				}
				else
				{
					Hotspot.hotspotLog("HotspotService", "No default bearer set; ignoring");
				}
			}
		}

		return (status);
	}
	
	/**
	 * Handles a connectivity change. Any exception is logged and swallowed, so a failure leaves
	 * state partly updated rather than reaching the caller.
	 */
	private void handleNetworkStateChange() {
        try {
        	
        	// Only the DISCONNECTED branch clears this. CONNECTING and other states still count as
        	// connected for the mobile check below.
        	boolean currentlyConnected = true;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        	{
        		Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: @start of lollipop stuff ");
        		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        		NetworkInfo mobile = null;
        		NetworkInfo wifi = null;
        		
        		mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        		wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        		
        		// Detailed states
        		NetworkInfo.DetailedState state = null;
        		NetworkInfo.DetailedState state2 = null;
        		boolean lpWifiConnect = false;
        		
        		// When a saved state-change event exists, its state wins over the state read from
        		// the ConnectivityManager.
        		if (mNetworkStateChangeInfo != null){
					Hotspot.hotspotLog("HotspotService", "mNetworkStateChangeInfo = " + mNetworkStateChangeInfo.toString());
					Hotspot.hotspotLog("HotspotService", "wifi = " + wifi.toString());
					state = mNetworkStateChangeInfo.getDetailedState();
					state2 = wifi.getDetailedState();
					
					Hotspot.hotspotLog("HotspotService", "state = " + state.toString() + " state2 = " + state2.toString());
					
					// From M on, any saved event asks for a process bind. On Lollipop a bind is
					// only asked for when the event says CONNECTED while the manager still reports
					// Wi-Fi as DISCONNECTED.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						lpWifiConnect = true;
					else if (state2.equals(NetworkInfo.DetailedState.DISCONNECTED) && state.equals(NetworkInfo.DetailedState.CONNECTED))
		        		lpWifiConnect = true;
					
				}
				else{
					Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: mNetworkStateChangeInfo is null - getting from wifi info ");
				    state = wifi.getDetailedState();
				}
        		
        		Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Found WiFi in state: " + state.toString() + "; portal = " + lpWifiConnect);
        		
        		if (state.equals(NetworkInfo.DetailedState.CONNECTED))
        		{
        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Handling WiFi connected");
        			
        			if (lpWifiConnect)
        			{
        				Network wifiNet = getWiFiNetwork(cm);
        				// Without a Network object the process cannot be bound. The connection is
        				// blacklisted and the connect handling is skipped.
        				if (wifiNet == null)
        				{
        					Hotspot.hotspotLog("HotspotService", "Failed to get Network object; blacklisting");
        					blacklistCurrentConnection(false);
        					return;
        				}
        			
        				setDefaultBearer(cm, wifiNet);
        			}
        			
        			WifiInfo wi = mWm.getConnectionInfo();
        			handleNetworkConnectToWifi(wi);
        		}
        		else if (state.equals(NetworkInfo.DetailedState.CONNECTING))
        		{
        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: WiFi is connecting");
        		}
        		else if (state.equals(NetworkInfo.DetailedState.DISCONNECTED))
        		{
        			currentlyConnected = false;
        			/*
        			 * Ignore disconnect state if the disconnect is from mobile
        			 */
        			if (!mMobileStateChange.get()) {
	        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Handling WiFi disconnected");
	        			
	        			WifiInfo wi = mWm.getConnectionInfo();
	        			handleNetworkDisconnectFromWifi(wi);
	        			// The saved event is cleared before unbinding, so the next change reads
	        			// the live Wi-Fi state.
	        			mNetworkStateChangeInfo = null;
	
	        			setDefaultBearer(cm, null);
	        			mHotspot.hotspotSetDnsServers(null);
        			}
        		}
        		// The flag is reset on every pass, so it suppresses at most one disconnect.
        		mMobileStateChange.set(false);
        		
        		// A connected mobile network is reported only after Wi-Fi has gone DISCONNECTED.
        		if(currentlyConnected == false) {
        			if (mobile != null && mobile.isConnected()) {
        				Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Handling connected mobile network");
        				WifiInfo wi = mWm.getConnectionInfo();
        				handleNetworkConnectOther(wi, ConnectivityManager.TYPE_MOBILE);
        			}
        			else {
        				Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: Ignoring disconnected mobile network");
        			}
        		}
        		else {
        			Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: ignoring mobile state (wifi connected)");
        		}
        		
        	}
        	else
        	{
	            boolean curhavenw = HotspotConnectivityManager.getInstance().isConnected();
	
	            Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: mNoConnectivity=" + !curhavenw
	                    + " mNetworkInfo=" + HotspotConnectivityManager.getInstance().getInfoAsString());
	            
	           // Disable all the non locating functions of curator when autoconnect is disabled
	           if (autoConnectEnabled() == false)
	           {
	        	   Hotspot.hotspotLog("HotspotService", "handleNetworkStateChange: curator is disabled, returning");
	        	   return;
	           }
	            
	            if (! curhavenw) {
	                handleNetworkNotConnected();
	            } else {
	                WifiInfo inf = mWm.getConnectionInfo();
	                if (HotspotConnectivityManager.getInstance().getType() == ConnectivityManager.TYPE_WIFI) {
	                    if (HotspotConnectivityManager.getInstance().getState() == NetworkInfo.State.CONNECTED &&
	                            CoreUtils.isWifiConnected(mContext, inf)) {
	                        handleNetworkConnectToWifi(inf);
	                    } else if (HotspotConnectivityManager.getInstance().getState() == NetworkInfo.State.DISCONNECTED) {
	                        handleNetworkDisconnectFromWifi(inf);
	                    }
	                } else {
	                    /* Ignore these network types */
	                    int type = HotspotConnectivityManager.getInstance().getType();
	                    // These connection types are dropped without calling any handler.
	                    if (type == ConnectivityManager.TYPE_MOBILE_SUPL ||
	                            type == ConnectivityManager.TYPE_MOBILE_HIPRI ||
	                            type == ConnectivityManager.TYPE_BLUETOOTH ||
	                            type == 8 ||
	                            type == ConnectivityManager.TYPE_ETHERNET) {
	                        return;
	                    }
	                    handleNetworkConnectOther(inf, type);
	                }
	                
	            }
        	}
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception in handleNetworkStateChange: " + e.toString());
            Hotspot.hotspotLogStackTrace("HotspotService", e);
        }
    }
	
	
	/**
	 * Handle radio enable for trigger states
	 */
	public void doWifiRadioEnableCheck()
	{
        if (mHotspotRadioControl.isRadioControlOn() && mWm != null && !mWm.isWifiEnabled()
                && HotspotRadioControl.isWifiAppDisabled(mContext)) {
        	
	        final Date now = new Date();
	        boolean enableWifi = false;
	        int triggerApplied = mHotspotRadioControl.getLastDisableType(this);
	        
	        Hotspot.hotspotLog("HotspotService", String.format("X-Radio wifi radio enable check for %s @ %s", 
	        		mHotspotRadioControl.nameForTrigger(triggerApplied), now.toString()));
        
	        switch (triggerApplied)
	        {
	        	// Only this trigger can re-enable Wi-Fi. All others leave the radio off.
	        	case 10:
	        		/* Enable once outside the disable connection period */
	        		if (!mHotspotRadioControl.isWithinWifiDisableConnectionPeriod())
	        		{
	        			enableWifi = true;
	        		}
	        		break;
	        	default:
	        		// Do nothing for the rest of the triggers / states
	        		break;
	        }
			
			if (enableWifi)
			{
	            Hotspot.hotspotLog("HotspotService", String.format("X-Radio: Now resuming after: %s, enabling wifi", 
                        mHotspotRadioControl.nameForTrigger(triggerApplied)));
	            // The disable period is cleared before Wi-Fi is enabled, so the next disable
	            // starts from a clean period.
	            mHotspotRadioControl.clearWifiDisableConnectionPeriod();
	            mHotspotRadioControl.triggerEnableWifi();
	        }
		}
	}
	
	/**
	 * Handle radio disable for trigger states
	 */
	public void doWifiRadioDisableCheck()
	{       
        if (mHotspotRadioControl.isRadioControlOn() && mWm != null && mWm.isWifiEnabled() 
        		&& HotspotRadioControl.isWifiAppEnabled(mContext) && !CoreUtils.isWifiConnected(mContext, null)
                && !HotspotUtil.isScreenOn(mContext)
                && !HotspotRadioControl.isPowerConnected(mContext)) {
        	
	        final Date now = new Date();
	        boolean disableWifi = false;
	        int triggerApplied = mHotspotRadioControl.getLastConnectionType();
	        
	        Hotspot.hotspotLog("HotspotService", String.format("X-Radio wifi radio disable check for %s @ %s", 
	        		mHotspotRadioControl.nameForTrigger(triggerApplied), now.toString()));
        
	        // If the enable connection period has not been set, set it now
	        if (mHotspotRadioControl.getWifiEnableConnectionPeriod() == -1L)
	        {
	        	Hotspot.hotspotLog("HotspotService", "X-Radio: undefined wifi enable connection period, setting");
	        	mHotspotRadioControl.setWifiEnableConnectionPeriod();
	        }
	        
	        switch (triggerApplied)
	        {
			// These triggers disable Wi-Fi only on low battery, whatever the enable period.
			case 2:
			case 6:
				if (mHotspotRadioControl.belowNecessaryBatteryLevel())
				{
					Hotspot.hotspotLog("HotspotService", String.format("X-Radio: below necessary battery level @ %s", now.toString()));
					disableWifi = true;
				}
				break;
			// This trigger leaves the decision to the connection history and returns. The disable
			// step below and the period clear are skipped.
			case 7:
				/* Let the connection history decide based on the current location */
				Hotspot.hotspotLog("HotspotService", String.format("X-Radio: checking if location outside box for %s @ %s",
						mHotspotRadioControl.nameForTrigger(triggerApplied), now.toString()));
				if (mHotspotConnectionHistory != null)
					mHotspotConnectionHistory.disableWifiIfOutsideBox();
				return;
			// This trigger never disables Wi-Fi here.
			case 9:
				break;
			// Any other trigger disables Wi-Fi once the enable period has run out.
			default:
                // If we're not inside the enable connection period, disable Wi-Fi
                if (!mHotspotRadioControl.isWithinWifiEnableConnectionPeriod())
                {
					Hotspot.hotspotLog("HotspotService", String.format("X-Radio: outside of wifi enable connection period %s, will disable wifi, @ %s", 
							new Date(mHotspotRadioControl.getWifiEnableConnectionPeriod()), now.toString()));
                        disableWifi = true;
                }
				break;
	        }
			
			if (disableWifi)
			{
	    		Hotspot.hotspotLog("HotspotService", String.format("X-Radio: No connection made for trigger: %s, disabling wifi",
	    				mHotspotRadioControl.nameForTrigger(triggerApplied)));
	    		
	    		/* Clear the enable connection period */
	    		mHotspotRadioControl.clearWifiEnableConnectionPeriod();
	    		
				/* Disable Wi-Fi now, no connection */
	    		mHotspotRadioControl.triggerDisableWifi(triggerApplied);
			}
		}
	}
	
	/**
	 * A null NetworkInfo is treated as connected. Non-Wi-Fi events are ignored. Nothing is
	 * recorded while Wi-Fi is disabled.
	 */
	private void handleConnectionHistoryConnectionStateChange(NetworkInfo ni)
	{
		boolean isConnected = true;
		
		if (ni != null)
		{
			if (ni.getType() != ConnectivityManager.TYPE_WIFI)
				return;
			isConnected = ni.isConnectedOrConnecting();
		}
			
		if (isConnected && mWm != null)
		{
			if(mWm.isWifiEnabled()) {
				WifiInfo wi = mWm.getConnectionInfo();
				handleConnectionHistoryConnectionStateChange(wi, true);
			}
		}
	}
	
    /* Updates the connection history for a completed WiFi connection */
    private void handleConnectionHistoryConnectionStateChange(WifiInfo wi, boolean isConnected)
    {
    	// Disable all the non locating functions of curator when autoconnect is disabled
        if (autoConnectEnabled() == false)
        {
     	   Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: curator is disabled, returning");
     	   return;
        }
    	
    	// History is only written while history is enabled, autoconnect is on, and passive mode is
    	// off.
    	if ((mHotspotConnectionHistory != null) && (!mHotspotConnectionHistory.isDisabled()))
    	{
	    	if ((autoConnectEnabled() == true) && (passiveMode() == false))
        	{
        		if (wi != null)
        		{
        			// Only a completed supplicant association is recorded. Partial or failed
        			// associations are skipped.
        			if (!isConnected || wi.getSupplicantState() != SupplicantState.COMPLETED)
        				return;
        			
        			SSID ssid = new SSID(wi);
        			if ((ssid.getBssid() != null) && (ssid.toString() != null))
        			{
        				final Date now = new Date();
    					Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: processing connection event @ " + now 
    							+ " for BSSID = " + ssid.getBssid() + " and SSID = " + ssid.toString());

    					HotspotConnectionHistory.HotspotLocation hsl = mHotspotConnectionHistory.fetchHistoryEntry(ssid.getBssid(), ssid.toString());

    					// For an existing entry with a blank security value, the capability is
    					// looked up now but only written after the count bump below.
    					String securityCap = "";
    					boolean doSecurityUpdate = false;
    					// A missing or empty entry is created with its security capability and the
    					// current time.
    					if ((hsl == null) || (hsl.isEmpty()))
    					{
    						Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: adding new entry for BSSID = " + ssid.getBssid()
    								+ " SSID = " + ssid.toString());
    						// Add new entry
    						hsl = mHotspotConnectionHistory.addHistoryEntry(ssid.getBssid(), ssid.toString(), 
    								mHotspotConnectionHistory.getSecurityCapability(ssid.getBssid(), ssid.toString()),
    								now.getTime());
    					}
    					else
    					{
    						// Check if we have security capability
    						if ((hsl.mSecurity == null) || hsl.mSecurity.trim().equals(""))
    						{
    							// Update security capability
    							securityCap = mHotspotConnectionHistory.getSecurityCapability(hsl.mBssid, hsl.mSsid);
    							Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: " + "security capability =  " + securityCap);
    							doSecurityUpdate = true;
    						}
    					}

    					// The add can still yield no usable entry. Then only a log line is
    					// written.
    					if ((hsl != null) && (!hsl.isEmpty()))
    					{
    						// The current BSSID is set first because the location task below is
    						// built from it.
    						mHotspotConnectionHistory.setCurrentBssid(ssid.getBssid());
    						// Bump connection count for this BSSID and SSID combination
    						hsl = mHotspotConnectionHistory.bumpHistoryEntryConnectionCount(ssid.getBssid(), ssid.toString());
    						mHotspotConnectionHistory.purgeExceededLifetime();
    						if (doSecurityUpdate)
    						{
    							hsl.mSecurity = securityCap;
    							mHotspotConnectionHistory.updateHistoryEntry(hsl);
    						}

    						// Request for a location update if we don't have a good location history or location has expired
    						Location location = hsl.getLocation();
    						// A location refresh is needed when there is no location, or the
    						// stored one is inaccurate or stale.
    						if ((location == null) || (!mHotspotConnectionHistory.locationIsAccurate(location))
    								|| (mHotspotConnectionHistory.locationIsStale(location)))
    						{
    							if(location != null)
    							{
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: connection history location invalid: "
    										+ " provider = " + location.getProvider()
    										+ ", time = " + location.getTime()
    										+ " , accuracy = " + location.getAccuracy()
    										+ ", is accurate = " + (mHotspotConnectionHistory.locationIsAccurate(location) ? "true" : "false")
    										+ ", is stale = " + (mHotspotConnectionHistory.locationIsStale(location) ? "true" : "false"));
    							}
    							else
    							{
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: null connection history location");
    							}

    							// If a LocationTask is not scheduled and a location update is not currently in progress,
    							// create a new task
    							if (!mHotspotScheduler.scheduleItemExists(HotspotConnectionHistory.LocationTask.TYPE)
    									&& !mHotspotConnectionHistory.locationUpdateInProgress())
    							{
    								// A stale entry is touched before the new task runs.
    								if (location != null && mHotspotConnectionHistory.locationIsStale(location))
    									mHotspotConnectionHistory.touchHistoryEntry(hsl.mBssid, hsl.mSsid, true);
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: schedule location update for: "
    										+ mHotspotConnectionHistory.getCurrentBssid());
    								HotspotConnectionHistory.LocationTask task = new HotspotConnectionHistory.LocationTask(mHotspotConnectionHistory.getCurrentBssid());
    								task.executeWithThread();
    							}
    							else
    							{
    								Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: already processing location update, " +
    										"skipping requesting location update for hotspot"); 
    							}
    						}
    						else // Have a good location history
    						{
    							Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: nothing to do for: " 
    									+ mHotspotConnectionHistory.getCurrentBssid());
    						}
    					}
    					else
    					{
    						Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: failed to find/create entry for BSSID = "
    								+ ssid.getBssid());
    					}
        			}
        		}
        		else
        		{
        			Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: null WifiInfo");
        		}
        	}
    		else
    		{
    			Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: client is not autoconnecting or is in " 
    							+ "passive mode, not modifying connection history");
    		}
    	}
    	else
    	{
    		Hotspot.hotspotLog("HotspotService", "handleConnectionHistoryConnectionStateChange: connection history is disabled");
    	}
    }

}
