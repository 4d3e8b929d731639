package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiInfo;
import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Android service driving registration, location fixes and profile database lookups. Every worker
 * it starts increments mOutstandingThreads before running and decrements it in a finally, which
 * also signals the wait object.
 */
public class HotspotService extends Service {
   
	/** Application context */
	private static Context mContext = null;
	/** The hotspot core handle */
	private Hotspot mHotspot = null;
	/** Session statistics reporter */
	private HotspotSessionReporter mSessionReporter;
	/** VPN controller */
	private VpnControllerPwf mVpnControllerPwf = null;
		
	/** Connection state */
	private static int mCurrentStatus = -1;

	/** Whether the service is ready */
	private boolean mServiceReady = false;
	
	/** Wi-Fi manager wrapper */
	private WiFiManager mWm = null;

	/** Concurrent access management objects */
	private AtomicBoolean mLocationAvail = new AtomicBoolean(false);
	/**
	 * While true, profile database lookups return false without opening the database.
	 */
	private AtomicBoolean mProfileUpdateRunning = new AtomicBoolean(false);
	/** Outstanding threads that use core */
	private AtomicInteger mOutstandingThreads = new AtomicInteger(0);
	
	private String mCurrentSsid = null;
	private String mCurrentBssid = null;
	
	/**
	 * Profiles with this CPID count as in the CVN only while the Easy Wi-Fi network is enabled;
	 * signup enables the network with this CPID.
	 */
	private int EWFN_CPID;
	
	private boolean mEvalModeAvailable = false;
	
	private HotspotPolicy mHotspotPolicy = null;
	
	private LowCostMode mLowCostMode = null;

	/**
	 * Set profile update flag and schedule update task
	 */
	private void setProfileUpdate() {
		// Profile updates are scheduled only when CVN is not disabled and auto-connect is on.
		if(!cvnDisabled() && autoConnectEnabled()){
			Hotspot.hotspotLog("HotspotService", 4, String.format("scheduling profile update"));
			HotspotProfileUpdateTask.scheduleIfNecessary();
		}
	}

	/**
	 * Set location avail flag
	 */
	private void setLocationAvail() {
		if(!cvnDisabled()) {
			mLocationAvail.set(true);
		}
	}

	/**
	 * Process Fix event
	 */
	private void processFix() {        	
      	if(mLastFix != null) {
      		// Age is in milliseconds; a fix taken 75 seconds ago gives 75000 and is discarded, as
      		// is anything over 60000.
      		long age = System.currentTimeMillis() - mLastFix.getTime();
      		  if(age > 60000) {
      			  Hotspot.hotspotLog("HotspotService", "discarding old fix " + age + "ms");
      		  } else {
      			  Hotspot.hotspotLog("HotspotService", "have recent fix " + age + "ms");
      			  /**
      			   * Record the fix with access point info and build the location report.
      			   */
      			  buildLocationAccessPointLog();
      			  buildLocationReport(getFilteredScanResults());
      		  }
      	}
	}
	
	private Location mLastFix = null;
	private Geocoder mGeocoder = null;
	
