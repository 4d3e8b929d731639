/*
 * Downloads hotspot profile changes from a remote profile endpoint as XML and applies them to the
 * local hotspot database as a scheduled task. execute checks passive mode, auto-connect, Wi-Fi
 * connectivity and signup, then calls doProfileUpdate, which takes the service's profile update
 * lock, opens the database, checks storage and calls getProfileUpdate one or more times.
 * getProfileUpdate sends a signed GET request, parses the reply with ProfileXMLHandler and applies
 * add, update, delete and trim operations in batches of up to ten, reopening the database for each
 * batch. The update id returned by the server is stored in the database so the next request starts
 * from it, and run time is accumulated in shared preferences.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HotspotProfileUpdateTask extends HotspotScheduler.HotspotSchedulableTask {
	
    private static final String TAG = "HotspotProfileUpdateTask";	
	
    public static final String TYPE = HotspotProfileUpdateTask.class.getName();

    private static final int INTIAL_PERIOD = 60;
    
    /**
     * Shared preferences key, in the "hotspotservice" file, holding the total milliseconds spent
     * in execute across all runs, including runs that were skipped.
     */
    public static final String ACCUMULATED_TIME = "hotspot-profileupdate-task-acc-time";
    
	/**
	 * Result of one request: count and total are copied from the XML handler after parsing, and id
	 * is the update id the next request should start from. count > 0 triggers applying profiles;
	 * total == 0 is handled as nothing to apply.
	 */
	private static class ProfileUpdate {
		String id; 
		int count;
		int total;
	}
	
	/**
	 * Builds the scheduler item from getNextScheduleTime, so creating a task reads the service and
	 * policy; without them the item gets INVALID_SCHEDULE_TIME.
	 */
	public HotspotProfileUpdateTask()
	{
		mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
	}
	
	public HotspotProfileUpdateTask(HotspotScheduler.HotspotSchedulerItem item) {
		super(item);
	}

	@Override
	public String getType() {
		return TYPE;
	} 

    /**
     * Each batch of this many profile entries runs in its own transaction with freshly prepared
     * statements and a freshly opened database.
     */
    public static final int MAX_PROFILES_PER_TRANSACTION = 10;
    
    /**
     * The incremental path asks for exactly one page: with max_profiles = 1000, the first pass
     * gets page_size = min(1000 - 0, 1000) = 1000, then curr_pos becomes 1000 and the loop ends.
     */
    public static final int PROFILE_PAGE_SIZE = 1000;
    
	/**
	 * Returns true on success or on a deliberate skip, and false on failure, which execute only
	 * logs. The finally block releases the lock and closes the database on every exit from the
	 * try, including the early returns.
	 */
	private boolean doProfileUpdate() {
		HotspotService service = HotspotService.getInstance();
		
		if (service == null) return false;
		
		// Skipping is reported as success, so execute still goes on to refresh the managed flags.
		if (service.passiveMode() || !service.autoConnectEnabled()) {
			Hotspot.hotspotLog(TAG, "Skip profile update for passive mode or curator disabled");
			return true;
		}
		
		boolean ok, count_only;
		String last_update_id;
		ProfileUpdate pu;
		HotspotDB p = null;
		
		try {
			service.doDbUpdateCheck();
			
			if (!service.acquireProfileUpdateLock()) {
				Hotspot.hotspotLog(TAG, "Failed to acquire profile update lock, aborting profile update");
				return false;
			}
			Hotspot.hotspotLog(TAG, "Acquired profile update lock");
			
			p = service.openHotspotDB(false, true);
			if (p != null) {
				// With the external database enabled, updates only run while the external copy is
				// in use and has space; otherwise internal space is checked.
				if (p.externalDbEnabled()) {
					if (p.usingExternal()) {
						if (!HotspotDB.isExternalSpaceAvailable(service, 0)) {
							Hotspot.hotspotLog(TAG, "Skip external profile update for lack of space");
		    				return true;
						}    				
					} else {
						Hotspot.hotspotLog(TAG, "Skip profile update for internal DB");
						return true;
					}
				} else {
					if (!HotspotDB.isInternalSpaceAvailable(service, 0)) {
						Hotspot.hotspotLog(TAG, "Skip internal profile update for lack of space");
						return true;
					}
				}
				
				// The stored id is sent as the start parameter, so the server returns only changes
				// after it.
				last_update_id = p.getLastUpdateId();
				// Initial database: one request for up to 100 personal profiles, then one for up
				// to 1000 dsnet profiles, both starting from the same stored id. The id kept at
				// the end comes from the dsnet request.
				if (p.getIsInitialDb()) {
					int max_profiles = 100, max_dsnet = 1000;
    				pu = getProfileUpdate(p, last_update_id, max_profiles, true, false);
    				if (pu == null) {
    					return false;
    				}
    				// An empty reply that still carries an id moves the stored id forward, so the
    				// next run does not repeat from the old point.
    				if (pu.total == 0 && pu.id != null) {
    					p.setLastUpdateId(pu.id);
    				}
    				// From here max_profiles and max_dsnet hold the totals the server reported,
    				// used only in the success log.
    				max_profiles = pu.total;
    				try {
	    				pu = getProfileUpdate(p, last_update_id, max_dsnet, false, true);
	    				if (pu == null) {
	    					return false;
	    				}
	    				max_dsnet = pu.total;
	    				// max_dsnet was just set to pu.total, so this reduces to total == 0 with
	    				// an id; the id is stored again below in any case.
	    				if (max_dsnet == 0 && pu.total == 0 && pu.id != null) {
	    					p.setLastUpdateId(pu.id);
	    				}
						if (pu.id == null) {
							Hotspot.hotspotLog(TAG, "Initial profile update failed");
	        				return false;
						} 
						p.setLastUpdateId(pu.id);
    				} catch (Exception e) {
    					Hotspot.hotspotLog(TAG, "Initial doProfileUpdate: exception: " + e);
    					return false;
    				}
					Hotspot.hotspotLog(TAG, "Successful initial database update (" + 
								pu.id + ") personalProfiles=" + max_profiles + " dsnetProfiles=" + max_dsnet);
									
				} else {
					// Incremental path: a personal request of up to 100, then one page of up to
					// PROFILE_PAGE_SIZE.
					int max_profiles = PROFILE_PAGE_SIZE, max_personal = 100;
					count_only = false;
					ok = true;
					Hotspot.hotspotLog(TAG, "Requesting profile update with max "+max_profiles+" total networks and max " + max_personal + " personal networks");			
					try {
						if (max_personal > 0) {
    						// The personal result is only logged and its id is not stored, so the
    						// page loop starts from the same last_update_id. A null result makes
    						// the pu.id access throw, which the catch below turns into ok = false.
    						pu = getProfileUpdate(p, last_update_id, max_personal, true, false);
    						Hotspot.hotspotLog(TAG, "Personal networks update id = " + pu.id);
						}
						
						for (int curr_pos = 0; curr_pos < max_profiles; curr_pos += PROFILE_PAGE_SIZE) {
							int page_size = (max_profiles - curr_pos) < PROFILE_PAGE_SIZE ? 
							                (max_profiles - curr_pos) : PROFILE_PAGE_SIZE;
							pu = getProfileUpdate(p, last_update_id, page_size, count_only, false);
							
							if (pu == null) {
								ok = false;
								break;
							} else if (pu.total == 0) {
        						if (pu.total == 0 && pu.id != null) {
        							p.setLastUpdateId(pu.id);
        						}
        						if (pu.id == null) {
        							Hotspot.hotspotLog(TAG, "Profile update failed");
        							ok = false;
        							break;
        						}
							} else if (pu.id == null) {
								Hotspot.hotspotLog(TAG, "Profile update failed");
								ok = false;
								break;
							} else {
								// Advancing last_update_id makes any next page start after this
								// one, and storing it at once keeps completed pages if a later
								// page fails.
								last_update_id = pu.id;
								/*
								 * update the database immediately
								 */
	        					p.setLastUpdateId(pu.id);        							
							}
							
							Hotspot.hotspotLog(TAG, "Successful database update (" + 
								pu.id + ") nprofiles=" + pu.total);						
						}
					} catch (Exception e) {
						ok = false;
						Hotspot.hotspotLog(TAG, "doProfileUpdate: exception " + e);
					}
					
					return ok;
				}
			} else {
				return false;
			}
		} catch (Throwable t) {
			// any other failure counts as a failed run
			Hotspot.hotspotLog(TAG, "doProfileUpdate: throwable " + t);
			Hotspot.hotspotLogStackTrace(TAG, t);
			return false;
		} finally {
			Hotspot.hotspotLog(TAG, "Releasing profile update lock");
			service.releaseProfileUpdateLock();
			// getProfileUpdate may already have closed the database, hence the isOpen check.
			if (p != null && p.isOpen()) {
				p.dbClose();
			} 
		}
		
		// Reached after a successful initial update, which does not return inside the try.
		return true;
	}
	
	/**
	 * A max of 0 asks only for counts; nothing is written, because the apply block requires
	 * nprofiles > 0.
	 */
	private ProfileUpdate getProfileCount(HotspotDB p, String id, boolean personal, boolean dsnet) {
		return getProfileUpdate(p, id, 0, personal, dsnet);
	}
	
	/**
	 * Returns null when the service is missing, the stream is null, any exception is thrown or a
	 * database write fails; otherwise returns the parsed counts and id.
	 */
	private ProfileUpdate getProfileUpdate(HotspotDB p, String id, int nprofiles, 
			                               boolean personal, boolean dsnet) {
		HttpURLConnection connection = null;
		InputStream data = null;
		ProfileUpdate pu = null;
		long startTime = System.currentTimeMillis();
		
		HotspotService service = HotspotService.getInstance();
		if (service == null) return null;
		
		// String concatenation turns a null id into the text "null" in the start parameter.
		String url = "https://dapi."+ service.getString(R.string.ds_devapi_endpoint) +
				"/profile?version=2&start="+id+"&max="+nprofiles+"&ewfn="+service.getEWFNCPID();
	
		if (personal) {
			url += "&personal=1";
		}
		
		if (dsnet) {
            url += "&dsnet=1";
        }
		
		if (nprofiles != 0) {
			Hotspot.hotspotLog(TAG, "Profile update " + url);
		} else {
			Hotspot.hotspotLog(TAG, "Profile update [getting count only] " + url);
		}
		
		boolean database_error = false;
		
		SQLiteStatement psstmt_addProfile = null, psstmt_updateProfile = null,
				psstmt_deleteProfile = null;		
		
		ProfileXMLHandler xh = new ProfileXMLHandler();
	
		try {
			Hotspot hotspot = service.getHotspot();
            URL requrl = new URL(url);
			// Only a 5000 ms connect timeout is set; the request carries the hotspot signature,
			// UUID, version and user agent as headers.
			connection = (HttpURLConnection) requrl.openConnection();
	        connection.setAllowUserInteraction(false);
	        connection.setInstanceFollowRedirects(true);
	        connection.setConnectTimeout(5000);
	        connection.setRequestMethod("GET");
	        
	        connection.setRequestProperty("X-DS-SIGNATURE",hotspot.hotspotGetSig());
			connection.setRequestProperty("X-DS-UUID",hotspot.hotspotUuid());
			connection.setRequestProperty("X-DS-VERSION",Hotspot.hotspotVersion());
			connection.setRequestProperty("User-Agent",hotspot.hotspotGetUserAgent());
			
	        connection.setDoInput(true);

	        Hotspot.hotspotLog(TAG, 4, "Executing GET request for "+ requrl);
	        data = connection.getInputStream();
	        if (data == null) {
	        	Hotspot.hotspotLog(TAG, "Profile update web request failed");
	        	return null;
	        }
	        // Parse the input
	        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

	        xh.clear();
	        xr.setContentHandler(xh);

	        // Parse the resulting XML data
	        InputSource isrc = new InputSource(data);
	        xr.parse(isrc);
	        // The whole reply is parsed before any database work, so a parse error leaves the
	        // database untouched.
	        pu = new ProfileUpdate();
	        pu.count = xh.getmProfileCount();
	        pu.total = xh.getmProfileTotal();
	        pu.id = xh.getmProfileUpdateId();
	        
	        long now = System.currentTimeMillis();
	        long requestTimeDuration = now - startTime;
	        
	        Hotspot.hotspotLog(TAG, String.format("profile update network request duration: %d secs", 
	        		requestTimeDuration / 1000));
	        
	        // Resetting startTime makes the later log measure only database processing.
	        startTime = now;
            
	        if (nprofiles > 0 && pu.count > 0) {
	        	ArrayList<HotspotProfile> profiles = xh.getData();
	        	if (profiles != null) {
	        		
	        		int profiles_in_transaction = 0;
	        		
	        		for (HotspotProfile prof : profiles) {
	        			
	        			// Start of a batch: any leftover statements and the open database are
	        			// closed, the database is reopened read-write, the three statements are
	        			// prepared and a transaction begins with the counter set to ten.
	        			if (profiles_in_transaction == 0) {
    						
	        				if (p == null) {
    							Hotspot.hotspotLog(TAG, 
    									String.format("null database"));
    							database_error = true;
    							break;
    						}
	        				if (p.isOpen()) {
	        					if (psstmt_addProfile != null) {
	        						psstmt_addProfile.close();
	        					}
	        					if (psstmt_updateProfile != null) {
	        						psstmt_updateProfile.close();
	        					}
	        					if (psstmt_deleteProfile != null) {
	        						psstmt_deleteProfile.close();
	        					}
	        					
	        					p.dbClose();
	        				}
	        				if (!p.dbOpen(SQLiteDatabase.OPEN_READWRITE)) {
	        					database_error = true;
	        					break;
	        				}
	        				psstmt_addProfile = p.createAddProfileSqlStatement();
							psstmt_updateProfile = p.createUpdateProfileSqlStatement();
							psstmt_deleteProfile = p.createDeleteProfileSqlStatement();
							
	        				// start the transaction
							profiles_in_transaction = MAX_PROFILES_PER_TRANSACTION;
							p.transStart();
	        			}
	        			
	        			// op 1: add or update
	        			if (prof.op == 1) {

	        				// Op 1 adds the profile when no row exists for its ssid and cpid, and
	        				// updates it otherwise.
	        				if (!p.profileExists(prof.ssid, prof.cpid)) {
	        					
		        				if (!p.addProfile(psstmt_addProfile, prof.ssid, prof.priority, prof.wildcard, 
		        									prof.psk, prof.wepkey, prof.cpid)) {
		        					Hotspot.hotspotLog(TAG, 
		        								String.format("add profile failed: %s",
		        								prof.ssid));
		        					database_error = true;
		        					break;
		        				}
		        			} else {
		        				if (!p.updateProfile(psstmt_updateProfile, prof.ssid, prof.priority, prof.wildcard, 
		        							prof.psk, prof.wepkey, prof.cpid)) {
		        					Hotspot.hotspotLog(TAG, 
            								String.format("update profile failed: %s",
		        								prof.ssid));
		        					database_error = true;
		        					break;
		        				}
		        			}
	        			// op 2: delete
	        			} else if (prof.op == 2) {
	        				
	        				// Op 2 with a nonzero cpid equal to the policy's "ewfn-cpid" and no
	        				// ssid trims the preferred list and deletes every profile for that
	        				// cpid; with an ssid, only that profile is deleted and its network
	        				// removed.
	        				HotspotPolicy policy = HotspotService.getInstance().getHotspotPolicy();
	        				
	        				if ((prof.cpid != 0) && (prof.cpid == policy.getValueInteger("ewfn-cpid")) && (prof.ssid == null)) {
	        					
	        					service.trimPreferredList(-1, true);
	        					
	        					if (!p.deleteProfile(null, prof.cpid)) {
	        						Hotspot.hotspotLog(TAG, 
	        								String.format("delete profile failed: %d",
	        								prof.cpid));
	        						database_error = true;
	        						break;
	        					}
	        				} else if (prof.ssid != null) {
	        					
	        					if (!p.deleteProfile(psstmt_deleteProfile, prof.ssid, prof.cpid)) {
	        						Hotspot.hotspotLog(TAG, 
	        								String.format("delete profile failed: %s, %d",
	        								prof.ssid, prof.cpid));
	        						database_error = true;
	        						break;
	        					}

	        					// remove the network from preferred networks 
	        					if (prof.ssid.endsWith("%")) {
	        						// trim the trailing %
	        						String ssidString = prof.ssid.substring(0, prof.ssid.length() - 1);
	        						service.removeNetwork(new SSID(ssidString), prof.psk != null || prof.wepkey != null, true);
	        					} else {
	        						service.removeNetwork(new SSID(prof.ssid), prof.psk != null || prof.wepkey != null);
	        					}
	        				}
	        			// op 3: trim the preferred list
	        			} else if (prof.op == 3) {
	        				
	        				// update the reference time for pref list
	        				service.trimPreferredList(-1, true);
	        			}

	        			profiles_in_transaction--;
	        			
	        			// The batch commits only when no error was flagged here or by the
	        			// database; otherwise transEnd without transSuccessful rolls it back. The
	        			// database is closed after every full batch, e.g. 23 entries give batches
	        			// of 10, 10 and 3.
	        			if (profiles_in_transaction == 0) {
	        				if (!database_error && !p.errors()) {
    							p.transSuccessful();
    						}
    						p.transEnd();
    						
	        				if (psstmt_addProfile != null) {
	        					psstmt_addProfile.close();
        						psstmt_addProfile = null;
        					}
        					if (psstmt_updateProfile != null) {
        						psstmt_updateProfile.close();
        						psstmt_updateProfile = null;
        					}
        					if (psstmt_deleteProfile != null) {
        						psstmt_deleteProfile.close();
        						psstmt_deleteProfile = null;
        					}
        					
        					p.dbClose();
	        			}
	        		}

	        		// Ends a short final batch, or a batch left open by a break, which rolls back
	        		// because database_error is set.
	        		if (p.isOpen() && p.inTransaction()) {
						if (!database_error && !p.errors()) {
							p.transSuccessful();
						}
						p.transEnd();
					}
	        	}
	        }   
		} catch (Exception e) {
			
			pu = null;
			Hotspot.hotspotLog(TAG, "Exception in getProfileUpdate " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
		} finally {
			if (data != null) {
				try {
					data.close();
				} catch (IOException ioe) {
					Hotspot.hotspotLog(TAG, "Failed to close profile update stream " + ioe);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
	        // Also runs after an exception, so any open transaction is ended and the statements
	        // and database are closed before returning.
	        if (nprofiles > 0 && p != null && p.isOpen()) {
				if (p.inTransaction()) {
					if (!database_error && !p.errors()) {
						p.transSuccessful();
					}
					p.transEnd();
				}
        		if (psstmt_addProfile != null) {
        			psstmt_addProfile.close();
    			}
    			if (psstmt_updateProfile != null) {
    				psstmt_updateProfile.close();
    			}
    			if (psstmt_deleteProfile != null) {
    				psstmt_deleteProfile.close();
    			}
    			p.dbClose();
			}
		}
		
        if (pu != null && pu.count > 0) {
        	long databaseTimeDuration = System.currentTimeMillis() - startTime;
        	Hotspot.hotspotLog(TAG, String.format("profile update database processing duration: %d secs",
        			databaseTimeDuration / 1000));
        }
        
        // A database error discards the parsed result, so callers treat the request as failed and
        // store no id.
        return (database_error == true) ? null : pu;
	}
	
	@Override
	public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
		return null;
	}

	@Override
	public long getNextScheduleTime() {
		HotspotService service = HotspotService.getInstance();
		if (service == null) { 
			Hotspot.hotspotLog(TAG, "null context");
			return INVALID_SCHEDULE_TIME;
		}
		
		HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
		if (hotspotPolicy == null) { 
			Hotspot.hotspotLog(TAG, "null policy");
			return INVALID_SCHEDULE_TIME;
		}
		
		// The interval is fixed at one minute after the base schedule time, e.g. a base of
		// 1,000,000 ms gives 1,060,000; the policy is only checked for null.
		int millisecToNextSchedule = 60000;
		
		if (millisecToNextSchedule <= 0) {
			Hotspot.hotspotLog(TAG, "invalid interval");
		} else {
			long scheduleTime = getBaseScheduleTime() + millisecToNextSchedule;
			Hotspot.hotspotLog(TAG, "next scheduled time: " + scheduleTime);
			return scheduleTime;
		}
		
		return INVALID_SCHEDULE_TIME;
	}

	@Override
	public int priority() {
		// The task asks the scheduler for exclusive priority.
		return EXCLUSIVE_PRIORITY;
	}

	@Override
	public void execute() {
		long currts = System.currentTimeMillis();
		long now, timeused;
		
		Hotspot.hotspotLog(TAG, "called execute for " + TYPE);
		
		try {
			HotspotService service = HotspotService.getInstance();
			
			// The running-task entry is removed in the inner finally, so skipped and failed runs
			// are unregistered too. A null service throws here and is only logged by the outer
			// catch.
			HotspotScheduler scheduler = service.getHotspotScheduler();
			scheduler.addRunningTask(TYPE);
			
			try {
				if (service.passiveMode() || !service.autoConnectEnabled()) {
					Hotspot.hotspotLog(TAG, "Skip profile update for passive mode or curator disabled");
					return;
				}
				
				if (!CoreUtils.isWifiConnected(service, null)) {
					Hotspot.hotspotLog(TAG, "Skip profile update, not connected to wifi network");
					return;
				}
				
				// Profiles are only fetched once signup is complete.
				if (HotspotService.isSignupComplete(service)) {
					if (!doProfileUpdate()) {
						Hotspot.hotspotLog(TAG, "profile update failed");
					} else {
						Hotspot.hotspotLog(TAG, "profile update succeeded");
						// re-populate the managed network list.
						ScanList sl = new ScanList();
						sl.updateManagedFlags();
					}
				} else {
					Hotspot.hotspotLog(TAG, "client is not registered skipping profile update");
				}
				
			} catch (Throwable t) {
				/* catch everything that the thread may throw */
				Hotspot.hotspotLog(TAG, "Throwable in profile update thread: " + t.toString());
				Hotspot.hotspotLogStackTrace(TAG, t);
			} finally {
				now = System.currentTimeMillis();
				// Adds this run's elapsed milliseconds to the stored total, e.g. 5000 stored plus
				// a 1200 ms run gives 6200.
				timeused = getAccumulatedTime();
		       	setAccumulatedTime(timeused + (now - currts));
				scheduler.removeRunningTask(TYPE);
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in execute: " + e.toString());
		} 
	}

	/**
	 * Schedules a run only while Wi-Fi is connected and no item of this type is already queued; a
	 * throwaway task computes the time.
	 */
	public static void scheduleIfNecessary() {
		if (!CoreUtils.isWifiConnected(HotspotService.getInstance().getContext(), null)) {
			Hotspot.hotspotLog(TAG, "Skip scheduling profile update, not connected to wifi network");
			return;
		}

		try {
			HotspotService service = HotspotService.getInstance();
			HotspotScheduler scheduler = service.getHotspotScheduler();
			
			/* check if this item is already scheduled to run */
			if (!scheduler.scheduleItemExists(TYPE)) {
				/* 
				 * check when to schedule profile update 
				 */
				HotspotProfileUpdateTask t = new HotspotProfileUpdateTask();
				long scheduleTime = t.getNextScheduleTime();

				if (scheduleTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
					
					// The item is scheduled by type at the computed time; an invalid time is
					// logged and nothing is scheduled.
					scheduler.rescheduleItem(TYPE, scheduleTime);
					
					Hotspot.hotspotLog(TAG, "scheduling HotspotProfileUpdateTask for " + new Date(scheduleTime) );
				} else {
					Hotspot.hotspotLog(TAG, "invalidate schedule time for HotspotProfileUpdateTask");
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in scheduleIfNecessary: " + e.toString());
		}
	}
	
    /**
     * commit writes synchronously; nothing is stored when the service is missing.
     */
    public static void setAccumulatedTime(long time) {
        HotspotService service = HotspotService.getInstance();
        if (service != null) {
            SharedPreferences pref = 
                service.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefedit = pref.edit();
            prefedit.putLong(ACCUMULATED_TIME, time);
            prefedit.commit();
        }        
    }    
    
    /**
     * Returns 0 when the service is missing or the key has never been written.
     */
    public static long getAccumulatedTime() {
        HotspotService service = HotspotService.getInstance();
        long time = 0;
        if (service != null) {
            SharedPreferences pref = 
                service.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
            time = pref.getLong(ACCUMULATED_TIME, 0);
        }    
        return time;
    }
}
