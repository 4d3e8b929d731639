package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.TrafficStats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs scheduler items whose time has come, each on its own thread, and keeps the schedule in a
 * file so it survives a restart. Items are keyed by type, so at most one of each type is scheduled
 * at a time.
 */
public class HotspotScheduler {

	private static final String TAG = "HotspotScheduler";

	private static final String SCHEDULER_FILENAME = "scheduler.data";
	
	private static final String NEXT_RUN_TIME_PREF = "HOTSPOTSCHEDULER_NEXT_RUN_TIME";
	
	private static final String PREV_RUN_TIME_PREF = "HOTSPOTSCHEDULER_PREV_RUN_TIME";
	
	private static final String FIELD_NULL_VALUE = "<null>";
	private static final String PARAMETER_DELIMITER = ":::222:::";
	private static final String FIELD_DELIMITER = ":::111:::";

	//
	// this covers the case where scheduler events are slightly behind schedule
	//
	private static final int NEXT_RUN_TIME_DELTA = 6 * 1000;
	
	//
	// allowed drift before the device clock is considered to have
	// moved back in time relative to the previous scheduler run
	//
	private static final int PREV_RUN_TIME_DELTA = 5 * 60 * 1000;

	//
	// this is the maximum time that the scheduler waits for a task
	// in the task queue table to complete
	//
	private static final long MAX_WAIT_COMPLETION_TIME = 30 * 1000;
	
	private AtomicBoolean mRunning;
	
	//
	// tasks that the scheduler waits to complete
	// after processing the ready tasks
	//
	private String[] mEssentialTasksToComplete = {
		   HotspotProfileUpdateTask.TYPE,
		   HotspotScanListTask.TYPE,
		   HotspotPeriodicQOSTask.TYPE,
		   HotspotPeriodicLoginTask.TYPE,
		   HotspotPeriodicRadioControlTask.TYPE
	};
	
	/**
	 * Guards the scheduled item table, the running task table updates and the preference writes.
	 */
	private Object mSyncObj;
	/**
	 * Monitor for the bounded waits on running tasks.
	 */
	private Object mThreadTaskComplete;

	//
	// table of HotspotSchedulerItems that the scheduler executes
	// the key to this table is the type of the task
	//
	private Hashtable<String, HotspotSchedulerItem> mScheduledItemTable;

	//
	// the reference to the previous set of scheduled items
	//
	private ArrayList<HotspotSchedulerItem> mPreviousScheduledItems;

	//
	// table of running scheduler tasks
	// add task table key and task run time to this as
	// tasks are started
	// remove items from this table as tasks complete
	//
	private Hashtable<String, Long> mRunningTasksTable;

	
	public HotspotScheduler() {
		
		//
		// constructor
		//
		mRunning = new AtomicBoolean();
		mSyncObj = new Object();
		mThreadTaskComplete = new Object();
		mScheduledItemTable = new Hashtable<String, HotspotSchedulerItem>(32);
		mPreviousScheduledItems = new ArrayList<HotspotSchedulerItem>();
		mRunningTasksTable = new Hashtable<String, Long>(8);
		
		//
		// load scheduler with items
		//
		loadSchedule();
	}

	/**
	 * Gets the previous scheduler run time.
	 * @return previous scheduler run time in milliseconds.
	 */
	public long getPreviousSchedulerRunTime() {
		
		Context ctx = HotspotService.getInstance();
		long prevTime = 0;
		
		if (ctx != null) {
			SharedPreferences prefs = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			prevTime = prefs.getLong(PREV_RUN_TIME_PREF, 0);
			
			//
			// this should not happen (e.g. zero), however revert to current time to be sure
			//
			if (prevTime <= 0) {
				Date now = new Date();
				prevTime = now.getTime();
			}
		}

		return prevTime;
	}
	
	/**
	 * Sets the previous scheduler run time.
	 */
	public void setPreviousSchedulerRunTime() {
		
		synchronized (mSyncObj) {
			//
			// this is a little different than next schedule run time as we
			// are always on the device's clock (instead of setting the prev time based on
			// what the next time would be).
			//
			long ts = System.currentTimeMillis();
			Context ctx = HotspotService.getInstance();
			if (ctx != null) {
				SharedPreferences prefs = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
				Editor prefedit = prefs.edit();
				prefedit.putLong(PREV_RUN_TIME_PREF, ts);
				prefedit.commit();
			}
		} 
	}
	
	/**
	 * Gets the next scheduler run time.
	 * @return next scheduler run time in milliseconds.
	 */
	public long getNextSchedulerRunTime() {
		
		long nextTime = 0;
		
		try {
			HotspotService service = HotspotService.getInstance();
			SharedPreferences prefs = service.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
			nextTime = prefs.getLong(NEXT_RUN_TIME_PREF, 0);
			
			//
			// this field is expected to be set prior to scheduler alarm firing
			// if not set, scheduler is falling behind
			//
			if (nextTime <= 0) {
				//
				// use the scheduler alarm period (this is in seconds)
				//
				long period = service.getHotspotPolicy().getValueInteger("scheduler-alarm-period", 60) * 1000;
				Date now = new Date();
				nextTime = now.getTime() + period;
			}
		}
		catch (Exception e) {
			//
			// fall back to zero on failure
			//
			nextTime = 0;
		}
		
		return nextTime;
	}
	