	/**
	 * Update and store fix information
	 */
	public void setFix(Location fix) {
		Hotspot.hotspotLog("HotspotService", "set fix " + fix);

		// Fixes within 10 metres of the stored one are not stored, so mLastFix keeps its older
		// time and can age past the one-minute limit in processFix. fix must not be null here.
		if (mLastFix != null && fix.distanceTo(mLastFix) < 10.0f) {
			/**
			 * Don't bother processing if we don't have a "distant" Location
			 * fix.
			 */
			signalWaitObject();
		} else {
			// The worker below reads this field, not the argument, so it geocodes whatever fix is
			// stored when it runs.
			mLastFix = fix;
			/**
			 * Get policy name asynchronously.
			 */
			Thread t = new Thread() {
				public void run() {
					/** Decrement in finally clause */
					try {
						/**
						 * Update policy with new location.
						 */
						List<Address> addrs = mGeocoder.getFromLocation(
								mLastFix.getLatitude(), mLastFix.getLongitude(),
								1);
						// Only one address is requested, so anything but exactly one (an empty
						// list) falls back to the "default" policy name.
						if (addrs.size() != 1) {
							mHotspotPolicy.setPolicyName("default");
							Hotspot.hotspotLog("HotspotService", "setting policy name: "
									+ "default");
						} else {
							Address addr = addrs.get(0);
							// Policy name takes the form "Locality, AdminArea", for example
							// "Austin, Texas".
							mHotspotPolicy.setPolicyName(addr.getLocality()
									+ ", " + addr.getAdminArea());
							Hotspot.hotspotLog("HotspotService", "setting policy name: "
									+ addr.getLocality() + ", "
									+ addr.getAdminArea());
						}
					} catch (Exception e) {
						Hotspot.hotspotLog("HotspotService", "geocoder exception: " + e);
						// The finally below still runs after this return, so a geocoder failure
						// still flags location and decrements the thread count.
						return;
					} finally {
						if (mLastFix != null) {
							setLocationAvail();
						}
						decrementOutstandingThreads("Set Fix");
					}
				}
			};
			// Incremented before start so the worker's decrement in its finally can never run
			// ahead of this increment.
			incrementOutstandingThreads("Set Fix");
			t.start();
		}
	}

	/**
	 * Process completed registation status by:
	 * <ul>
	 * <li>Saving the device id.
	 * <li>Downloading the core configuration.
	 * <li>Scheduling a run of the hotspot connect logic.
	 * </ul>
	 */
	@SuppressLint("CommitPrefEdits")
	private Intent processCompleteRegistrationState() {
		/** Registration complete */
		
		/** Notify session reporter of successful registration */
		mSessionReporter.setRegistration(true);
		
		SharedPreferences sp = mContext.getSharedPreferences("hotspot", Context.MODE_PRIVATE);
		SharedPreferences.Editor se = sp.edit();
		se.putString("device-id", getDeviceId_2());
		// Committed synchronously so the device id is stored before the disconnect.
		se.commit();
		mHotspot.hotspotDisconnect(false);

		// Mark signup as complete
		setSignupComplete(true);
		Thread t = new Thread() {
			
			// attempt is the number of downloads still allowed; run() passes 3, so a failing
			// config update is tried three times, each failure followed by a 120000 ms (2 minute)
			// wait, about 6 minutes before the give-up log. An exception from initializeCoreConfig
			// ends the retries at once.
			private void update(int attempt) throws InterruptedException {
				
				if(attempt <= 0) {
					Hotspot.hotspotLog("HotspotService","Exceeded max attempts to download the plist");
					return;
				}
					
				Hotspot.CoreConfiguration config;
				try {
					config = initializeCoreConfig();
				} catch (Exception e) {
					return;
				}
				
				if(mHotspot.doConfigUpdate(config)){
					setSimLockCarrierCodes();
				}else{
					/*
					 * wait and retry 
					 */
					sleep(120000);
					Hotspot.hotspotLog("HotspotService","Attempting to re-down load plist");
					update(attempt -1);
				}
			}
			public void run() {
				try {
					update(3);
				} catch (InterruptedException e) {
					Hotspot.hotspotLogStackTrace("HotspotService", e);
				} finally {
					// Runs on every exit from update, including give-up, config exception and
					// interruption, so signup is always reported finished after registration
					// completes.
					finishSignup(true);
					decrementOutstandingThreads("Complete Registration");
				}
    		}
    	};
    	incrementOutstandingThreads("Complete Registration");
    	t.start();        		
    			
    	/** Force a scheduler run - */
    	runSchedulerNow(true);
	    						
		/** Inform UI components */							
		return new Intent("com.ixvirio.hotspot.deviceRegistered");		
	}

