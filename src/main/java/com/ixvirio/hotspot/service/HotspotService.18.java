package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.core.TrafficStats;

public class HotspotService extends Service {

	private static Context mContext = null;

	private static HotspotService mServiceContext = null;

	private int EWFN_CPID;

	private Hotspot mHotspot = null;

	private HotspotConnectionHistory mHotspotConnectionHistory = null;

	private HotspotRadioControl mHotspotRadioControl = null;

	private WiFiManager mWm = null;

	private HotspotStatistics mHotspotStatistics = null;

	private IntelligentNetworkManager mIntelligentNetworkManager = null;

	private HotspotQoE.WifiQoEOverride mWifiQoEOverride = null;

	public boolean mEulaNoticeDisplayed = false;

	private HotspotOftSeenStore mOftSeenStore = null;

	private long mAliveCheckStart = 0;

	private HotspotPolicy mHotspotPolicy = null;

	HotspotMQueue mMq = null;

	/**
	 * Receives the hotspot's local broadcasts and moves each intent onto mMq, so the work runs
	 * from the queue rather than on the delivering thread.
	 */
	private class HotspotBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The counter is raised before the intent is queued; DEVICE_PROPERTIES_UPDATE
				// lowers a separate "Hotspot Register (Update)" count once its result arrives.
				incrementOutstandingThreads("ON_RECEIVE_MSG");
				HotspotMQueue.HotspotMQueueMsg msg = new HotspotMQueue.HotspotMQueueMsg();
				msg.obj = intent;
				msg.what = 1;
				mMq.enqueue(msg);
			} catch (Exception e) {
				Hotspot.hotspotLog("HotspotService",
						"Exception trying to queue intent in HotspotBroadcastReceiver.onReceive()");
			}
		}

		private void handleIntent(Context context, Intent intent) {
			// Catches every exception so one bad intent is logged and does not end the processing.
			try {
				Hotspot.hotspotLog("HotspotService", "recieved intent:" + intent.getAction());
				processIntent(context, intent);
			} catch (Exception e) {
				Hotspot.hotspotLog("HotspotService",
						"Exception trying to process intent in HotspotBroadcastReceiver.onReceive()");
				Hotspot.hotspotLogStackTrace("HotspotService", e);
			}
		}

		@SuppressLint("CommitPrefEdits")
		private void processIntent(Context context, Intent intent) {
			String intentPackage = intent.getPackage(); /* Is Intent meant for
														 * our package?
														 */
			if (!intent.getAction().equals(Intent.ACTION_SCREEN_ON) &&
					((intentPackage == null) || !intentPackage.equals(context.getPackageName()))) {
				/* If not meant for our package, return. */
				Hotspot.hotspotLog("HotspotService",
						String.format("HotspotBroadcastReceiver: foreign intent (%s), returning",
								intent.getAction()));
				return;
			}
			String action = intent.getAction();
			HotspotService hotspotservice = getInstance();
			if (hotspotservice != null) {
				int T_CState = hotspotservice.getGlobalTCState();
				Hotspot.hotspotLog("HotspotService", "process Intent T&C State=" + T_CState);
				// The EULA is shown only while T&C are not accepted and the notice has not been
				// shown; with no service instance this check is skipped.
				if (!hotspotservice.getGlobalTCAccepted() && !hotspotservice.mEulaNoticeDisplayed) {
					HotspotNotificationManager.getInstance().showGlobalEULA();
				}
			}
			// The aggregate report check runs for every accepted intent, before the action is
			// dispatched.
			if (handleAggregateReport()) {
				hotspotAggregateReport();
			}
			Hotspot.hotspotLog("HotspotService", "Received: " + action);

			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				Hotspot.hotspotLog("HotspotService", "Received Screen ON");
				runSchedulerNow(true);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_STARTED")) {
				// Login, logout and alive states use codes 0 to 11; network health-check states
				// use 100 to 102.
				handleHotspotState(0, intent);
			} else if (action.equals("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_STARTED")) {
				handleHotspotState(100, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_FAILED")) {
				handleHotspotState(1, intent);
			} else if (action.equals("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_FAILED")) {
				handleHotspotState(101, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_NO_ACCOUNT")) {
				handleHotspotState(2, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_NONE_REQUIRED")) {
				handleHotspotState(3, intent);
			} else if (action
					.equals("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_SUCCESSFUL")) {
				handleHotspotState(102, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_NEED_TC_ACCEPT")) {
				handleHotspotState(11, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGIN_SUCCESSFUL")) {
				handleHotspotState(4, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGOUT_FAILED")) {
				handleHotspotState(5, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGOUT_STARTED")) {
				handleHotspotState(6, intent);
			} else if (action.equals("com.ixvirio.hotspot.LOGOUT_COMPLETED")) {
				handleHotspotState(7, intent);
			} else if (action.equals("com.ixvirio.hotspot.ALIVE")) {
				handleHotspotState(8, intent);
			} else if (action.equals("com.ixvirio.hotspot.NOT_ALIVE")) {
				handleHotspotState(9, intent);
			} else if (action.equals("com.ixvirio.hotspot.ALIVE_STARTED")) {
				handleHotspotState(10, intent);
			} else if (action.equals("com.ixvirio.hotspot.SERVER_REGISTER_NOTIFY")) {
				setSignupComplete(false);
				SharedPreferences sp = mContext.getSharedPreferences("hotspot", 0);
				SharedPreferences.Editor spe = sp.edit();
				// device-id is cleared and committed synchronously before the registration state
				// becomes "unknown".
				saveString(spe, "device-id", null);
				spe.commit();
				registrationStateChanged("unknown", false);
			} else if (action.equals("com.ixvirio.hotspot.REGISTRATION_CHANGE")) {
				String registered = intent
						.getStringExtra("registered");
				Hotspot.hotspotLog("HotspotService", "Registration state: " + registered);

				// The "registered" extra may be absent, in which case null is passed on. The alive
				// check timer restarts only after the new state is applied.
				registrationStateChanged(registered, true);
				mAliveCheckStart = System.currentTimeMillis();
			} else if (action.equals("com.ixvirio.hotspot.SOFTWARE_UPDATE")) {
				int icon = R.drawable.ds_status_alert;
				HotspotNotificationManager.getInstance().displayUpdateNotification(icon, intent);
			} else if (action.equals("com.ixvirio.hotspot.CONFIG_UPDATE")) {
				handlePolicyUpdates(context, intent);
			} else if (action.equals("com.ixvirio.hotspot.DEVICE_PROPERTIES_UPDATE")) {
				boolean success = intent.getBooleanExtra("success", false);
				if (success) {
					Hotspot.hotspotLog("HotspotService", Log.INFO, "Successful device properties update.  Clearing update flag.");
					// The update flag is cleared only on success, so a failed update stays
					// pending.
					setDevicePropertiesNeedUpdate(context, false);
				} else {
					Hotspot.hotspotLog("HotspotService", Log.INFO, "Device properties update failed; will try again later");
				}
				decrementOutstandingThreads("Hotspot Register (Update)");
			}
		}

		private void handlePolicyUpdates(Context context, Intent intent) {
			mHotspotPolicy.reloadPolicy();
			Hotspot.CoreConfiguration config = initializeCoreConfig();
			mHotspot.reloadHotspotPolicy(config);
			mLowCostMode.refreshPolicy(mHotspotPolicy);
			try {
				Hotspot.hotspotLog("HotspotService", "NEW CONFIG: " + mHotspotPolicy.toString());
				// The policy was reloaded above, so from here on mHotspotPolicy holds the new
				// values and oldPolicy the previous ones; most steps below act only when a key
				// differs between the two.
				HotspotPolicy oldPolicy = new HotspotPolicy(mContext, true);
				Hotspot.hotspotLog("HotspotService", "OLD CONFIG: " + oldPolicy.toString());

				// setup our traffic stats mobile interfaces
				TrafficStats.setMobileInterfaces(mHotspotPolicy.getValueString("mobile-interfaces"));
				TrafficStats.setAllStatsPolicies(mHotspotPolicy
						.getDictOfDicts("traffic-stats"));
				
				int new_cpid = mHotspotPolicy.getValueInteger("ewfn-cpid");
				if (new_cpid != EWFN_CPID) {
					EWFN_CPID = new_cpid;
					// EWFN_CPID is assigned before cpidChanged() is asked, so the CPID change is
					// handled only when the policy value differs and cpidChanged() also reports a
					// change.
					if (cpidChanged()) {
						handleCpidChange();
					}
				}
				if (mHotspotConnectionHistory != null) {
					int newcap = mHotspotPolicy.getValueInteger("connection-history-capacity");
					// A capacity of zero or below is ignored and the current capacity kept.
					if (newcap > 0) {
						if (mHotspotConnectionHistory.getCapacity() != newcap) {
							mHotspotConnectionHistory.setCapacity(newcap);
						}
					}
				}

				mWifiQoEOverride.updatePolicy();

				mIntelligentNetworkManager.updatePolicy();
				HotspotNotificationManager nmgr = HotspotNotificationManager
						.getInstance();

				if (nmgr.notificationsEnabled() == false) {
					nmgr.hideNotification(true);
				}

				if (mHotspotPolicy.getValueBoolean("network-throughput-test-enabled")) {
					mHotspotStatistics.scheduleThroughputTest();
				} else {
					mHotspotStatistics.cancelThroughputTest();
				}

				// With location history enabled but no location permission, connection history is
				// left unchanged.
				if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled() && haveLocationPermission() == true) {
					if (mHotspotConnectionHistory == null) {
						Hotspot.hotspotLog("HotspotService", "enabling HotspotConnectionHistory");
						mHotspotConnectionHistory = new HotspotConnectionHistory(
								mHotspotPolicy.getValueInteger("connection-history-capacity"),
								mHotspotPolicy.getValueInteger("connection-history-capacity"),
								false, false, Hotspot.deviceId());
						if (cvnDisabled())
							handleConnectionHistoryConnectionStateChange(null);

					} else if (mHotspotConnectionHistory.isDisabled()) {
						mHotspotConnectionHistory.reopen(false);
						mHotspotConnectionHistory.setDisabled(false);
					}
				} else if (mHotspotRadioControl.isRadioControlLocationHistoryEnabled() == false) {
					if (mHotspotConnectionHistory!= null) {
						mHotspotConnectionHistory.setDisabled(true);
						mHotspotConnectionHistory.removeDatabase();
					} else {
						HotspotConnectionHistory.removeDatabase(mServiceContext);
					}
				}

				if (oldPolicy.getValueInteger("max-grey-shade") != mHotspotPolicy
						.getValueInteger("max-grey-shade")) {
					mHotspot.hotspotSetMaxGreyShade(mHotspotPolicy
							.getValueInteger("max-grey-shade"));
					Hotspot.hotspotLog("HotspotService",
							"Grey shade from server changed - clear permanent blacklist");
					// A new maximum grey shade invalidates earlier results, so T&C state and the
					// permanent blacklist are cleared.
					clearTCState();
					getScanList().clearBlacklist();
				}

				if (oldPolicy.getValueInteger("passive") != mHotspotPolicy
						.getValueInteger("passive")) {
					// update of the passive mode parameter
					int configmode = mHotspotPolicy.getValueInteger("passive");
					boolean mode;
					boolean passiveModeDefault= context.getResources().getBoolean
							(R.bool.ds_passive_mode_default);

					if (configmode < 0) {
						//Config doesn't decide, use resource default
						mode = passiveModeDefault;
					} else if (configmode > 0) {
						//Config says activate passive mode (override resource default)
						mode = true;
					} else {
						//Config says don't activate passive mode (override resource default)
						mode = false;
					}

					setPassiveMode(mode);

					Hotspot.hotspotLog("HotspotService", "X-Radio Passive mode changed to: " + mode);
					HotspotNotificationManager hnm = HotspotNotificationManager.getInstance();

					if (mode) {
						// clean all the running actions
						mOftSeenStore.reset();
						trimPreferredList(-1, true);
						cancelQosTest();
						hnm.hideNotification(true);
						hnm.hideTCNotification();
						hnm.hidePostLoginNotification();
						updateUI(oldPolicy);
					} else {
						hnm.showNotification();
						updateUI(oldPolicy);
						if (!mLowCostMode.getOneQosPerSessionEnabled()) {
							activeQosTest();
						}
					}

					// Radio control is always set to the opposite of the new passive mode.
					mHotspotRadioControl.turnRadioControl(!mode);
				}

				if ((oldPolicy.getValueBoolean("cvn-disabled") != mHotspotPolicy
						.getValueBoolean("cvn-disabled"))) {

					// update of the CVN disabled flag
					boolean newMode = mHotspotPolicy.getValueBoolean("cvn-disabled");

					if (!newMode) {
						// product policy doesn't disable CVN but maybe we are in passive mode

						if (mHotspotPolicy.getValueInteger("passive") > 0) {
							newMode = true;
						}
					}

					if (newMode) {
						// CVN is turned off..delete all the credentials

						trimPreferredList(-1, true);
						Hotspot.hotspotLog("HotspotService", "CVN now disabled by policy");

						updateUI(oldPolicy);
						SharedPreferences prefs = getSharedPreferences("hotspotservice", 0);
						// Credentials are deleted for the CPID saved in preferences, falling back
						// to the current EWFN_CPID when none is saved.
						mHotspot.hotspotCredentialDelete((int) prefs.getInt("cpid", EWFN_CPID));

					} else {
						Hotspot.hotspotLog("HotspotService", "CVN now enabled by policy");
						updateUI(oldPolicy);
						updateSliderPolicy();
						if (!mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, false)) {
							Hotspot.hotspotLog("HotspotService", "enableEasywifiForAccount failure");
							// This return leaves the whole method, so when enabling the account
							// fails the RSSI, radio control, partner network, SafetyNet,
							// credential and blackhole steps are skipped, and so are the carrier
							// check and the receiver re-registration that follow the try block.
							return;
						}
					}
				}

				if ((oldPolicy.getValueInteger("rssi-limit-min") != mHotspotPolicy.getValueInteger("rssi-limit-min"))
						|| (oldPolicy.getValueInteger("rssi-limit-max") != mHotspotPolicy.getValueInteger("rssi-limit-max"))) {

					// Both limits are sent again when either one changes.
					mHotspotRadioControl.setRssiRange(mHotspotPolicy.getValueInteger("rssi-limit-min"),
							mHotspotPolicy.getValueInteger("rssi-limit-max"));

					Hotspot.hotspotLog("HotspotService", "mRssiMin/mRssiMax changed: min is "
							+ mHotspotRadioControl.getRssiMin() + " max is " + mHotspotRadioControl.getRssiMax());
				}

				if (oldPolicy.getValueInteger("radio-control-policy-poll-period") != mHotspotPolicy.getValueInteger("radio-control-policy-poll-period")) {
					// update of the radio-control-policy-poll-period
					if ((mWm.isWifiEnabled() == false) && (mHotspotRadioControl.isRadioControlPeriodicCheckEnabled() == true)) {
						mHotspotRadioControl.schedulePeriodicRadioControlCheck();
					}
				}

				if (oldPolicy.getValueInteger("radio-control-enable-disable") != mHotspotPolicy.getValueInteger("radio-control-enable-disable")) {
					// update of radio-control-enable-disable policy parameter
					if (mHotspotPolicy.getValueInteger("radio-control-enable-disable") == 0) {
						// disable radio control
						if (mHotspotRadioControl.isRadioControlOn() == true) {
							// turn radio control off
							mHotspotRadioControl.turnRadioControl(false);
						}
					} else {
						// enable radio control if it is off
						if (mHotspotRadioControl.isRadioControlOn() == false)
							mHotspotRadioControl.turnRadioControl(true);
					}
				}

				String pold = oldPolicy.getValueString("preferred-partners-networks");
				String pnew = mHotspotPolicy.getValueString("preferred-partners-networks");
				// SSIDs are split on commas and compared exactly, without trimming each entry. Old
				// "A,B,C" and new "A,C" remove only B. A null new list removes every old entry,
				// and a null old list removes nothing.
				if ((pold != null) && (pnew != null)) {
					if (!pold.equals(pnew)) {
						String[] oldssids = pold.trim().split(",");
						String[] newssids = pnew.trim().split(",");
						for (String ossid : oldssids) {
							boolean found = false;
							for (String nssid : newssids) {
								if (nssid.equals(ossid)) {
									found = true;
									break;
								}
							}
							if (!found) {
								Hotspot.hotspotLog("HotspotService",
										"removed from partner preferred networks " + ossid);
								removeNetwork(new SSID(ossid), false);
							}
						}
					}
				} else if (pold != null) {
					String[] oldssids = pold.trim().split(",");
					for (String ossid : oldssids) {
						Hotspot.hotspotLog("HotspotService", "removed from partner preferred networks "
								+ ossid);
						removeNetwork(new SSID(ossid), false);
					}
				}

				updateUI(oldPolicy);

				// If SafetyNet is newly enabled, request a VPN registration (start VPN)
				boolean enabledOld = oldPolicy.getValueBoolean("safetynet-enabled");
				boolean enabledNew = mHotspotPolicy.getValueBoolean("safetynet-enabled");
				// VPN registration starts only when SafetyNet goes from disabled to enabled and no
				// registration exists yet.
				if ( enabledNew && (enabledNew != enabledOld) && !getVpnRegistered() ) {
					initVPNController();
					Hotspot.hotspotLog("HotspotService", "VPN: SafetyNet switched on by new policy - registering for VPN  ");
					registerForVpn();
				}
				
				HotspotAutoCredentialHandler.getInstance().handlePolicyChange(oldPolicy);
				Blackhole.getInstance().updatePolicy();

			} catch (Exception e) {
				// A failure anywhere in the try block is logged, and the carrier check below still
				// runs.
				Hotspot.hotspotLog("HotspotService", "update config error: " + e.toString());
				Hotspot.hotspotLogStackTrace("HotspotService", e);
			}

			// when the properties have changed then this could impact the carrier
			// so recheck the valid state of this carrier for the features/configs
			// that were just updated
            boolean cvn_enabled_after_update = HotspotRadioControl.isCarrierAllowed(mContext);

            if (cvn_enabled_after_update == false) {
                // hide all notifications
                HotspotNotificationManager.getInstance().hideNotification(true);
                HotspotNotificationManager.getInstance().hideTCNotification();
                HotspotNotificationManager.getInstance().hidePostLoginNotification();

                // Need to broadcast that policy disables CVN because of carrier
                Intent newIntent = new Intent("com.ixvirio.hotspot.HotspotService.InvalidCarrier");
                // The broadcast is limited to our own package.
                newIntent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(newIntent);
            } else {
				try {
					doDbUpdateCheck();
				} catch (Exception e) {
					Hotspot.hotspotLogStackTrace("HotspotService", e);
				}
                // re-register this receiver
                unregister();
                register();
            }

		}

		/**
		 * These actions must match the branches in processIntent. SCREEN_ON is not in this filter,
		 * so this registration never delivers it.
		 */
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.ixvirio.hotspot.LOGIN_STARTED");
			filter.addAction("com.ixvirio.hotspot.LOGIN_FAILED");
			filter.addAction("com.ixvirio.hotspot.LOGIN_NO_ACCOUNT");
			filter.addAction("com.ixvirio.hotspot.LOGIN_NONE_REQUIRED");
			filter.addAction("com.ixvirio.hotspot.LOGIN_SUCCESSFUL");
			filter.addAction("com.ixvirio.hotspot.LOGIN_NEED_TC_ACCEPT");
			filter.addAction("com.ixvirio.hotspot.LOGOUT_FAILED");
			filter.addAction("com.ixvirio.hotspot.LOGOUT_STARTED");
			filter.addAction("com.ixvirio.hotspot.LOGOUT_COMPLETED");
			filter.addAction("com.ixvirio.hotspot.ALIVE");
			filter.addAction("com.ixvirio.hotspot.NOT_ALIVE");
			filter.addAction("com.ixvirio.hotspot.ALIVE_STARTED");
			filter.addAction("com.ixvirio.hotspot.REGISTRATION_CHANGE");
			filter.addAction("com.ixvirio.hotspot.SERVER_REGISTER_NOTIFY");
			filter.addAction("com.ixvirio.hotspot.SOFTWARE_UPDATE");
			filter.addAction("com.ixvirio.hotspot.CONFIG_UPDATE");
			filter.addAction("com.ixvirio.hotspot.DEVICE_PROPERTIES_UPDATE");
            filter.addAction("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_STARTED");
            filter.addAction("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_FAILED");
            filter.addAction("com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_SUCCESSFUL");

			LocalBroadcastManager bman = LocalBroadcastManager.getInstance(mContext);
			bman.registerReceiver(this, filter);
		}

		public void unregister() {
			LocalBroadcastManager bman = LocalBroadcastManager.getInstance(mContext);
			bman.unregisterReceiver(this);
		}
	}

	private LowCostMode mLowCostMode = null;

}