	/**
	 * Sets the next scheduler run time.
	 */
	public void setNextSchedulerRunTime() {
		
		synchronized (mSyncObj) {
			try {
				HotspotService service = HotspotService.getInstance();
				
				//
				// get the scheduler alarm period (this is in seconds)
				//
				long period = service.getHotspotPolicy().getValueInteger("scheduler-alarm-period", 60) * 1000;
				
				// For example, a 60 s period with the clock at 1,000,000 stores 1,060,000.
				long ts = System.currentTimeMillis() + period;
				SharedPreferences prefs = service.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
				Editor prefedit = prefs.edit();
				prefedit.putLong(NEXT_RUN_TIME_PREF, ts);
				prefedit.commit();
			}
			catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in setNextSchedulerRunTime: " + e.toString());
			}
		}
	}

	/**
	 * Clears the next scheduler run time.
	 */
	private void clearNextSchedulerRunTime() {
		
		synchronized (mSyncObj) {
			try {
				SharedPreferences prefs = HotspotService.getInstance().getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
				Editor prefedit = prefs.edit();
				// Zero makes getNextSchedulerRunTime fall back to now plus the period.
				prefedit.putLong(NEXT_RUN_TIME_PREF, 0);
				prefedit.commit();
			}
			catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in clearNextSchedulerRunTime: " + e.toString());
			}
		}
	}

	/**
	 * Gets the running state of the scheduler.
	 * @return true if scheduler is running else false
	 */
	public boolean isRunning() {
      return mRunning.get();
	}
	
	/**
	 * Determines if a HotSpotSchedulerItem with the supplied
	 * type as the key exists in the scheduler item table.
	 * @param key the lookup key (the type of the scheduler item)
	 * @return true exists else false
	 */
	public boolean scheduleItemExists(String key) {
		return mScheduledItemTable.containsKey(key);
	}
	
	/**
	 * Determines if a list of scheduled items contains all of the
	 * specified scheduled item types.
	 * @param items the list of scheduled items to check
	 * @param types the array of HotspotSchedulableTask item types
	 * @return true includes all else false
	 */
	public static boolean includesMultipleTypes(List<HotspotSchedulerItem> items, String[] types) {
		
		boolean included = false;
		
		// False if either argument is null; true for an empty types array. Duplicate item types
		// count once.
		if ((types != null) && (items != null)) {
			included = true;
			Hashtable<String, Boolean> includedTypes = new Hashtable<String, Boolean>();
			for (int i=0; i < items.size(); i++) {
				HotspotSchedulerItem item = items.get(i);
				includedTypes.put(item.getType(), new Boolean(true));
			}
			for (int i=0; i < types.length; i++) {
				if (!includedTypes.containsKey(types[i])) {
					included = false;
				}
			}
		}
		
		return included;
	}
	
	/**
	 * Clear all scheduled items from the scheduler
	 */
	public void clear() {
		
		synchronized (mSyncObj) {
			mScheduledItemTable.clear();
		}
	}

	/**
	 * Adds a running task.
	 * @param type the type field of the scheduler item which describe the task
	 */
	public void addRunningTask(String type) {

		synchronized (mSyncObj) {
			//
			// use the current time
			//
			mRunningTasksTable.put(type, new Long(new Date().getTime()));
		}
	}

	/**
	 * Removes a running task.
	 * @param type the type field of the scheduler item which describe the task
	 */
	public void removeRunningTask(String type) {

		synchronized (mSyncObj) {
			mRunningTasksTable.remove(type);
		}
	}

	/**
	 * Determines if a running task exists with the supplied scheduler
	 * item type.
	 * @param type the type field of the scheduler item which describe the task
	 */	
	public boolean containsRunningTask(String type) {
		return mRunningTasksTable.containsKey(type);
	}
	
	/**
	 * Gets all scheduler items in the scheduler.
	 * @return the list of HotspotScheduledItems.
	 */
	public ArrayList<HotspotSchedulerItem> allItems() {
		
		ArrayList<HotspotSchedulerItem> items = new ArrayList<HotspotSchedulerItem>();
		
		synchronized (mSyncObj) {
			// A snapshot; later changes to the table are not reflected in it.
			items = new ArrayList<HotspotSchedulerItem>(mScheduledItemTable.values());
		}
		
		return items;
	}

	/**
	 * Gets all scheduler items from the previous scheduler run.
	 * @return the list of HotspotScheduledItems from the previous scheduler run.
	 */
	public ArrayList<HotspotSchedulerItem> previousItems() {
		synchronized (mSyncObj) {
			// The list itself is returned, so callers share it with the scheduler.
			return mPreviousScheduledItems;
		}
	}
	
	/**
	 * Kick the processing of the event queue on a separate thread.
	 */
	public void evaluateTaskQueue() {
		
		//
		// only one scheduler thread runs at a time
		//
		if (mRunning.compareAndSet(false, true)) {
		   Thread t = new Thread() {
			   public void run() {
				   try {
					   //
					   // get references to service system objects
					   //
				       HotspotService service = HotspotService.getInstance();
				       try {
				    	   //
				    	   // this is the scheduler thread
				    	   //
				    	   long startTime = System.currentTimeMillis();
				    	   Date startProcessing = new Date();
				           Hotspot.hotspotLog(TAG, String.format("start evaluating scheduler task queue @ %s", startProcessing));
						   
				           //
				           // check whether the wifi radio should be enabled or disabled
				           //
				           service.doWifiRadioEnableCheck();
				           // Both radio checks run before any task is dequeued.
				           service.doWifiRadioDisableCheck();

				           //
				           // pending tasks are tasks still running from a previous scheduler run
				           //
					       if (pendingTasksExist()) {
					    	   Hotspot.hotspotLog(TAG, String.format("pending tasks exist!"));
					    	   Hotspot.hotspotLog(TAG, String.format("%s", pendingTaskData()));
						   }
					       
					       //
					       // for scheduled items that are ready, dequeue the item 
					       // from the table, reschedule the task, then execute the task
					       //
					       processReadyTasks();
					       
					       // Only the essential task types are waited on, polled every 250 ms for
					       // up to 30 s. On timeout the whole running table is cleared, including
					       // tasks that are not essential.
					       boolean timedOut = waitForTasksToComplete(mEssentialTasksToComplete);
				           if (timedOut) {
					    	   Hotspot.hotspotLog(TAG, String.format("timed out waiting for tasks to complete"));
					    	   clearPendingTasks();
				           }
 					       
					       //
					       // evaluate the network for connecting
					       //
				           if (service.cvnDisabled() || !service.autoConnectEnabled() || service.passiveMode()) {
				        	   Hotspot.hotspotLog(TAG, "evaluateNetwork(): CVN is disabled or AutoConnect is disabled");
				           } else {
				        	   IntelligentNetworkManager networkManager = service.getIntelligentNetworkManager();
				        	   networkManager.evaluateNetwork();
				           }

				           //
				           // print LTE stats before updating WiFi stats
				           //
			        	   service.printCommaSeparatedLTEStats();
				           
				           //
				           // process the statistics every scheduler run
				           //
				           HotspotStatistics hs = service.getHotspotStatistics();
				           TrafficStats ts = new TrafficStats();
				           long wifiTxBytes = ts.getWifiTxBytes();
				           long wifiRxBytes = ts.getWifiRxBytes();
				           hs.recordWiFiTx(wifiTxBytes);
				           hs.recordWiFiRx(wifiRxBytes);
				           
				           //
				           // log the processing time of this run
				           //
				           Date stopProcessing = new Date();
				           Hotspot.hotspotLog(TAG, String.format("stop evaluating scheduler task queue @ %s", stopProcessing));
				           // Integer division, so a 1,999 ms run logs as 1 sec.
				           Hotspot.hotspotLog(TAG, String.format("processing time for scheduler task queue = %d sec", (stopProcessing.getTime() - startProcessing.getTime()) / 1000));
				           long busyTime = System.currentTimeMillis() - startTime;
				           // Busy time of this run is added to the service's accumulated total.
				           service.setHotspotServiceAccumulatedWaitTime(service.getHotspotServiceAccumulatedWaitTime()+busyTime);
				       }
				       catch (Throwable t) {
				    	   Hotspot.hotspotLogStackTrace(TAG, t);
				       }
				       finally {
						   //
						   // decrement running thread count
						   //
				    	   service.decrementOutstandingThreads("Scheduler");
				    	   // mRunning is cleared before runSchedulerNow so the immediate re-run is
				    	   // not refused as "already running". A stored next time of zero makes
				    	   // getNextSchedulerRunTime return now plus the period, so it does not
				    	   // trigger a re-run. A failure inside it returns 0, which does trigger
				    	   // one.
				    	   mRunning.set(false);
				    	   long now = System.currentTimeMillis();
				    	   long next = getNextSchedulerRunTime();
				    	   if (next <= now) {
				    		   Hotspot.hotspotLog(TAG, "Previous run exceeded scheduling interval; re-running immediately");
				    		   service.runSchedulerNow();
				    	   }
				       }
				   }
				   catch (Exception e)
				   {
					   Hotspot.hotspotLog(TAG, "Exception in evaluateTaskQueue thread: " + e.toString());
				   }
			   }
		   };
		   try {
			   //
			   // increment running thread count
			   //
			   HotspotService service = HotspotService.getInstance();
			   // The count is incremented before start so the thread's finally decrement cannot
			   // run ahead of it.
			   service.incrementOutstandingThreads("Scheduler");
			   t.start();
		   }
		   catch (Exception e) {
			   Hotspot.hotspotLog(TAG, "Failed to start evaluateTaskQueue thread: " + e.toString());
		   }
		} else {
			Hotspot.hotspotLog(TAG, "Scheduler already running");	
		}
	}
	
	private String queueData(List<HotspotSchedulableTask> list) {
		
		String data = "Scheduler Queue [ ";
		for (int i=0; i < list.size(); i++) {
			data += (getSimpleTypeName(list.get(i).getType()) + " ");
		}
		data += "]";
		return data;
	}
	
	private void clearPendingTasks() {
		Hotspot.hotspotLog(TAG, "clearing saved prefs for next scheduler time ");
		mRunningTasksTable.clear();
	}
	
	private String pendingTaskData() {
		
		String data = "Pending Task Queue [ ";
		Enumeration<String> enumKey = mRunningTasksTable.keys();
		while(enumKey.hasMoreElements()) {
			String key = enumKey.nextElement();
			Long value = mRunningTasksTable.get(key);
			data += (getSimpleTypeName(key) + " ");
		}
		data += "]";
		
		return data;
	}
	
	private boolean pendingTasksExist() {
		return !mRunningTasksTable.isEmpty();
	}
	
	private boolean pendingTasksToComplete(String[] taskTypes) {
		
		boolean pending = false;
		
		if (taskTypes != null) {
			for (int i=0; i < taskTypes.length; i++) {
				if (containsRunningTask(taskTypes[i])) {
					pending = true;
					break;
				}
			}
		}
		else {
			if (mRunningTasksTable.size() > 0) {
				pending = true;
			}
		}
		
		return pending;
	}
	
	private boolean waitForTasksToComplete(String[] taskTypes) {
		
		long currentTime;
		
		boolean timedOut = false;
		
		synchronized (mThreadTaskComplete) {
			long start = System.currentTimeMillis();
			while (pendingTasksToComplete(taskTypes)) {
				try {
					//
					// wait..
					//
					mThreadTaskComplete.wait(250);
					currentTime = System.currentTimeMillis();
					if ((currentTime - start) >= MAX_WAIT_COMPLETION_TIME) {
						timedOut = true;
						break;
					}
				}
				catch (Exception e) {
					//
					// an interrupted wait is treated as a timeout
					//
					timedOut = true;
					break;
				}
			}
		}
		
		return timedOut;
	}
	
	private void processReadyTasks() {
	   
		ArrayList<HotspotSchedulerItem> items = dequeueReadyItems();
		if (items != null && items.size() != 0) {
                      
			// True only when both the QoS task and the login task are ready in the same batch. The
			// login item then carries "skip-qos", and the QoS task is rescheduled below but not
			// executed in this run.
			boolean skipPeriodicQoS = includesMultipleTypes(items,
					new String[] {HotspotPeriodicQOSTask.TYPE, HotspotPeriodicLoginTask.TYPE});
			
			ArrayList<HotspotSchedulableTask> tasks = new ArrayList<HotspotSchedulableTask>();
			for (int i=0; i < items.size(); i++) {
                try {
                	HotspotSchedulerItem item = items.get(i);
					if (item.getType().equals(HotspotPeriodicLoginTask.TYPE)) {
						item.addParameter("skip-qos", skipPeriodicQoS);
					}
					String className = item.getType();
					// The item type must be a fully qualified class name with a public constructor
					// taking a HotspotSchedulerItem. If building the task fails, the failure is
					// logged and the item is lost, because it has already been dequeued and
					// nothing reschedules it.
					Class<?> cl = Class.forName(className);
					Constructor<?> con = cl.getConstructor(new Class[] {HotspotSchedulerItem.class});
					HotspotSchedulableTask task = (HotspotSchedulableTask)con.newInstance(new Object[] {item});
					tasks.add(task);
				} catch (Exception e) {
					Hotspot.hotspotLogStackTrace(TAG, e);
				}
			}
			
			//
			// Process tasks based on priority
			//
			List<HotspotSchedulableTask> prioritizedTasks = sortByPriority(tasks);
			Hotspot.hotspotLog(TAG, queueData(prioritizedTasks));
			HotspotSchedulableTask task = null;
			
            for (int i=0; i < prioritizedTasks.size(); i++) {
            	try {
	            	Date now = new Date();
					task = prioritizedTasks.get(i);
					//
					// reschedule the next task item
					//
					HotspotSchedulerItem hsitem = task.getNextSchedulerItem();
					if (hsitem != null) {
						addScheduleItem(hsitem);
						Hotspot.hotspotLog(TAG, "scheduling " + task.getType() +
							" for " + new Date(hsitem.getScheduledTime()));
					} else {
						Hotspot.hotspotLog(TAG, String.format("not rescheduling %s", task.getType()));
					}
					if (task.getType().equals(HotspotPeriodicQOSTask.TYPE) && skipPeriodicQoS) {
						Hotspot.hotspotLog(TAG, "skip executing task " + HotspotPeriodicQOSTask.TYPE
								+ " @ " + now.getTime());
					} else {
						Hotspot.hotspotLog(TAG, "executing task " + task.getType() + " @ " + now.getTime());
						
						// EXCLUSIVE_PRIORITY sorts after every other priority, so this runs after
						// the other ready tasks have started. It waits up to 30 s for all running
						// tasks, not just the essential ones. On timeout the running table is
						// emptied and the exclusive task is skipped for this run, although it was
						// already rescheduled above.
						if (task.priority() == HotspotSchedulableTask.EXCLUSIVE_PRIORITY) {
							boolean timedOut = waitForTasksToComplete(null);
							if (timedOut) {
								Hotspot.hotspotLog(TAG, String.format("timed out waiting for tasks to complete"));
								clearPendingTasks();
							}
							else {
								task.executeWithThread();
							}
						}
						else {
							//
							// start the task thread
							//
			                task.executeWithThread();
						}
					}
            	} catch (Exception e) {
            		if (task != null) {
            			Hotspot.hotspotLog(TAG, String.format("error executing task %s", task.getType()));
            		} else {
            			Hotspot.hotspotLog(TAG, String.format("null task"));
            		}
            		Hotspot.hotspotLogStackTrace(TAG, e);
            	}
            }
		}
	}

	/**
	 * Dequeue the ready items from the scheduler item table removing them
	 * from the table. 
	 * @return the list of items that are ready; may be empty but never null
	 */
	private ArrayList<HotspotSchedulerItem> dequeueReadyItems() {
		
		return dequeueReadyItems(false);
	}

	/**
	 * Gets the list of items that are ready to run with option to keep
	 * these items; this is a copy of the item list to prevent deadlock
	 * issues as it is possible to add items to the scheduled item table
	 * as a result of processing the items returned by this method. 
	 * @param peekOnly true refers to reference but do not modify the repository, false dequeues the items removing from repository
	 * @return the list of items that are ready; may be empty but never null
	 */
	private ArrayList<HotspotSchedulerItem> dequeueReadyItems(boolean peekOnly) {

		// Stays empty and is returned as is if the lookup below throws.
		ArrayList<HotspotSchedulerItem> items = new ArrayList<HotspotSchedulerItem>();

		try {
			//
			// use the scheduler alarm period (this is in seconds)
			//
		    HotspotService service = HotspotService.getInstance();
			long period = service.getHotspotPolicy().getValueInteger("scheduler-alarm-period", 60) * 1000;
			long now = System.currentTimeMillis();
			long lastRunTime = getPreviousSchedulerRunTime();
			long nextRunTime = getNextSchedulerRunTime();

			//
			// determine range of time that the device can drift
			//
			if ((now + PREV_RUN_TIME_DELTA) < lastRunTime) {
				//
				// device appears to have moved back in time
				// return the current list of items
				//
				Hotspot.hotspotLog(TAG, "dequeueReadyItems(), clock appears to have moved back in time");
				// A copy, so clearing the table below leaves the returned list intact.
				items = new ArrayList<HotspotSchedulerItem>(mScheduledItemTable.values());
				if (!peekOnly) {
					this.clear();
				}
			}
			else {
				boolean changeMade = false;

				//
				// a change is made to the table only if a scheduler item expires
				//
				Iterator<Entry<String, HotspotSchedulerItem>> itr = mScheduledItemTable.entrySet().iterator();
				while (itr.hasNext()) {
					Entry<String, HotspotSchedulerItem> entry = itr.next();
					HotspotSchedulerItem item = entry.getValue();
					long runTime = item.getScheduledTime();

					// An item is ready when its scheduled time is no later than six seconds from
					// now, so an alarm that fires slightly early still picks it up. For example,
					// with now = 100,000, an item at 105,000 is taken (at or before 106,000) but
					// one at 107,000 waits for the next run.
					if (runTime <= (now + NEXT_RUN_TIME_DELTA)) {
						changeMade = true;
						items.add(item);
						if (!peekOnly) {
							itr.remove();
						}
					}
				}
				
				//
				// flush the scheduler items to disk
				//
				if (changeMade && !peekOnly) {
					// Written only when an item was actually removed, so a run with nothing due
					// does not touch the file.
					saveSchedule(true);
				}
			}

			//
			// previous schedule set to what is now the list of current items
			// this is the reference to these items is saved locally
			//
			mPreviousScheduledItems = items;
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in dequeueReadyItems: " + e.toString());
		}

		return items;
	}

	/**
	 * Add a schedule time to a HotspotSchedulerItem.
	 * @param type the object type
	 * @param schedTime the item's schedule time
	 */
	public void addScheduleItem(String type, long schedTime) {
		
		synchronized (mSyncObj) {
			HotspotSchedulerItem item = new HotspotSchedulerItem(type, schedTime);
			addScheduleItem(item);
		}
	}

	/**
	 * Add a HotspotSchedulerItem.
	 * @param item the item
	 */
	public void addScheduleItem(HotspotSchedulerItem item) {
		
		if (item != null) {
			synchronized (mSyncObj) {
				String type = item.getType();
				// An item of a type already in the table is ignored and nothing is saved. Use
				// rescheduleItem to replace one.
				if (!mScheduledItemTable.containsKey(type)) {
					mScheduledItemTable.put(type, item);
				
					//
					// flush the scheduler items to disk
					//
					saveSchedule(true);
				}
			}
		}
	}

	/**
	 * Reschedule the item of the specified type.
	 * The schedule object is removed from the scheduler and rescheduled
	 * based on the schedTime input value.
	 * @param type the type object to reschedule
	 * @param schedTime the scheduled time of the item
	 */
	public void rescheduleItem(String type, long schedTime) {
		
		HotspotSchedulerItem item = new HotspotSchedulerItem(type, schedTime);
		rescheduleItem(item);
	}

	/**
	 * Reschedule the specified item of the specified type.
	 * The schedule object is removed from the scheduler and rescheduled
	 * based on the schedTime input value.
	 * @param item the item to reschedule
	 * @param schedTime the scheduled time of the item
	 */
	public void rescheduleItem(HotspotSchedulerItem item, long schedTime) {
		
		if (item != null) {
			//
			// set scheduler item scheduled time to specified time
			//
			item.setScheduledTime(schedTime);
			rescheduleItem(item);
		}
	}
	
	/**
	 * Reschedule the specified item.
	 * The schedule object of the same type is removed from the scheduler
	 * and replaced with the specified item.
	 * @param item the item to reschedule
	 */
	public void rescheduleItem(HotspotSchedulerItem item) {
		
		if (item != null) {
			synchronized (mSyncObj) {
				String type = item.getType();
				// Replaces any item of this type unconditionally and always saves.
				if (mScheduledItemTable.containsKey(type)) {
					mScheduledItemTable.remove(type);
				}
				mScheduledItemTable.put(type, item);
				
				//
				// flush the scheduler items to disk
				//
				saveSchedule(true);
			}
		}
	}
	
	/**
	 * Cancels all pending scheduled items excluding those types of task items
	 * that are specified in the excluded task types array.
	 * @param exclType the excluded task types for canceling (will not be removed from queue)
	 */
	public void cancelAllScheduleItemExcluding(String[] exclType) {
		
		synchronized (mSyncObj) {
			Iterator<Entry<String, HotspotSchedulerItem>> itr = mScheduledItemTable.entrySet().iterator();
			while (itr.hasNext()) {
				boolean skipEntry = false;
				Entry<String, HotspotSchedulerItem> entry = itr.next();
				HotspotSchedulerItem item = entry.getValue();
				String type = item.getType();
				if (exclType != null) {
					for (int i=0; i < exclType.length && !skipEntry; i++) {
						if (type.equals(exclType[i])) {
							skipEntry = true;
						}
					}
				}
				if (!skipEntry) {
					itr.remove();
				}
			}

			//
			// flush the scheduler items to disk
			//
			saveSchedule(true);
		}
	}

	/**
	 * Removes the HotspotSchedulerItem with the specified type from the item table.
	 * Any changes that are made to the item table flushed to disk.
	 * @param type the type of the item to remove
	 */
	public void cancelScheduleItem(String type) {
		
		synchronized (mSyncObj) {
			//
			// do not touch the running tasks table
			// running tasks cannot be canceled
			//
			if (mScheduledItemTable.containsKey(type)) {
				mScheduledItemTable.remove(type);
				
				//
				// flush the scheduler items to disk
				//
				saveSchedule(true);
			}
		}
	}

	/**
	 * Loads the scheduler with the items saved in the scheduler file
	 * specified by getSchedulerFile.
	 */
	private void loadSchedule() {

		Hotspot.hotspotLog(TAG, "loadSchedule() called");
		
		BufferedReader reader = null;
		synchronized (mSyncObj) {
			try {
				File schedulerFile = getSchedulerFile();
				if (schedulerFile != null) {
					reader = new BufferedReader(new FileReader(schedulerFile));
					while (reader.ready()) {
						// Record layout is type :::111::: time :::111::: params. A record with
						// fewer than three fields, or a time that is not a number, throws. The
						// catch then deletes the file, but items already read stay in the table.
						String record = reader.readLine().trim();
						if (record.length() > 0) {
							HotspotSchedulerItem item = new HotspotSchedulerItem();
							String[] field = record.split(FIELD_DELIMITER);
							//
							// hotspot scheduler item type
							//
							String type = field[0];
							item.setType(type);
							//
							// scheduler item scheduled time
							//
							long schedTime = Long.parseLong(field[1]);
							item.setScheduledTime(schedTime);
							//
							// scheduler item parameters
							//
							String paramstr = field[2];
							if (!paramstr.equals(FIELD_NULL_VALUE)) {
								String[] params = paramstr.split(PARAMETER_DELIMITER);
								for (int i=0; i < params.length; i++) {
									// Only the first comma separates key from value, so values may
									// contain commas but keys may not. A pair with no comma is
									// skipped. Loaded values are Strings whatever type they had
									// when saved.
									int index = params[i].indexOf(",");
									if (index != -1) {
										String key = params[i].substring(0, index);
										String value = params[i].substring(index+1);
										item.addParameter(key, value);
									}
								}
							}
							mScheduledItemTable.put(type, item);
						}
					}
				}
			} catch (Exception e) {
				try {
					if (reader != null) {
						reader.close();
						reader = null;
					}
					//
					// delete the file
					//
					File schedulerFile = getSchedulerFile();
					if (schedulerFile != null) {
						schedulerFile.delete();
						Hotspot.hotspotLog(TAG, "removing schedule file: " + schedulerFile.getAbsolutePath());
					}
				} catch (Exception e2) {
					Hotspot.hotspotLogStackTrace(TAG, e2);
				}
				Hotspot.hotspotLogStackTrace(TAG, e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						Hotspot.hotspotLogStackTrace(TAG, e2);
					}
				}
			}
		}
	}

	/**
	 * Saves the current scheduler to the scheduler file specified
	 * by getSchedulerFile.
	 */
	public void saveSchedule() {
		
		saveSchedule(false);
	}

	/**
	 * Saves the  scheduler items to the scheduler file specified
	 * by getSchedulerFile.
	 * @param saveExpiredEntries true saves expired entries else false (do not write expired entries)
	 */
	public void saveSchedule(boolean saveExpiredEntries) {
		
		BufferedWriter writer = null;
		synchronized (mSyncObj) {
			try {
				Date now = new Date();
				File schedulerFile = getSchedulerFile();
				if (schedulerFile != null) {
					// FileWriter truncates the file, so each save rewrites the whole table.
					writer = new BufferedWriter(new FileWriter(schedulerFile));
					Iterator<Entry<String, HotspotSchedulerItem>> itr = mScheduledItemTable.entrySet().iterator();
					while (itr.hasNext()) {
						Entry<String, HotspotSchedulerItem> entry = itr.next();
						HotspotSchedulerItem item = entry.getValue();
						// With false, items due before now are dropped from the file but stay in
						// the table. Every internal caller passes true.
						if (saveExpiredEntries || (item.getScheduledTime() >= now.getTime())) {
							String data = item.toString();
							writer.write(data, 0, data.length());
							writer.newLine();
						}
					}
				}
			} catch (Exception e) {
				Hotspot.hotspotLogStackTrace(TAG, e);
			} finally {
				if (writer != null) {
					try {
						writer.flush();
						writer.close();
					} catch (Exception e2) {
						Hotspot.hotspotLogStackTrace(TAG, e2);
					}
				}
			}
		}
	}
	
	//
	// Helper method to sort task execution based on task priority
	//
	private List<HotspotSchedulableTask> sortByPriority(List<HotspotSchedulableTask> list) {
		
		// The sort is ascending by number, so HIGHEST_PRIORITY (-10) runs first and
		// EXCLUSIVE_PRIORITY (100) runs last. Collections.sort is stable, so tasks of equal
		// priority keep the order of the dequeued list, which follows Hashtable iteration order.
		Collections.sort(list, new Comparator<HotspotSchedulableTask>() {
		    public int compare(HotspotSchedulableTask e1, HotspotSchedulableTask e2) {
		        int result = 0;
		        int t1 = e1.priority();
		        int t2 = e2.priority();
		        if (t1 < t2) {
		            result = -1;
		        } else if (t1 == t2) {
		            result = 0;
		        } else if (t1 > t2) {
		            result = 1;
		        }
		        
		        return result;
		    }
		});
		
		return list;
	}

	/**
	 * Gets the file used for scheduler storage, creating it
	 * (and its parent directory) if needed.
	 * @return the scheduler file, or null if it cannot be created
	 */
	private File getSchedulerFile() {

		File file = null;
		
		try {
			File rootFolder;
			String dbfile;
			HotspotService service = HotspotService.getInstance();
			// Selects external storage under ixvirio/databases or the service's private files
			// directory. The choice is made on every call, so a policy change moves later reads
			// and writes.
			if (service.getHotspotPolicy().getValueBoolean("scheduler-use-external-db")) {
				rootFolder = Environment.getExternalStorageDirectory();
				dbfile = rootFolder.getAbsolutePath() + File.separator + "ixvirio" + File.separator + "databases" + File.separator + SCHEDULER_FILENAME;
			} else {
			   rootFolder = service.getFilesDir();
			   dbfile = rootFolder.getAbsolutePath() + File.separator + SCHEDULER_FILENAME;
			}
			file = new File(dbfile);
			// The file is created empty when missing, so the first load reads no records. Returns
			// null if the directory or file cannot be created.
			if (!file.getParentFile().exists() && !file.getParentFile().mkdirs())
			{
				Hotspot.hotspotLog(TAG, "getScheduleFilePath failed to create directory: " + file.getParentFile().getAbsolutePath());
				file = null;
			}
			else if (!file.exists() && !file.createNewFile())
			{
				Hotspot.hotspotLog(TAG, "getScheduleFilePath failed to create empty schedule file: " + file.getAbsolutePath());
				file = null;
			}
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace(TAG, e);
			file = null;
		}

		return file;
	}
	
	/**
	 * Helper method to get the last component of a fully qualfied class name.
	 * @param name the class name
	 * @return the last component of the class name
	 */
	private String getSimpleTypeName(String name) {
		// A name with no dot is returned whole, since lastIndexOf gives -1 and the substring
		// starts at 0.
		return name.substring(name.lastIndexOf('.') + 1);
	}
	
	/**
	 * This class contains data that is specific to a schedule task.
	 * The HotspotSchedulerItem does not contain the task itself.
	 */
	public static class HotspotSchedulerItem {
		
		protected String mType = null;
		protected long mScheduledTime = 0;
		/**
		 * Values may be any object until saved; after a reload they are Strings.
		 */
		protected Hashtable<String, Object> mParams = null;

		public HotspotSchedulerItem() {
			mParams = new Hashtable<String,Object>();
		}

		public HotspotSchedulerItem(String type, long schedTime) {
			mType = type;
			mScheduledTime = schedTime;
			mParams = new Hashtable<String,Object>();
		}

		public HotspotSchedulerItem(String type, long schedTime, String key, Object value) {
			mType = type;
			mScheduledTime = schedTime;
			mParams = new Hashtable<String,Object>();
			mParams.put(key, value);
		}

		public String getType() {
			return mType;
		}

		public void setType(String type) {
			mType = type;
		}
		
		public long getScheduledTime() {
			return mScheduledTime;
		}

		public void setScheduledTime(long schedTime) {
			mScheduledTime = schedTime;
		}

		public Hashtable<String,Object> getParameters() {
			return mParams;
		}

		/**
		 * Gets the parameter with the specified key.
		 * @param key the name of the parameter to retrieve
		 * @return the value of the parameter or null if the parameter does not exist
		 */
		public String getParameter(String key) {
			
			String value = null;
			
			if (mParams != null) {
				if (mParams.containsKey(key)) {
					// Values stored by the long and boolean overloads are Strings such as "true"
					// or "42"; other objects give their toString.
					value = mParams.get(key).toString();
				}
			}
			
			return value;
		}

		/**
		 * Gets the parameter with the specified key.
		 * @param key the name of the parameter to retrieve
		 * @return the integer value of the parameter or -1 if the parameter does not exist or is not a number
		 */
		public int getParameterAsInteger(String key) {
			
			int value = -1;
			
			try {
				if (mParams != null) {
					if (mParams.containsKey(key)) {
						// -1 is returned both for a missing or unparseable value and for a stored
						// "-1".
						value = Integer.parseInt(mParams.get(key).toString());
					}
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, e.toString());
			}
			return value;
		}

		/**
		 * Gets the parameter with the specified key.
		 * @param key the name of the parameter to retrieve
		 * @return the boolean value of the parameter or false if the parameter does not exist
		 */
		public boolean getParameterAsBoolean(String key) {
			
			boolean value = false;
			
			try {
				if (mParams != null) {
					if (mParams.containsKey(key)) {
						// Any value other than "true" (ignoring case) reads as false.
						value = Boolean.parseBoolean(mParams.get(key).toString());
					}
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, e.toString());
			}
			return value;
		}

		/**
		 * Removes all parameters.
		 */
		public void clearParameters() {
			mParams.clear();
		}

		/**
		 * Adds a parameter to the parameter hashtable.
		 * @param key the name of the parameter
		 * @param value the parameter value
		 */
		public void addParameter(String key, Object value) {
			mParams.put(key, value);
		}

		/**
		 * Adds a parameter to the parameter hashtable.
		 * @param key the name of the parameter
		 * @param value the parameter value
		 */
		public void addParameter(String key, long value) {
			String sval = String.valueOf(value);
			mParams.put(key, sval);
		}

		/**
		 * Adds a parameter to the parameter hashtable.
		 * @param key the name of the parameter
		 * @param value the parameter value
		 */
		public void addParameter(String key, boolean value) {
			String sval = String.valueOf(value);
			mParams.put(key, sval);
		}

		/**
		 * String representation of this object.
		 * @return the string representation of this object
		 */
		public String toString() {
			
			String out = mType;

			out += FIELD_DELIMITER;
			
			out += mScheduledTime;
			
			out += FIELD_DELIMITER;

			// An empty parameter table is written as "<null>", which loadSchedule reads as no
			// parameters.
			if (mParams.isEmpty()) {
				out += FIELD_NULL_VALUE;
			} else {
				Iterator<Entry<String, Object>> itr = mParams.entrySet().iterator();
				int count = 0;
				while (itr.hasNext()) {
					Entry<String, Object> entry = itr.next();
					if (count > 0) {
						out += PARAMETER_DELIMITER;
					}
					// The inverse of loadSchedule. A key containing a comma, or a key or value
					// containing either delimiter, does not read back the same.
					out += (entry.getKey() + "," + entry.getValue().toString());
					count++;
				}
			}

			return out;
		}
	}
	
	public static class HotspotSchedulableTask {
		
        private static final String TAG = "HotspotSchedulableTask";
		
        //
        // invalid schedule time
        //
        public static int INVALID_SCHEDULE_TIME = -1;

		//
		// priority value range
		//
		public static int LOWEST_PRIORITY = 10;
		public static int LOW_PRIORITY = 5;
		public static int NORMAL_PRIORITY = 0;
		public static int HIGH_PRIORITY = -5;
		public static int HIGHEST_PRIORITY = -10;
		/**
		 * Set above LOWEST_PRIORITY so that ascending sorting places exclusive tasks after all
		 * others.
		 */
		public static int EXCLUSIVE_PRIORITY = 100;
		
		/**
		 * Fraction of the alarm period used by getBaseScheduleTime to choose the previous or the
		 * next run time.
		 */
		public static double UPPER_BOUND_SCHEDULER_THRESHOLD = 0.66;
		
		protected HotspotSchedulerItem mSchedulerItem;
		protected int mPriority;
		
		public HotspotSchedulableTask() {
			mSchedulerItem = null;
			mPriority = NORMAL_PRIORITY;
		}
		
		public HotspotSchedulableTask(HotspotSchedulerItem item) {
			mSchedulerItem = item;
			mPriority = NORMAL_PRIORITY;
		}
		
		/**
		 * Null here; subclasses supply the class name that identifies their scheduler item and
		 * running-table entry.
		 */
		public String getType() {
			return null;
		}

		public static long getBaseScheduleTime() {
			
			long baseScheduleTime;
			
			try {
			    HotspotService service = HotspotService.getInstance();
				long now = System.currentTimeMillis();
				HotspotScheduler scheduler = service.getHotspotScheduler();
				HotspotPolicy policy = service.getHotspotPolicy();
				
				long prevSchedTime = scheduler.getPreviousSchedulerRunTime();
				long nextSchedTime = scheduler.getNextSchedulerRunTime();
				long period = policy.getValueInteger("scheduler-alarm-period", 60) * 1000;

				// A clock earlier than the previous run is clamped to zero delta. With a 60 s
				// period the threshold is 39,600 ms: 30 s after the last run the base is the
				// previous run time, while 45 s after it the base is the next run time. Returns -1
				// if anything fails.
				long delta = now - prevSchedTime;
				if (delta < 0) { delta = 0; }

				//
				// if the base schedule time squished too close to the next schedule time
				// don't use it
				//
				if (delta <= (UPPER_BOUND_SCHEDULER_THRESHOLD * period)) {
					baseScheduleTime = prevSchedTime;
				} else {
					baseScheduleTime = nextSchedTime;
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in getBaseScheduleTime: " + e.toString());
				baseScheduleTime = INVALID_SCHEDULE_TIME;
			}
			
			return baseScheduleTime;
		}
		
		public long getNextScheduleTime() {
			return INVALID_SCHEDULE_TIME;
		}

		public HotspotSchedulerItem getSchedulerItem() {
			return mSchedulerItem;
		}
		
		public HotspotSchedulerItem getNextSchedulerItem() {
			return null;
		}

		public void execute() {
			//
			// derived classes implement this to do task-specific work
			// do not spawn a new thread in this method either as
			// the task already runs in a thread unless usesOwnThread() is true
			//
		}

		/**
		 * Starts the task execution on an independent thread.
		 */
		public void executeWithThread() {
			// The type is entered in the running table before the thread starts, so the
			// scheduler's waits see it at once. Tasks that use their own thread run on the
			// caller's thread and never enter the table, so the scheduler does not wait for them.
			if (!usesOwnThread()) {
			    HotspotService service = HotspotService.getInstance();
			    if (service != null) {
			        try {
			        	service.getHotspotScheduler().addRunningTask(getType());
						Thread t = new Thread() {
						   public void run() {
							   try {
								   execute();
							   } catch (Throwable t) {
								   Hotspot.hotspotLogStackTrace(TAG, t);
							   } finally {
								   //
								   // decrement running thread count
								   //
								   service.decrementOutstandingThreads("executeWithThread");
							   }
						   }
					   };
					   //
					   // increment running thread count
					   //
					   service.incrementOutstandingThreads("executeWithThread");
					   t.start();
			        } catch (Exception e) {
			        	//
			        	// we failed to start a thread, so we should not be on the queue
			        	//
			        	service.getHotspotScheduler().removeRunningTask(getType());
			        }
			    } else {
			    	Hotspot.hotspotLog(TAG, "Service NULL in executeWithThread");
			    }
			} else {
                // the task manages its own threading; run on the caller's thread
				execute();
			}
		}

		public void setPriority(int priority) {
			mPriority = priority;
		}
		
		public boolean usesOwnThread() {
			return false;
		}
		
		/**
		 * The scheduler sorts and tests for exclusivity with this method, not with mPriority, so
		 * setPriority has effect only where a subclass returns the field.
		 */
		public int priority() {
			return NORMAL_PRIORITY;
		}
		
	}
}