	/**
	 * Increments the outstanding thread count. A negative count is logged
	 * and reset.
	 */
	void incrementOutstandingThreads(String caller) {
		try {
			// getAndIncrement returns the old value; if that was negative the count is reset to 1,
			// which counts only this caller. For example an old value of -2 becomes 1.
			if (mOutstandingThreads.getAndIncrement() < 0) {
				throw new Exception("Outstanding threads was negative");
			}
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", e.toString());
			Hotspot.hotspotLogStackTrace("HotspotService", e);
			mOutstandingThreads.set(1);
		}
		Hotspot.hotspotLog("HotspotService", "Thread increment from: " + caller + " now = "
				+ mOutstandingThreads);
	}

	/**
	 * Decrements the outstanding thread count and signals the wait
	 * object.
	 */
	void decrementOutstandingThreads(String caller) {
		try {
			// A count below zero is forced to 0; the finally signals the wait object on every path
			// so waiters re-check the count even after an error.
			if ((mOutstandingThreads.decrementAndGet()) < 0) {
				throw new Exception("Outstanding threads negative");
			}
			Hotspot.hotspotLog("HotspotService", "Thread decrement from: " + caller
					+ " now = " + mOutstandingThreads.get());
		} catch (Exception e) {
			Hotspot.hotspotLog("HotspotService", e.toString());
			Hotspot.hotspotLogStackTrace("HotspotService", e);
			/** Clean up on error */
			mOutstandingThreads.set(0);
			Hotspot.hotspotLog("HotspotService", "Thread decrement from: " + caller
					+ " forced to zero");
		} finally {
			signalWaitObject();
		}
	}
	
