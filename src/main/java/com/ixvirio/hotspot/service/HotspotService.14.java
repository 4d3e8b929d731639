package com.ixvirio.hotspot.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that keeps the Wi-Fi preferred list and the scan-list blacklist in step. Security
 * lookups that cannot decide throw SecurityUnknownException, and most callers then treat the
 * network as open.
 */
public class HotspotService extends Service {

	private static Context mContext = null;
	private WiFiManager mWm;
	
	private String mCurrentSsid = null;
	private String mCurrentBssid = null;
	private Timer mConnectToTimer;

	private boolean mDisconnectOccurred;

	private HotspotPolicy mHotspotPolicy = null;
	
	/**
	 * Add to blacklist <code>ssid</code>/<code>BSSID</code> AP pair. Update scanlist with
	 * current blacklist state; remove if necessary.
	 */
	public void addToBlacklist(SSID ssid, String bssid) {
		// An invalid SSID, or passive mode, blacklists and removes nothing.
		if (ssid.isValid() && ! passiveMode()) {
			boolean secure; 
			if (bssid != null) {
				try {
					// Without a BSSID, or when security cannot be determined, the network is
					// treated as open. That value is stored on the SSID and decides which
					// configurations are removed below.
					secure = isSecure(ssid, bssid);
				} catch (SecurityUnknownException e) {
					Hotspot.hotspotLog("HotspotService", "Unable to determine security for addToBlacklist, assuming open");
					secure = false;
				}
			} else {
				Hotspot.hotspotLog("HotspotService", "No BSSID provided, assuming SSID blacklist is for open");
				secure = false;
			}
		
			ssid.setSecurity(secure);

			ScanList sl = getScanList();

			// add passed ssid/bssid/secure
			try {
				Hotspot.hotspotLog("HotspotService", "addToBlacklist " +  ssid.toString() + " " + bssid);
				String hexSSID = ssid.getString();
				// A permanently blacklisted SSID skips setBlacklisted but still falls through to
				// removal.
				if ((! isInPermanentBlacklist(ssid)) && (! isInPermanentBlacklist(ssid, bssid))) { 
					// Only profile-database or carrier-preferred networks are blacklisted, and
					// never during a manual connect. Every other case returns here without
					// removing the network.
					if (! manualConnect() && (isInProfileDb(hexSSID, secure) || isCarrierPreferred(hexSSID))) {
						sl.setBlacklisted(ssid, bssid);
						Hotspot.hotspotLog("HotspotService", "addToBlacklist: after sl.setBlacklisted");	
					} else {
						if (secure) {
							Hotspot.hotspotLog("HotspotService", "Not blacklisting network");
						} 				
						if (manualConnect()) {
							Hotspot.hotspotLog("HotspotService", "Not blacklisting: manual connection requested");
						}
						return;
					}
				} else {
					Hotspot.hotspotLog("HotspotService", "addToBlacklist for permanently blacklisted ssid, continue removal");
				}
			}
			catch (Exception e) {
				Hotspot.hotspotLog("HotspotService", "addToBlacklist: exception: " + e.toString());
			}

			// and finally remove it from auto-connect
			removeNetwork(ssid, secure);

			if(isEvalModeEnabled()){
				Hotspot.hotspotLog("HotspotService", "adding BLACKLISTING_HS to eval mode");
				EvalModeManager.processFeatureAction("BLACKLISTING_HS", ssid, mContext);
			}

		} else {
			Hotspot.hotspotLog("HotspotService", 4, "Not blacklisting " + ssid);
		}
	}