	@SuppressLint("CommitPrefEdits")
	private void registrationStateChanged(String state, boolean callerCounted) {
		
		// Remember the registration status
		Hotspot.hotspotLog("HotspotService","Now Registered: "+ state);
		SharedPreferences prefs = getSharedPreferences("hotspot", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		// Saved before any branch, so even the early returns keep the new status.
		saveString(prefedit, "registration-status", state);
		prefedit.commit();

		Intent intent = null;
		try {
			// A null state resets signup only while blackhole avoidance runs in a state that is
			// neither inactive nor idle; otherwise nothing beyond saving the status happens.
			if (state == null) {
				// In the null state, reset signup only while blackhole avoidance is busy
				Blackhole bha = Blackhole.getInstance();
				if (bha.isBlackholeAvoidanceRunning()) {
					com.ixvirio.hotspot.bha.state.State bhaState = bha.getContext().getBlackholeState();
					if ((!bhaState.isInactive()) && (!bhaState.isIdle())) {
						mSessionReporter.setRegistration(false);
						setSignupComplete(false);
						finishSignup(false);
						return;
					}
				}
			} else if (state.equals("complete")) {
				intent = processCompleteRegistrationState();
			} else if (state.equals("unknown")) {
				/**
				 * Notify session reporter of unregistration
				 */
				mSessionReporter.setRegistration(false);
				intent = new Intent("com.ixvirio.hotspot.deviceUnregistered");
				setSignupComplete(false);
				finishSignup(false);
			} else if (state.equals("pending")) {
				/**
				 * Notify session reporter of unregistration
				 */
				mSessionReporter.setRegistration(false);

				// Do not do automatic account creation if we do not have
				// permission from the user to create an account
				if (!getGlobalTCAccepted()) {
					// Account creation is not attempted until the terms are accepted.
					Hotspot.hotspotLog("HotspotService","doAutoSignup: EULA not accepted, stop at pending");
					finishSignup(false);
					return;
				}

				/**
				 The registration state is now pending.
				 Validate that we are still the active SDK; if not, mark the service as not ready.
				 */
				if ( ! checkAndUpdateActiveApp()) {
					Hotspot.hotspotLog("HotspotService", 4, "doAutoSignup - We are not active SDK.  Switching to service not ready.");
					mServiceReady = false;
					finishSignup(false);
					return;
				} else {
					Hotspot.hotspotLog("HotspotService", 4, "doAutoSignup - Claimed self as active SDK.");
				}

				// Perform the automatic signup
				String uname = getAutoSignupUsername();
				if (uname == null) {
					Hotspot.hotspotLog("HotspotService","doAutoSignup: bad username");
					finishSignup(false);
					return;
				}

				String email = uname + mContext.getString(R.string.ds_auto_signup_username_suffix);
				String password = getAutoSignupPassword();
				if (password == null) {
					Hotspot.hotspotLog("HotspotService","doAutoSignup: bad password");
					finishSignup(false);
					return;
				}
			    
                Hotspot.hotspotLog("HotspotService","doAccountSetup - registration pending - resume account setup");
                	    
			    /** If the account does not exist, create it */
    	        if (mHotspot.hotspotAccountExists(email, password) != 0) {
			    
			    	// A nonzero result from hotspotAccountExists leads to account creation; a
			    	// nonzero result from creation is a failure.
			    	if (mHotspot.hotspotAccountCreate(email, password, false) != 0) {
			    		Hotspot.hotspotLog("HotspotService","createNewAccount failure");
			    		finishSignup(false);
			    		return;
			    	}
			    }
			    Hotspot.hotspotLog("HotspotService","doAccountSetup 2");
			    	
			    if (mHotspot.hotspotAccountAddDevice() == false) {
			    	Hotspot.hotspotLog("HotspotService","addDeviceToAccount failure");
			    	finishSignup(false);
			    	return;
			    }
			    	
    	        Hotspot.hotspotLog("HotspotService","doAccountSetup 3");
               
                // The Easy Wi-Fi CPID is added to the account only when CVN is not disabled.
                if (cvnDisabled()==false) {
                	if (mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, false) == false) {
                		Hotspot.hotspotLog("HotspotService","enableEasywifiForAccount failure");
                		finishSignup(false);
                		return;
                	}
                } else {
                	Hotspot.hotspotLog("HotspotService","CVN disabled by policy, do not add CPID");
                }
                
                if (isVpnPolicyEnabled() == true){
                	// registerForVpn returns false only when no user code is available; a failed
                	// VPN account add is logged and signup continues.
                	if (registerForVpn() == false){
                		Hotspot.hotspotLog("HotspotService","registerForVpn() failed");
                		finishSignup(false);
                		return;
                	}
                }
    	    		    	    	
              	Hotspot.hotspotLog("HotspotService","doAccountSetup 4");
                    	    
                doHotspotRegister(getRegState());
                /** Resetting stats calculator.  SDK registered to server. */
                Hotspot.hotspotLog("HotspotService", 4, "registrationStateChanged() - Resetting stats calculator.  Resetting session stats.");
                setSignupComplete(true);
                /**
                 * Notify session reporter of new registration
                 */
                mSessionReporter.resetStats();
                boolean secure;
                try {
                    secure = isCurrentConnectionSecure();
                } catch (SecurityUnknownException e) {
                    /**
                     * Assume it is not secure if we can't determine the security
                     * status.
                     */
                    Hotspot.hotspotLog("HotspotService",
                            "Failed to get security info for current network");                    
                    // Security that cannot be determined is treated as not secure, both in the
                    // SSID and in the session start values.
                    secure = false;
                }                                    
                                
                // Start time is in whole seconds: 1700000000123 ms becomes 1700000000.
                mSessionReporter.updateSessionStartValues(
                        (System.currentTimeMillis() / 1000),
                        new SSID(mCurrentSsid, mCurrentBssid, secure), secure, false,isMobile4G(mContext));
                                
                if(mCurrentStatus!=1 &&
                                	 mCurrentStatus!=7){
                     WifiInfo mWifiInfo = mWm.getConnectionInfo();
            		
                      if(CoreUtils.isWifiConnected(mContext, mWifiInfo) && 
                    		  mLowCostMode.getLoginForNonManagedDisabled() == false)
                      {
                      	// Skip login when low cost mode disables it for non-managed networks
                       	setHotspotLogin("Account Setup");
                      }
                                	 
                }
                   
                Hotspot.hotspotLog("HotspotService","doAccountSetup success!");

                /*
                 * Store the hash of the phone number used.
                 */
                String pn = getPhoneNumber();
                if(pn != null){
                	SharedPreferences.Editor spe = getSharedPreferences("hotspotservice",0).edit();
                	// Only the md5 hash of the phone number is stored.
                	spe.putString("pnhash", CoreUtils.md5(pn));
                	spe.commit();
                }
                                
                intent = new Intent("com.ixvirio.hotspot.SIGNUP_COMPLETE");
                intent.putExtra("status", true);
                            
                /**
                 * If the wifi isn't connected, set the notification bar to
                 * offline. Otherwise start the profile database download if the
                 * database file does not exist.
                 */                            
                 if (!CoreUtils.isWifiConnected(mContext, null)){                     
                    HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();
                    
                    String message = mContext.getString(R.string.ds_wifi_not_connected);
                    int icon = R.drawable.ds_status_offline;
                    postServiceNotification(message, icon, 0);
                    /**
                     * Hide the TC and post-login notifications.
                     */ 
                    hnm.hideTCNotification();
                    hnm.hidePostLoginNotification();
                        
                } else if (HotspotDB.databaseFileExists(this) == false) {
                    Hotspot.hotspotLog("HotspotService","doAccountSetup: starting profile database download");                    
                    HotspotDB.setupDatabase(this);	    
                }
                
                HotspotAutoCredentialHandler.getInstance().handleInitialSetup();
                
                Hotspot.hotspotLog("HotspotService", "Checking profile db status (post registration)");
            	try {
					doDbUpdateCheck();
				} catch (Exception e) {
					Hotspot.hotspotLogStackTrace("HotspotService",e);
				}			
			}					
    		// intent stays null for a null or unrecognised state, and for pending when the flow
    		// returns early, so nothing is broadcast then. Broadcasts are limited to this package.
    		if (intent != null){
    			/**
    	    	 * Only send messages explicitly to those components packaged with this
    	    	 * application
    	    	 */
    	    	intent.setPackage(mContext.getPackageName());
    	    	mContext.sendBroadcast(intent);
    		}
    		return;
		} finally {
			if (callerCounted) {
				decrementOutstandingThreads("Hotspot Register");
			}
		}
	}
	
    /** Register with VPN server. */
    private boolean registerForVpn() {
    	boolean res = true;
    	Hotspot.hotspotLog("HotspotService","doAccountSetup 3(b) - VPN");
    	String userCode = mHotspot.hotspotGetUserCode();
    	if (userCode == null) {
    		Hotspot.hotspotLog("HotspotService","enableEasywifiForAccount failure");
    		Hotspot.hotspotLog("HotspotService","hotspotGetUserCode failed");
    		res = false;
    	}
    	else {
    		Hotspot.hotspotLog("HotspotService","VPN: userCode = " + userCode);
    		String vpnUsername = generateVPNUsername(userCode);
    		String vpnPassword = generateVPNPassword();
    		Hotspot.hotspotLog("HotspotService","VPN: vpnUsername = " + vpnUsername);
    		String urlEncodedVpnUsername = null;
    		try {
    			// If encoding throws, urlEncodedVpnUsername stays null and is passed on as is.
    			urlEncodedVpnUsername = URLEncoder.encode(vpnUsername, "UTF-8");
    		}
    		catch (Exception e) {
    			Hotspot.hotspotLogStackTrace("HotspotService", e);
    		}
    		Hotspot.hotspotLog("HotspotService","VPN: urlEncodedVpnUsername = " + urlEncodedVpnUsername);
    		// The account gets the URL-encoded name, while the VPN controller gets the raw name.
    		if (mHotspot.hotspotAccountAddVpn(urlEncodedVpnUsername, vpnPassword) == false) {
        		Hotspot.hotspotLog("HotspotService","WARNING: hotspotAccountAddVpn failed");
    		} else {
	    		mVpnControllerPwf.vpnInitialiseAndRegister(vpnUsername, vpnPassword);
	        	setVpnRegistered(true);
    		}
    	}
    	return res;
    }
  