	/**
	 * Checks run in this order: PSK, then EAP or 802.1X, then WEP key slot 0. Callers treat any
	 * nonzero result as secure.
	 */
	private int getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
			return 4;
		}
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return 2;
		}
		if (config.wepKeys[0] != null) {
			return 1;
		}
		return 0;
	}

	// invoke with ssidString == null to use current connection, non-null to look up the given ssid
	private boolean isSecureFromSystemService() throws SecurityUnknownException {
		return isSecureFromSystemService(null);
	}
	/**
	 * Configured networks are searched first, then scan results. The SSID must match exactly. A
	 * lookup that finds nothing, or any exception, ends in SecurityUnknownException.
	 */
	private boolean isSecureFromSystemService(String ssidString) throws SecurityUnknownException {
		try {
			Hotspot.hotspotLog("HotspotService", "Trying to get current network from System Service WiFi manager");
			Object o = getSystemService(android.content.Context.WIFI_SERVICE);
			if (o != null) {
				if (o instanceof WifiManager) {
					WifiManager wifiManager = (WifiManager)o;
					String ssid;
					if (ssidString != null) {
						ssid = ssidString;
					} else {
						ssid = wifiManager.getConnectionInfo().getSSID();						
					}
					Hotspot.hotspotLog("HotspotService", "Searching for ssid " + ssid);
					List<WifiConfiguration> netList = wifiManager.getConfiguredNetworks();
					if (netList != null) {
						for (WifiConfiguration wc : netList) {
							if (wc.SSID.compareTo(ssid) == 0) {
								final String[] SEC = new String[] {"NONE", "WEP", "EAP", "PSK"};
								int currentSecurity = getSecurity(wc);
								Hotspot.hotspotLog("HotspotService", "The ssid " + ssid + " is in network list  -  security ="
										+ (((currentSecurity<=0)||(currentSecurity>=4))?SEC[0]:SEC[currentSecurity]));
								return currentSecurity > 0;
							}
						}
					}
					
					// not configured: fall back to the capabilities in the scan results
					List<ScanResult> scList = wifiManager.getScanResults();
					if (scList != null) {
						for (ScanResult sr : scList) {
							Hotspot.hotspotLog("HotspotService", "scan list ssid '" + sr.SSID + "'");
							if (sr.SSID.compareTo(ssid) == 0) {
								try {
									Hotspot.hotspotLog("HotspotService", sr.capabilities );
									if (sr.capabilities.contains("PSK")) {
										hotspotLogExt("HotspotService", sr.SSID+" is secure - WPA[2]/PSK");
										return true;
									} else if (sr.capabilities.contains("EAP")) {
										hotspotLogExt("HotspotService", sr.SSID+" is secure - EAP");
										return true;							
									} else if (sr.capabilities.contains("WEP")) {
										hotspotLogExt("HotspotService", sr.SSID+" is secure - WEP");	
										return true;							
									} else {	
										hotspotLogExt("HotspotService", "Insecure");
										return false;	
									}
								} finally {
									ScanList sl = getScanList();
									sl.update(scList);
								}
							}
						}
					}
					Hotspot.hotspotLog("HotspotService", "The ssid '" + ssid + "' not in list");
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace("HotspotService", e);
		}
		throw new SecurityUnknownException();
	}

	private void hotspotLogExt(String tag, String msg) {
		ServiceHealthCheck.FileDescriptorCounter fdc = ServiceHealthCheck.FileDescriptorCounter.countFiles();
		// Logs -1 when the descriptor count is unavailable.
		Hotspot.hotspotLogExt(tag, msg, (fdc == null)?-1:fdc.getCount());
	}

	public boolean isCurrentConnectionSecure() throws SecurityUnknownException {

		Hotspot.hotspotLog("HotspotService", "verifying if current connection is secure");
		
		// With no current SSID the connection is reported as open.
		if (mCurrentSsid != null) {
			SSID current = new SSID(mCurrentSsid);
			// Carrier-preferred networks are reported as open without any lookup.
			if (isCarrierPreferred(current)) {
				Hotspot.hotspotLog("HotspotService", 4, "Carrier Preferred - assumed open");
			} else {
				// A missing BSSID makes security unknown rather than open.
				if ((mCurrentSsid == null) || (mCurrentBssid == null)) {
					throw new SecurityUnknownException();
				}
				ScanList sl;
				sl = getScanList();
				// Checked in this order: scan-list entry, then the CURRENT configured network,
				// then the system service. If the configured list is null the result is false.
				ScanEntry se = sl.entry(new SSID(mCurrentSsid, mCurrentBssid), mCurrentBssid);
				if (se != null) {
					return se.isSecure();
				}

				List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
				if (nets != null) {
					// search for current in configured networks
					for (WifiConfiguration cfg : nets) {
						if (cfg != null && cfg.SSID != null
								&& cfg.status == WifiConfiguration.Status.CURRENT) {
							return isSecureConfiguration(cfg);
						}
					}
					Hotspot.hotspotLog("HotspotService", "Failed to discover whether current connection secure");
					return isSecureFromSystemService();
				}
			}
		}
		
		return false;
	}

	/**
	 * Trim the preferred list once it is larger than a max size (-1 always trims):
	 *  open networks from the profile database that are not carrier preferred are removed.
	 * The current connection is removed only if removeCurrent is set and we're 
	 *  either in passive or cvnDisabled mode.
	 */
	public synchronized void trimPreferredList(int maxSize, boolean removeCurrent) {
		List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
		if (nets != null) {
			// With maxSize 10, a list of 10 entries returns here, while 11 entries removes every
			// eligible entry, not just one. Passing -1 always trims.
			if (maxSize != -1 && nets.size() <= maxSize) {
				return;
			}
			Hotspot.hotspotLog("HotspotService", 4, "trimPreferredList: "+nets.size()+" entries");
			for (WifiConfiguration cfg : nets) {
				// Only open configurations are candidates. Secure ones are never trimmed.
				if (cfg != null && cfg.SSID != null && !isSecureConfiguration(cfg)) {
					String hexSsid = HotspotUtil.hexSSID(cfg.SSID);
					SSID ssid = new SSID(hexSsid, false);
					Hotspot.hotspotLog("HotspotService", 4, "trimPreferredList: Checking wifi cfg: " + cfg.SSID + ", hex: "+ hexSsid);
					boolean doRemove = false;
					if (isInProfileDb(ssid, false)) { 
						if (! isCarrierPreferred(ssid)) { 
							// The current connection is removed only with removeCurrent set and
							// passive or cvnDisabled mode on.
							if (cfg.status == WifiConfiguration.Status.CURRENT) {
								if (removeCurrent && (passiveMode() || cvnDisabled())) {
									doRemove = true;
								}
							} else {
								doRemove = true;
							}
						}
					}
					if (doRemove) {
						// A negative result means removal failed. It is only logged.
						if (removeNetwork(cfg) < 0) {
							Hotspot.hotspotLog("HotspotService", 5, "Couldn't remove " + cfg.SSID + " from preferred list.");							
						}
					} 
				}
			}
		}
	}

	/**
	 * Check whether this SSID is in the policy's preferred partner networks.
	 * @param ssid ssid to check
	 * @return true if the SSID is in the preferred list
	 */
	public boolean isCarrierPreferred(String ssid) {
		Hotspot.hotspotLog("HotspotService", "Warning: isCarrierPreferred called with String ssid");
		return isCarrierPreferred(new SSID(ssid));
	}

	public boolean isCarrierPreferred(SSID ssid) {
		// The policy value is a comma list, trimmed at both levels. For example " a , b " matches
		// "a" and "b". A null or blank value matches nothing.
		String carrierPreferred = mHotspotPolicy.getValueString("preferred-partners-networks");
		if (carrierPreferred != null && carrierPreferred.trim().length() != 0) {
			String[] ssids = carrierPreferred.trim().split(",");
			for (int i=0;i<ssids.length;i++) {
				if (ssid.equals(ssids[i].trim())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isSecureConfiguration(WifiConfiguration cfg) {
		// Key management NONE still counts as secure when a pre-shared key or any WEP key is set.
		// Any other key management is secure.
		if (cfg.allowedKeyManagement.get(KeyMgmt.NONE)) {
			// Look to see if there is a password
			boolean hasKey = cfg.preSharedKey != null;

			for (String key : cfg.wepKeys) {
				if (key != null) {
					hasKey = true;
					break;
				}
			}

			return hasKey;
		}

		return true;
	}

	/**
	 * Remove the current network from connection and remove it from the preferred list.
	 * Force a reconnection afterwards.
	 */
	public void removeCurrentNetwork() {
		WifiInfo wi = mWm.getConnectionInfo();
		if (wi != null) {
			Hotspot.hotspotLog("HotspotService", "Removed network netId = " + wi.getNetworkId() + " ssid = " + wi.getSSID());
			// Reconnect follows the removal, then the inserted marker is cleared.
			mWm.removeNetwork(wi.getNetworkId());			
			reconnect();
			ScanList sl = getScanList();
			sl.clearInserted();
		}
	}

	/**
	 * Remove configuration with this ssid from list of configured networks
	 */
	public void removeNetwork(SSID ssid) {
		if (ssid != null) {
			Boolean secure = ssid.secure();
			// Unknown security is treated as open.
			if (secure != null) {
				removeNetwork(ssid, secure);
			} else {
				Hotspot.hotspotLog("HotspotService", "Warning: removing network without security (assuming open)");
				removeNetwork(ssid, false);
			}
		}
	}

	/**
	 * Remove configuration with matching ssid and security value. Does not check BSSID, so applies to all AP's
	 * in the network.
	 * Reconnects if the current connection matches.
	 * @param ssid SSID object
	 * @param secure if the SSID is secure
	 */
	public void removeNetwork(SSID ssid, boolean secure) {
		removeNetwork(ssid, secure, false);
	}

	/**
	 * Remove configuration with matching ssid and security value
	 * @param ssid SSID object
	 * @param secure if the SSID is secure
	 * @param wildcard if true then wildcard match on ssid
	 */
	public void removeNetwork(SSID ssid, boolean secure, boolean wildcard) {

		if (ssid != null) {
			List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
			if (nets == null) {
				Hotspot.hotspotLog("HotspotService", "removeNetwork: No configured nets!?");
			} else {
				boolean needReconnect = false;
				// see if we're currently connected to this network
				WifiInfo mWifiInfo = mWm.getConnectionInfo();
				// The reconnect decision is made from the connection as it is before any
				// configuration is removed.
				if (CoreUtils.isWifiConnected(mContext, mWifiInfo)) {
					SSID connSSID = new SSID(mWifiInfo);
					// An empty current SSID returns without removing any configuration.
					if (connSSID == null || connSSID.length() == 0) {
						return;
					}
					// BSSID without colons
					String connBSSID = mWifiInfo.getBSSID().replaceAll(":", "");

					try {
						// Unknown security only skips the reconnect. Matching configurations are
						// still removed.
						if (ssid.equals(connSSID) && (secure == isSecure(connSSID, connBSSID))) {
							Hotspot.hotspotLog("HotspotService", "Disconnecting in removeNetwork");
							needReconnect = true;
						}
					} catch (SecurityUnknownException e) {
						Hotspot.hotspotLog("HotspotService", "SecurityUnknownException in removeNetwork");
					}
				}
				// quick check for ssid
				for (WifiConfiguration cfg : nets) {
					if (cfg != null && cfg.SSID != null) {
						String cmpssid = HotspotUtil.hexSSID(cfg.SSID);
						if (wildcard) {
							// Wildcard mode is a prefix match on the hex SSID string. Security
							// must still match.
							if (cmpssid.startsWith(ssid.getString())
									&&	secure == isSecureConfiguration(cfg))  {
								removeNetwork(cfg);
								Hotspot.hotspotLog("HotspotService", "wildcard: removeNetwork(" + cmpssid + ")");
							}
						} else {
							if (ssid.equals(cmpssid) && (secure == isSecureConfiguration(cfg)))  {
								removeNetwork(cfg);
								Hotspot.hotspotLog("HotspotService", "removeNetwork(" + ssid.toString() + ")");
							}
						}
					}
				}
				ScanList sl = getScanList();
				SSID inserted = sl.insertedSsid();
				// The inserted marker is cleared only when it refers to this SSID.
				if (inserted != null && inserted.equals(ssid)) {
					sl.clearInserted();
				}
	
				// Reconnect is deferred until all matching configurations are gone.
				if (needReconnect) {
					Hotspot.hotspotLog("HotspotService", String.format("removeNetwork: reconnecting"));
					reconnect();
				}
			}
		}
	}

	/**
	 * Go through the filtered scan results and remove the blacklisted ones as open networks.
	 * Reconnect if the current connection was one of them.
	 */
	@SuppressWarnings("unused")
	private void reapplyBlacklist() {
		SSID ssid=null;
		String bssid=null;
		boolean disconnected = false;

		// The connection is read before taking the lock. Reconnect happens after it is released.
		WifiInfo mWifiInfo = mWm.getConnectionInfo();
		if (CoreUtils.isWifiConnected(mContext, mWifiInfo)) {
			bssid = mWifiInfo.getBSSID();
			ssid = new SSID(mWifiInfo);
		}
		synchronized (this) {
			List<ScanEntry> scanlist = getFilteredScanResults();
			if (scanlist == null) {
				return;
			}
			for (ScanEntry res : scanlist) {
				if (res != null && res.ssid != null) {
					if (isInBlacklist(res.ssid, res.bssid)) {
						Hotspot.hotspotLog("HotspotService", " reapplyBlacklist disabling " + res.ssid.toString());
						// Blacklisted entries are removed as open networks whatever their real
						// security.
						removeNetwork(res.ssid, false);
						Hotspot.hotspotLog("HotspotService", "Removed network: " + res.ssid.toString() + " secure: " + false
								+" QoE: " + HotspotQoE.getCurrentQosScore("wifi")); 
						if (ssid != null && bssid != null && bssid.equals(res.bssid)
								&&	ssid.equals(res.ssid)) {
							Hotspot.hotspotLog("HotspotService", "disconnect from blacklisted network");					
							disconnected = true;
						}
					}
				}
			}
		}
		if (disconnected) {
			reconnect();
		}
	}

	/**
	 * Delete from the blacklisted list.
	 */
	public void deleteFromBlacklist(String ssid, String bssid) {
		// Failures are logged and swallowed. Callers get no error.
		try {
			deleteFromBlacklist(new SSID(ssid), bssid);
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", "Exception in deleteFromBlacklist(String,String): " + e.toString());					
		}
	}
	
	/**
	 * Delete from the blacklist using the SSID object.
	 */
	public void deleteFromBlacklist(SSID ssidObj) {
		try {
			getScanList().clearBlacklist(ssidObj, ssidObj.getBssid());
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", "Exception in deleteFromBlacklist(SSID): " + e.toString());					
		}
	}
	
	/**
	 * Delete the blacklists for this SSID and bssid pair
	 */
	public void deleteFromBlacklist(SSID ssid, String bssid) {
		try {
			// without a bssid fall back to the SSID's own
			if (bssid == null) {
				// Without a BSSID argument, the SSID's own BSSID is used.
				bssid = ssid.getBssid();
			}
			getScanList().clearBlacklist(ssid, bssid);
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", "Exception in deleteFromBlacklist(SSID,String): " + e.toString());					
		}
	}
	
	public boolean isInBlacklist(SSID ssid) {
		try {
			// Any exception is reported as not blacklisted.
			return getScanList().isBlacklisted(ssid, ssid.getBssid());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param ssid SSID of AP
	 * @param bssid BSSID of AP
	 * @return true if in blacklist
	 */
	public boolean isInBlacklist(String ssid, String bssid) {
		try {
			return getScanList().isBlacklisted(new SSID(ssid), bssid);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param ssid SSID of AP
	 * @param bssid BSSID of AP
	 * @return true if in blacklist
	 */
	public boolean isInBlacklist(SSID ssid, String bssid) {
		try {
			return getScanList().isBlacklisted(ssid, bssid);
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isInPermanentBlacklist(String ssid, String bssid) {
		try {
			return getScanList().isPermanentlyBlacklisted(new SSID(ssid), bssid);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isInPermanentBlacklist(SSID ssid, String bssid) {
		try {
			return getScanList().isPermanentlyBlacklisted(ssid, bssid);
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isInPermanentBlacklist(SSID ssid) {
		try {
			return getScanList().isPermanentlyBlacklisted(ssid, ssid.getBssid());
		} catch (Exception e) {
			return false;
		}
	}
	
	public void clearExpiredBlacklistEntries() {
		Hotspot.hotspotLog("HotspotService", "Clearing expired blacklist entries");
		getScanList().clearExpiredBlacklisting();
	}
	
	/**
	 * Clear the blacklist, reset the TC state and re-enable all network entries,
	 * without deleting network configurations
	 */
	public boolean clearBlacklist() {
		Hotspot.hotspotLog("HotspotService", "Clearing blacklist");
		ScanList sl = getScanList();
		// Order: clear the blacklist, reset TC state, then re-enable all entries. Configurations
		// are kept.
		boolean res = sl.clearBlacklist();
		Hotspot.hotspotLog("HotspotService", "clearBlacklist");

		clearTCState();

		enableAllNetworkEntries();
		
		return res;
	}

	/**
	 * @return true if the current connection is blacklisted;
	 * false when bypassing the blacklist or in passive mode
	 */
	public boolean isCurrentConnectionBlacklisted() {
		// Bypass or passive mode always reports not blacklisted, as do a disconnected Wi-Fi and a
		// missing BSSID.
		if (! bypassBlacklist() && ! passiveMode()) {
			WifiInfo mWifiInfo = mWm.getConnectionInfo();
			boolean connected = CoreUtils.isWifiConnected(mContext, mWifiInfo); 
			if (!connected) {
				Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted (wifi connected): false"));
				return false;
			}
	
			SSID ssid = new SSID(mWifiInfo);
			String bssid = ssid.getBssid();
			if (bssid == null) {
				Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted (bssid): false"));
				return false;
			}
			
			boolean result = isInBlacklist(ssid, bssid);
			Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted: %b", result));
			return result;
		} else {
			Hotspot.hotspotLog("HotspotService", String.format("isCurrentConnectionBlacklisted (passive mode): false"));
			return false;
		}
	}

	private void cancelConnectionTimer() {
		if (mConnectToTimer != null) {
			// The field is nulled and the thread count decremented even if cancel throws. This
			// pairs with the increment in startConnectionTimer.
			try {
				Hotspot.hotspotLog("HotspotService", "connectTo() canceling previous timer");
				mConnectToTimer.cancel();
			} catch (Exception e) {
				// do nothing if problem canceling
			} finally {
				mConnectToTimer = null;	
				decrementOutstandingThreads("Connect To Timer Cancel");
			}
		}
	}

	// Checks whether the ConnectTo connection failed after a given period
	private void startConnectionTimer(final String ssid, final String bssid) {
		// Cancelling first keeps at most one pending connect timer.
		cancelConnectionTimer();

		Hotspot.hotspotLog("HotspotService", "connectTo() Starting timer for " + ssid);
		mConnectToTimer = new Timer();
		mConnectToTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					WifiInfo inf = mWm.getConnectionInfo();
					// Still not connected after the delay: a LOGIN_FAILED broadcast is limited to
					// this package, the disconnect flag is set, and the pair is blacklisted.
					if (!CoreUtils.isWifiConnected(mContext, inf)) {
						Hotspot.hotspotLog("HotspotService", "connectTo() timed out for " + ssid);
						mDisconnectOccurred = true;
						final Intent i = new Intent("com.ixvirio.hotspot.LOGIN_FAILED");
						i.setPackage(mContext.getPackageName());
						i.putExtra("ssid", ssid);
						i.putExtra("bssid", bssid);
						handleHotspotState(1, i);
						Hotspot.hotspotLog("HotspotService", "Black listing because login failed");
						addToBlacklist(ssid, bssid);
					} else {
						Hotspot.hotspotLog("HotspotService", "connectTo() made a connection to " + new SSID(inf));
					}
				} catch (Throwable t) {
					Hotspot.hotspotLog("HotspotService", "Throwable in connection timeout timer: " + t.toString());
					Hotspot.hotspotLogStackTrace("HotspotService", t);				
				} finally {
					// Both this path and cancelConnectionTimer null the field. A timer that has
					// fired is therefore not cancelled and decremented again later.
					if (mConnectToTimer != null) {
						mConnectToTimer.cancel();
						mConnectToTimer = null;
					}	
					decrementOutstandingThreads("Connection Timer");
				}
			}
		}, 30000);
		// Counted once per scheduled timer. It is released either when the task runs or when the
		// timer is cancelled.
		incrementOutstandingThreads("Connection Timer");
	}

}