    private String generateVPNUsername(String userCode) {
    	String md5 = CoreUtils.md5(userCode);
    	// Username is the md5 of the user code followed by "@safetynet.lan".
    	String username = md5 + "@safetynet.lan";
    	return username;
    }
    
    private String generateVPNPassword() {
    	long rand = (long)(HotspotUtil.generateRandom(12));
    	return Long.toString(rand);
    }
    
    /**
     * Checks if the current network is allowed according to the policy settings.
     * 
     * @param ssid The SSID of the network
     * @param bssid The BSSID of the network
     * @return boolean if the network is allowed according to the policy settings
     * @throws SecurityUnknownException 
     */
    private boolean isVpnNetworkAllowed(SSID ssid, String bssid) throws SecurityUnknownException {
    	String networkTypeStr = getVpnPolicyNetworkType();
		Hotspot.hotspotLog("HotspotService","networkTypeStr = " + networkTypeStr);
	
    	// Any network type other than the four listed gives false. networkTypeStr must not be null
    	// or equals throws.
    	return (networkTypeStr.equals("all") ||
    			(networkTypeStr.equals("cvn") && isInProfileDbAlt(ssid, bssid)) ||
    			(networkTypeStr.equals("open") && !isSecure(ssid, bssid)) ||
    			(networkTypeStr.equals("open-or-cvn") && (!isSecure(ssid, bssid)
    					|| isInProfileDbAlt(ssid, bssid))));
    }

    /**
     * Checks the policy that enables/disables vpn.  If VPN is disabled, the vpn
     * related features will not be activated. Only signup should occur.
     * @return boolean True if enabled by the policy.
     */
    private boolean isVpnPolicyEnabled(){
    	return mHotspotPolicy.getValueBoolean("safetynet-enabled");
    }
    
    /**
     * Eval mode is supported if the eval provider class is available.
     */
    public boolean isEvalModeSupported() {
    	boolean ret = true;
    	try {
    		// Only checks that the class can be loaded; nothing is instantiated.
    		Class.forName("com.ixvirio.evalmode.EvalProvider");
    	} catch(Exception e) {
        	Hotspot.hotspotLog("HotspotService","This client does not support EvalMode.");
    		ret = false;
    	}
    	return ret;
    }
    
    /**
     * Check if eval mode is fully enabled in this client.
     */
    public boolean isEvalModeEnabled() {
    	boolean eulaAccept = getGlobalTCAccepted();
    	
    	return (mEvalModeAvailable && mHotspotPolicy.getValueBoolean("eval-mode-on") && eulaAccept);
    }
    
    /**
     * Get the network type safetynet should connect to.<br/>
     * Values are: <br/>
     * 		1. all<br/>
     * 		2. cvn<br/>
     * 		3. open<br/>
     * 		4. open-or-cvn<br/>
     * @return The allowed network type
     */
    private String getVpnPolicyNetworkType() {
    	String networkType = mHotspotPolicy.getValueString("safetynet-network-type");
    	return networkType;
    }
    
    /**
     * Returns the CPID used by EasyWi-Fi Networks
     * 
     * @return CPID
     */
    public int getEWFNCPID() {
    	return EWFN_CPID;
    }
    
    public boolean isInProfileDb(String ssid, String bssid) throws SecurityUnknownException {
    	Hotspot.hotspotLog("HotspotService", "Warning: Calling isInProfileDb(String,String) with string SSID");
    	// This string variant also checks carrier preference against the raw string.
    	return isInProfileDb(new SSID(ssid), bssid) || getInstance().isCarrierPreferred(ssid);
    }
    
    public final boolean isInCvn(SSID ssid, boolean secure) {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	try {
    		// Any lookup exception counts as not in the CVN.
    		return getInstance().isInProfileDb(ssid, secure) || getInstance().isCarrierPreferred(ssid);
    	} catch (Exception e) {
    		// Treat lookup errors as not in the CVN
    		return false;
    	}
    }
    
    public boolean isInProfileDb(SSID ssid) throws SecurityUnknownException {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	// A security flag carried by the SSID is used directly; this path skips the
    	// carrier-preferred check that the bssid path makes.
    	if (ssid.secure() != null) {
    		return isInProfileDb(ssid, ssid.secure().booleanValue());
    	}
    	return isInProfileDb(ssid, ssid.getBssid());
    }
    
    public boolean isInProfileDb(SSID ssid, String bssid) throws SecurityUnknownException {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	boolean secure = isSecure(ssid, bssid);
    	return isInProfileDb(ssid, secure) || isCarrierPreferred(ssid);
    }
    
    /**
     * Looks the SSID up as an open (not secure) network.
     */
    private boolean isInProfileDb(String hexSsid) {
    	return isInProfileDb(hexSsid, false);
    }
    
    boolean isInProfileDb(String hexSsid, boolean secure) {
    	Hotspot.hotspotLog("HotspotService", "Warning: isInProfileDb(String,boolean) called with String ssid");
    	return isInProfileDb(new SSID(hexSsid), secure);
    }
    
    /**
     * Looks the network up in the profile database.
     */
    private boolean isInProfileDb(SSID ssid, boolean secure) {
    	if (!ssid.isValid()) {
    		return false;
    	}
    	// While a profile update runs, every network is reported as not in the database.
    	if (mProfileUpdateRunning.get()) {
    		Hotspot.hotspotLog("HotspotService", "profile database is unavailable");
    		return false;
    	}
    	HotspotDB db = openHotspotDB();
    	if (db == null) {
    		return false;
    	}
    	try {
    		HotspotProfile prof = getProfile(db, ssid, secure);
    		if (prof == null) {
    			return false;
    		}
    		// With Easy Wi-Fi enabled any profile counts. Otherwise Easy Wi-Fi profiles do not
    		// count, other nonzero CPIDs do, and CPID 0 counts only when the database is external.
    		if (mHotspot.hotspotEasywifiNetworkIsEnabled()) {
    			return true;
    		}
    		// Easy Wi-Fi profiles only count while the Easy Wi-Fi network is enabled
    		if (prof.cpid == EWFN_CPID) {
    			return false;
    		}
    		if (prof.cpid != 0) {
    			return true;
    		}
    		return db.usingExternal();
    	} catch (Exception e) {
    		Hotspot.hotspotLog("HotspotService",
    				"isInProfileDb(" + ssid.toString() + ", " + secure + "): " + e);
    		return false;
    	} finally {
    		// The database is closed on every path once it has been opened.
    		db.dbClose();
    	}
    }
    
    /**
     * Issues a Wi-Fi reconnect after a short delay.
     */
    private void reconnect() {
    	// One timer per call; cancelling it in the task's finally stops its thread after the
    	// single run one second later.
    	final Timer timer = new Timer();
    	timer.schedule(new TimerTask() {
    		public void run() {
    			try {
    				Hotspot.hotspotLog("HotspotService", "Issuing WifiManager reconnect call");
    				mWm.reconnect();
    			} catch (Exception e) {
    				Hotspot.hotspotLog("HotspotService", "Exception issuing reconnect: " + e.toString());
    			} finally {
    				timer.cancel();
    				decrementOutstandingThreads("Reconnect");
    			}
    		}
    	}, 1000L);
    	incrementOutstandingThreads("Reconnect");
    }
    
    public void addToBlacklist(String ssid, String bssid) {
    	Hotspot.hotspotLog("HotspotService", "Warning: deprecated addToBlacklist(String,String) called");
    	addToBlacklist(new SSID(ssid), bssid);
    }
	
}
