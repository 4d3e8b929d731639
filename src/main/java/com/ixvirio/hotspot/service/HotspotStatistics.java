/*
 * Keeps bounded in-memory records of hotspot activity: QoE scores, throughput test results and
 * failed networks in deques, login and seen networks in hashtables keyed by SSID string, plus
 * recent WiFi counter samples. Each record is a HotspotStatisticEntry holding typed fields, with
 * FIELD_TIME used for ordering. The add methods are synchronized and push the newest record to the
 * head of a deque, dropping the tail once a cap is passed. The getters return snapshot lists, so
 * the deques come out newest first and the hashtables are sorted by time, newest first.
 * NetworkThroughputTestTask runs on the service scheduler, downloads a policy URL over WiFi or
 * cellular up to a byte cap, and writes its result back through the service's HotspotStatistics.
 */
package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.core.Validation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Hotspot Statistics Gathered
 *
 */
public class HotspotStatistics {
	// Debugging tag.
	private static final String TAG = "HotspotStatistics";

	//
	// Constants
	//
		
	// Maximum entries for failed etc. to record.
	
	public static final int MAX_FAIL_NETWORK = 50;
	/**
	 * These caps are checked right after each addFirst, so a deque holds at most this many
	 * entries, and the oldest entry is at the tail and is removed first.
	 */
	public static final int MAX_THROUGHPUT_TESTS = 50;
	public static final int MAX_QOE_SCORES = 100;

	// Possible result fields per entry.

	public static final String FIELD_TIME = "time";
	/**
	 * Each FIELD_* value is a key into an entry's field table. The add methods store each key with
	 * a fixed type (String, Long, Boolean or Double), and it must be read back with the matching
	 * getFieldAs method.
	 */
	public static final String FIELD_DETAIL = "detail";
	public static final String FIELD_REASON = "reason";
	public static final String FIELD_MANAGED = "managed";
	public static final String FIELD_SSID_EXISTS = "ssid_exists";
	public static final String FIELD_NETWORK_TYPE = "networktype";
	public static final String FIELD_BYTES_READ = "bytesread";
	public static final String FIELD_DURATION = "duration";
	public static final String FIELD_LTE_CQI = "ltecqi";
	public static final String FIELD_LTE_RSRP = "ltersrp";
	public static final String FIELD_LTE_RSRQ = "ltersrq";
	public static final String FIELD_QOE_ALGORITHM = "qoealgo";
	public static final String FIELD_QOE_LINK_SCORE = "qoelinkscore";
	public static final String FIELD_QOE_PING_SCORE = "qoepingscore";
	public static final String FIELD_QOE_SCORE = "qoescore";
	
	// Possible values for records.
	
	public static final int FAIL_NETWORK_LOGIN_FAILURE = 1;
	public static final int FAIL_NETWORK_LOGIN_NO_ACCOUNT = 2;
	public static final int FAIL_NETWORK_QOE = 3;
	public static final int FAIL_NETWORK_ABC = 4;
	
	// Records of various kinds; the hashtables are keyed by SSID.
		
	private Hashtable<String, HotspotStatisticEntry> mSeenCvnNetworks = null;
	private Hashtable<String, HotspotStatisticEntry> mLoginNetworks = null;
	/**
	 * These three deques hold their newest entry at the head, because addFirst is used on insert
	 * and removeLast when trimming.
	 */
	private ArrayDeque<HotspotStatisticEntry> mFailedNetworks = null;
	private ArrayDeque<HotspotStatisticEntry> mQoeScores = null;
	private ArrayDeque<HotspotStatisticEntry> mThroughputTests = null;
	
	// Recent samples of the WiFi data counters.
	private LimitedQueue<Long> mWiFiDataTx = null;
	private LimitedQueue<Long> mWiFiDataRx = null;
	
    /**
     * The size cap is enforced only in add. It appends the new element at the tail and then
     * removes from the head until the size is within the limit, so with limit 6 the seventh add
     * drops the first sample.
     */
    public class LimitedQueue<E> extends LinkedList<E> {
        private int limit;

        public LimitedQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean add(E o) {
            super.add(o);
            while (size() > limit) { super.remove(); }
            return true;
        }
     }
    
    /**
     * Returns the largest rise between neighbouring samples, working through pairs in order. For
     * samples 100, 250 and 300 the differences are 150 and 50, so the result is 150. Drops are
     * ignored because max starts at 0, and fewer than two samples also give 0.
     */
    private long getMax(LimitedQueue q) {
    	long max = 0;
   	
    	for (int i = 0; i < q.size()-1; i++) {
    		long diff = (Long)q.get(i+1) - (Long)q.get(i);
    		if (max < diff) { max = diff; }
    	}
    	 	
    	return max;
    }
    
    //
    // Record samples of the WiFi transmit/receive counters without a log message.
    //
    
    public void recordWiFiTx(long value) { mWiFiDataTx.add(value); }
    public void recordWiFiRx(long value) { mWiFiDataRx.add(value); }
    
    //
    // Largest increase between consecutive samples.
    //
    
    public long getMaxWiFiTx() { 
    	// The largest rise is passed to Validation along with whether it stays under 150*500000,
    	// which is 75,000,000; the result is returned unchanged either way.
    	long ret = getMax(mWiFiDataTx); 
    	Validation.perform(Validation.Id.WIFI_TX_EXCESSIVE,(ret < (150*500000)));
    	return ret;
    }

    public long getMaxWiFiRx() { 
    	long ret = getMax(mWiFiDataRx); 
    	Validation.perform(Validation.Id.WIFI_RX_EXCESSIVE,(ret < (150*500000)));
    	return ret;
    }
        
    /**
     * Scheduled task that measures download throughput on the current network. The per-run results
     * are held in instance fields that execute resets before each test, and downloadFromUrl then
     * fills them in.
     */
    public static class NetworkThroughputTestTask extends HotspotScheduler.HotspotSchedulableTask {

        private static final int GENERIC_ERROR = 1;
    	private static final int COMMUNICATIONS_ERROR = 2;
    	private static final int URL_ERROR = 3;
    	
        private static final String TAG = "NetworkThroughputTestTask";
        /**
         * The fully qualified class name; the scheduler uses it as the key when cancelling or
         * rescheduling this task.
         */
        public static final String TYPE = NetworkThroughputTestTask.class.getName();
        
        private boolean mWifiMode = false;
        /**
         * Set by downloadFromUrl or by execute on any failure; execute records statistics only
         * while this stays false.
         */
        private boolean mErrorOccured = false;
        private int mErrorType = 0;
        private String mNetworkType = "";
        private long mDownloadDuration = 0;
        /**
         * downloadFromUrl adds to this value rather than assigning it, so execute must zero it
         * before each run.
         */
        private long mDownloadBytesRead = 0;
        private double mWifiQoEScore = 0.0;
        private double mLteQoECqi = 0.0;
        private double mLteQoERsrp = 0.0;
        private double mLteQoERsrq = 0.0;
        /**
         * When true, execute runs the test even if policy disables it, and does not cancel the
         * scheduled item.
         */
        private boolean mOverrideEnablePolicy = false;
        
        public NetworkThroughputTestTask(HotspotScheduler.HotspotSchedulerItem item, HotspotService service) {
        	super(item);
        }
        
        public NetworkThroughputTestTask(HotspotService service) {
        	// Builds its own scheduler item, timed by getNextScheduleTime from the current policy.
        	mSchedulerItem = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
        }
                
    	/**
    	 * Runs a single test outside the normal schedule, with the policy enable check bypassed
    	 * through mOverrideEnablePolicy.
    	 */
    	public static void doOneTimeTest() {
    		NetworkThroughputTestTask task = new NetworkThroughputTestTask(HotspotService.getInstance());
    		task.mOverrideEnablePolicy = true;
    		task.executeWithThread();
    	}
             
        public String getType() {
        	return TYPE;
        }
        
        public HotspotScheduler.HotspotSchedulerItem getNextSchedulerItem() {
        	HotspotScheduler.HotspotSchedulerItem item = new HotspotScheduler.HotspotSchedulerItem(getType(), getNextScheduleTime());
        	return item;
        }
        
        /**
         * Returns getBaseScheduleTime() plus the policy period, converted from seconds to
         * milliseconds, or INVALID_SCHEDULE_TIME if the service or the policy is missing or the
         * period is not positive. For example, a period of 3600 gives a time 3,600,000 ms after
         * the base.
         */
        public long getNextScheduleTime() {
            long ts = INVALID_SCHEDULE_TIME;
            final HotspotService service = HotspotService.getInstance();
            
            if (service == null) {
                Hotspot.hotspotLog(TAG, "null context");  
                ts = INVALID_SCHEDULE_TIME;
            } else {
            	final HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
            	if (hotspotPolicy == null) {
            		Hotspot.hotspotLog(TAG, "null policy");  
            		ts = INVALID_SCHEDULE_TIME;
            	} else {
                	final int period = hotspotPolicy.getValueInteger("network-throughput-test-period");
                	
                	// The period is read in seconds, and this conversion is what lets a zero or
                	// negative value be caught as an invalid interval.
                	final int millisec = period * 1000;                	      	
               		if (millisec <= 0) {
            			Hotspot.hotspotLog(TAG, "invalid schedule interval"); 
               			ts = INVALID_SCHEDULE_TIME;
               		} else {
                    	ts = getBaseScheduleTime() + millisec;
                    	Hotspot.hotspotLog(TAG, "next scheduled time: " + ts); 
                	}    	 
            	}
            }
            
            return ts;
        }
        
        public int priority() {
            return LOW_PRIORITY;	
        }

        /**
         * Streams the policy URL and discards the data, counting the bytes and timing the
         * transfer. Every failure path sets mErrorOccured instead of throwing, and the connection
         * is disconnected in all cases once it has been opened.
         */
        private void downloadFromUrl() {
        	try {
            	final HotspotService service = HotspotService.getInstance();
            	final HotspotPolicy hotspotPolicy = service.getHotspotPolicy();
            	
            	final String fileUrl = hotspotPolicy.getValueString("network-throughput-test-url");

            	if ((fileUrl == null) || (fileUrl.equals(""))) {
            		Hotspot.hotspotLog(TAG, String.format("invalid url"));
           			mErrorOccured = true;
            		return;
            	}
            	
            	// The policy values are multiplied by 1024, so a setting of 500 caps the download
            	// at 512,000 bytes. The cap is chosen from mWifiMode first, and otherwise from
            	// whether the radio currently reports LTE.
            	final long maxDownloadRate;
            	if (mWifiMode == true) {
            		maxDownloadRate = hotspotPolicy.getValueInteger(
            				"network-throughput-test-max-download-wifi") * 1024;
            	} else {
            		// LTE has its own download limit.
                    if (HotspotRadioControl.isLTENetwork() == true) {
                    	maxDownloadRate = hotspotPolicy.getValueInteger(
                    			"network-throughput-test-max-download-lte") * 1024;
                    } else {
                    	maxDownloadRate = hotspotPolicy.getValueInteger(
                    			"network-throughput-test-max-download-cellular") * 1024;
                    }
            	}
               	
            	if (maxDownloadRate > 0) {   
            		final URL url = new URL(fileUrl); 
            		final HttpURLConnection c = (HttpURLConnection)url.openConnection();
            		try {
            		c.setRequestMethod("GET");
            		c.setDoOutput(false);
            		c.connect();

            		// The content length may not be provided; the premature
            		// end check below is then skipped.
            		
            		final int fileLength = c.getContentLength();
            		
            		// The start time is taken before the input stream is opened, so the measured
            		// duration also covers any response wait that happens inside getInputStream.
            		final long startTime = System.currentTimeMillis();
            		Hotspot.hotspotLog(TAG, String.format("beginning download @ %s", new Date(startTime)));
            		Hotspot.hotspotLog(TAG, String.format("network type = %s", mNetworkType));
            		Hotspot.hotspotLog(TAG, String.format("file length is %d bytes and max download size is %d bytes", 
            				fileLength, 
            				maxDownloadRate));
            		
            		final InputStream is = c.getInputStream();
            		try {
            		
                    final byte[] data = new byte[1024];
                    	
                    // Start the downloading do not bother to store it anywhere.
                    
                    int count;
                    // Reads run in 1024-byte chunks. Once the running total reaches the cap it is
                    // clamped to the cap and the loop stops. For example, with a cap of 512,000
                    // and a total of 512,500 after a read, 512,000 is recorded.
                    while ((count = is.read(data)) != -1) {
                    	mDownloadBytesRead += count;
                    	if (mDownloadBytesRead >= maxDownloadRate) {
                    		mDownloadBytesRead = maxDownloadRate;
                    		break;	
                    	}
                    }
                    
                    } finally {
                    	is.close();
                    }

                    // If the stream ended before the expected length, report the error.
                    
                    if ((fileLength > 0) && (mDownloadBytesRead < maxDownloadRate) && (mDownloadBytesRead < fileLength)) {
                		mErrorOccured = true;
                		Hotspot.hotspotLog(TAG, String.format("downloaded %d bytes, premature end",
                    			mDownloadBytesRead));
                		return;
                	}

                	// The duration is set only on success, after the stream has been closed.
                	mDownloadDuration = (System.currentTimeMillis() - startTime);
                	
                	Hotspot.hotspotLog(TAG, String.format("ending download @ %s", new Date(startTime+mDownloadDuration)));
                	
                    Hotspot.hotspotLog(TAG, String.format("bytes downloaded = %d", mDownloadBytesRead));
                	// The rate is bytes divided by seconds. For example, 512,000 bytes in 4000 ms
                	// logs 128000 bytes/sec.
                	Hotspot.hotspotLog(TAG, String.format(Locale.US, "download rate = %.0f bytes/sec", 
                    		(float)mDownloadBytesRead/(mDownloadDuration/1000.0f)));

            		} finally {
            			c.disconnect();
            		}
            	} else {
            		Hotspot.hotspotLog(TAG, String.format("invalid maximum download rate"));
           			mErrorOccured = true;
            	}
        	} catch (Exception e) {
        		mErrorOccured = true;
        		Hotspot.hotspotLogStackTrace(TAG, e);
        	}
        }
        
        //
        // Downloads a test file and records throughput statistics for the
        // current network.
        //
    	public void execute() {
    		Hotspot.hotspotLog(TAG, "called execute for " + TYPE);
    		
        	try {
            	final HotspotService service = HotspotService.getInstance();
            	final HotspotPolicy policy = service.getHotspotPolicy();
            	final HotspotScheduler scheduler = service.getHotspotScheduler();
            	
            	if ((policy.getValueBoolean("network-throughput-test-enabled") == false) 
            			&& (mOverrideEnablePolicy == false)) {
            		scheduler.cancelScheduleItem(TYPE);
            		Hotspot.hotspotLog(TAG, "feature is disabled, canceling task");
            		return; // Feature disabled, remove this task.
            	}
            	
            	// Reschedule if a profile update is running.
            	
            	if (service.isProfileUpdateRunning() == true) {
            		// The item is moved rather than dropped, so the test runs later once the
            		// profile update has finished.
            		final long nextRunTime = scheduler.getNextSchedulerRunTime();
            		scheduler.rescheduleItem(TYPE, nextRunTime);
            		Hotspot.hotspotLog(TAG, String.format("profile update is running skipping test until %s", 
            				new Date(nextRunTime)));
            		return;
            	}
            	
            	// Perform the test.
            	
            	mWifiMode = false;
            	mErrorOccured = false;
            	mErrorType = GENERIC_ERROR;
            	mDownloadDuration = 0;
            	mDownloadBytesRead = 0;
            	mWifiQoEScore = 0;
            	mLteQoECqi = 0.0;
            	mLteQoERsrp = 0.0;
            	mLteQoERsrq = 0.0;
            	
            	final HotspotStatistics statistics = service.getHotspotStatistics();
            	
        		// Get the current SSID/BSSID and see if they are eligible
        		// to get the WiFi throughput.
        		
        		if (CoreUtils.isWifiConnected(service, null) == true) {
        			final String ssid = service.getCurrentSsid();
        			final String bssid = service.getCurrentBssid();
        			    				
        			try {
                		// WiFi is tested only for a network joined automatically, with both SSID
                		// and BSSID known, and only if it is in the profile database or carrier
                		// preferred. Any other WiFi connection is skipped, and no cellular test is
                		// run in its place.
                		if ((ssid != null) && (bssid != null) 
                				&& (service.manualConnect() == false)
                				&& (service.isInProfileDb(ssid, bssid) 
                						|| service.isCarrierPreferred(ssid))) {
                			mWifiMode = true;
                			mNetworkType = "Wifi";
                    		
                    		// The QoS score is captured before the download, so the recorded score
                    		// reflects the link as it was when the test started.
                    		mWifiQoEScore = service.getIntelligentNetworkManager().currentWifiQoS();
                    		
                    		downloadFromUrl();
                   			
                    		if (mErrorOccured == false) {
                    			statistics.addThroughputTestForWiFi(mNetworkType, ssid, bssid, 
                    					System.currentTimeMillis(), mDownloadBytesRead, mDownloadDuration,
                    					mWifiQoEScore);
                    		}
                		} else {
                			Hotspot.hotspotLog(TAG, "not valid cvn network, skipping test");
                		}
        			} catch (Exception e) {
                		mErrorOccured = true;
                		Hotspot.hotspotLogStackTrace(TAG, e);
        			}
        		} else {
        			// This branch is reached only when WiFi is not connected; it also needs the
        			// policy cellular flag and an active cell data connection.
        			final boolean useCellular = policy.getValueBoolean("network-throughput-test-cellular");

        			// If we have cellular and are to test against this network, test against
        			// the cellular network.  We only do one or the other.
        			
        			if ((useCellular == true) && (HotspotRadioControl.isCellDataConnected())) {
        				final TelephonyManager tm = new TelephonyManager(service);
        				final int networkType = tm.getNetworkType();
        				
                		mNetworkType = TelephonyManager.networkTypeToName(networkType);	
                		mWifiMode = false;

                    	// If we are on LTE, try to get the stats about the connection
                    	// in addition to the throughput of the call.
                   		
    					final boolean wasLTE = HotspotRadioControl.isLTENetwork();
                   		if (wasLTE == true) {
                			mLteQoECqi = LteStrengthMonitor.getLteCqi();
                			// A raw CQI of -1.0 falls back to the filtered CQI value.
                			if (mLteQoECqi == -1.0) { mLteQoECqi = LteStrengthMonitor.getFilteredLteCqi(); }
                			mLteQoERsrp = LteStrengthMonitor.getLteRsrp();
                			mLteQoERsrq = LteStrengthMonitor.getFilteredLteRsrq();
                		}
                		
                		downloadFromUrl();
                		
                		if (mErrorOccured == false) {
                			if (wasLTE == true) {
                				statistics.addThroughputTestForLTE(mNetworkType, System.currentTimeMillis(), 
                						mDownloadBytesRead, mDownloadDuration,
                						mLteQoECqi, mLteQoERsrp, mLteQoERsrq);
                			} else {
                				statistics.addThroughputTestForCellular(mNetworkType, System.currentTimeMillis(), 
                						mDownloadBytesRead, mDownloadDuration);
                			}
                		}
                		
        			}
        		}                                         	                 
        	} catch (Throwable t) {
        		mErrorOccured = true;
        		Hotspot.hotspotLog(TAG,"Throwable in execute: " + t.toString()); 
        		Hotspot.hotspotLogStackTrace(TAG, t);
        	}
    	}
	}
        
    /**
     * A single statistics record: an optional SSID, a BSSID, and a Hashtable of named values.
     * Cellular records use the no-argument constructor, so their SSID is null and their BSSID is
     * empty.
     */
    public static class HotspotStatisticEntry {
    	private SSID mSsid;
    	private String mBssid;
    	private Hashtable<String, Object> mFields;
    	
    	public HotspotStatisticEntry() {
    		mSsid = null;
    		mBssid = "";
    		mFields = new Hashtable<String, Object>();
    	}
    	
    	public HotspotStatisticEntry(String ssid, String bssid) {
    		mSsid = new SSID(ssid);
    		mBssid = bssid;
    		mFields = new Hashtable<String, Object>();
    	}
    	
    	public HotspotStatisticEntry(SSID ssid, String bssid) {
    		mSsid = ssid;
    		mBssid = bssid;
    		mFields = new Hashtable<String, Object>();
    	}
    	
    	public SSID getSsid() { return mSsid; }
    	
    	public String getBssid() { return mBssid; }
    	
    	/**
    	 * Hashtable rejects null values, so passing a null string here throws
    	 * NullPointerException.
    	 */
    	public void addField(String name, String val) { mFields.put(name, val); }
    	
    	/**
    	 * Primitives are boxed so that each getter can cast back to the matching wrapper. An int
    	 * argument such as a reason code resolves to the long overload and is therefore stored as
    	 * a Long.
    	 */
    	public void addField(String name, boolean val) { mFields.put(name, new Boolean(val)); }
    	
    	public void addField(String name, long val) { mFields.put(name, new Long(val)); }
    	
    	public void addField(String name, double val) { mFields.put(name, new Double(val)); }
    	
    	/**
    	 * A missing field returns -1. Reading a field stored with another type throws
    	 * ClassCastException, because the value is cast directly.
    	 */
    	public long getFieldAsLong(String name) { return (mFields.get(name) != null) ? (Long)mFields.get(name) : -1; }
    	
    	/**
    	 * Expects a Long, since int values are stored through the long overload. For example,
    	 * reason code 3 is stored as a Long and returned here as 3.
    	 */
    	public int getFieldAsInteger(String name) { return (mFields.get(name) != null) ? ((Long)mFields.get(name)).intValue() : -1; }
    	
    	/**
    	 * A missing field returns null, and a missing boolean field (next getter) returns false.
    	 */
    	public String getFieldAsString(String name) { return (mFields.get(name) != null) ? (String)mFields.get(name) : null; }
    	
    	public boolean getFieldAsBoolean(String name) { return (mFields.get(name) != null) ? ((Boolean)mFields.get(name)).booleanValue() : false; }
    
    	public double getFieldAsDouble(String name) {return (mFields.get(name) != null) ? ((Double)mFields.get(name)).doubleValue() : -1; }
    }
    
    /**
     * Sorts the given list in place and returns it. The comparator orders by FIELD_TIME ascending,
     * and reverseOrder flips it so the newest entry comes first; entries without a time read as -1
     * and end up last.
     */
    private List<HotspotStatisticEntry> sortByTime(List<HotspotStatisticEntry> alist) {
    	// Sort in place, most recent first.
    	
    	Collections.sort(alist, Collections.reverseOrder(new Comparator<HotspotStatisticEntry>() {
    		public int compare(HotspotStatisticEntry e1, HotspotStatisticEntry e2) {
    			int ret = 0;
    			long t1 = e1.getFieldAsLong(FIELD_TIME);
    			long t2 = e2.getFieldAsLong(FIELD_TIME);
    			if (t1 < t2) { 
    				ret = -1;
    			} else if (t1 == t2) {
    				ret = 0;
    			} else if (t1 > t2) {
    				ret = 1;
    			}
    			return ret;
    		}
    	}));
    	
    	return (List<HotspotStatisticEntry>)alist;
    }

    /**
     * Sets up empty stores and six-sample WiFi counter queues. It also zeroes the static
     * accumulated-time counters of several task classes, so creating a new instance resets those
     * shared totals as well.
     */
    public HotspotStatistics() {
    	mSeenCvnNetworks = new Hashtable<String, HotspotStatisticEntry>();
    	mLoginNetworks = new Hashtable<String, HotspotStatisticEntry>();
    	mFailedNetworks = new ArrayDeque<HotspotStatisticEntry>();
    	mQoeScores = new ArrayDeque<HotspotStatisticEntry>();
    	mThroughputTests = new ArrayDeque<HotspotStatisticEntry>();
    	mWiFiDataTx = new LimitedQueue<Long>(6);
    	mWiFiDataRx = new LimitedQueue<Long>(6);
    	HotspotScanListTask.setAccumulatedTime(0);
    	HotspotPeriodicQOSTask.setAccumulatedTime(0);
    	HotspotPeriodicLoginTask.setAccumulatedTime(0);
    	HotspotStatsUpdateTask.setAccumulatedTime(0);
    	HotspotConnectionHistory.WifiEnablerTask.setAccumulatedTime(0);
    	HotspotConnectionHistory.LocationTask.setAccumulatedTime(0);
    	HotspotProfileUpdateTask.setAccumulatedTime(0);
    }
    
    /**
     * Ignores a null or blank SSID. Locale.US fixes the decimal point in the detail text, so link
     * 0.5 and ping 0.25 give "link score=0.500, ping score=0.250".
     */
    public synchronized void addQoeScore(String ssid, String bssid, long time, String algo, 
    		double link_score, double ping_score, double qoe_score) {
    	if (ssid == null) { return; }
    	if (ssid.trim().isEmpty()) { return; }
    	
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry(ssid, bssid);
    	
    	entry.addField(FIELD_TIME, time);
    	entry.addField(FIELD_QOE_ALGORITHM, algo);
    	entry.addField(FIELD_QOE_LINK_SCORE, link_score);                                                                                                                               
    	entry.addField(FIELD_QOE_PING_SCORE, ping_score);
    	entry.addField(FIELD_QOE_SCORE, qoe_score);
    	entry.addField(FIELD_DETAIL,String.format(Locale.US, "link score=%.3f, ping score=%.3f", link_score,ping_score));
    	
   		// When a 101st entry is added, the oldest entry at the tail is removed, keeping
   		// MAX_QOE_SCORES entries.
   		mQoeScores.addFirst(entry);
   		if (mQoeScores.size() > MAX_QOE_SCORES) { mQoeScores.removeLast(); }
    }
    
    /**
     * Ignores a null or blank SSID. The detail shows the QoE score rounded to two places, so 0.876
     * appears as 0.88.
     */
    public synchronized void addThroughputTestForWiFi(String ntype, String ssid, String bssid, long time, 
    		long bytesread, long duration, double qoe_score) {
    	if (ssid == null) { return; }
    	if (ssid.trim().isEmpty()) { return; }
    	
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry(ssid, bssid);
    	
    	entry.addField(FIELD_TIME, time);
    	entry.addField(FIELD_NETWORK_TYPE, ntype);
    	entry.addField(FIELD_BYTES_READ, bytesread);
    	entry.addField(FIELD_DURATION, duration);
    	entry.addField(FIELD_QOE_SCORE, qoe_score);
    	entry.addField(FIELD_DETAIL,String.format(Locale.US,"Associated WiFi QoE Score = %.2f", qoe_score));
    	
   		mThroughputTests.addFirst(entry);
   		if (mThroughputTests.size() > MAX_THROUGHPUT_TESTS) { mThroughputTests.removeLast(); }
    }
    
    /**
     * Cellular records have no SSID, and their detail is an empty string.
     */
    public synchronized void addThroughputTestForCellular(String ntype, long time, long bytesread, long duration) {
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry();
    	
    	entry.addField(FIELD_TIME, time);
    	entry.addField(FIELD_NETWORK_TYPE, ntype);
    	entry.addField(FIELD_BYTES_READ, bytesread);
    	entry.addField(FIELD_DURATION, duration);
    	entry.addField(FIELD_DETAIL,String.format(""));
    	
    	mThroughputTests.addFirst(entry);
   		if (mThroughputTests.size() > MAX_THROUGHPUT_TESTS) { mThroughputTests.removeLast(); }
    }
   
    /**
     * Stores the three LTE signal values both as separate fields and as text in the detail,
     * formatted to three places.
     */
    public synchronized void addThroughputTestForLTE(String ntype, long time, long bytesread, long duration, 
    		double ltecqi, double ltersrp, double ltersrq) {
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry();
    	
    	entry.addField(FIELD_TIME, time);
    	entry.addField(FIELD_NETWORK_TYPE, ntype);
    	entry.addField(FIELD_BYTES_READ, bytesread);
    	entry.addField(FIELD_DURATION, duration);
    	entry.addField(FIELD_LTE_CQI, ltecqi);
    	entry.addField(FIELD_LTE_RSRP, ltersrp);
    	entry.addField(FIELD_LTE_RSRQ, ltersrq);
    	entry.addField(FIELD_DETAIL,String.format(Locale.US,
    			"Associated LTE QoE Scores, CQI = %.3f, RSRP = %.3f, RSRQ = %.3f", 
    			ltecqi, ltersrp, ltersrq));
    	
    	mThroughputTests.addFirst(entry);
   		if (mThroughputTests.size() > MAX_THROUGHPUT_TESTS) { mThroughputTests.removeLast(); }
    }
    
    /**
     * Ignores a null or empty SSID. The record is stamped with the current time and an empty
     * detail.
     */
    public synchronized void addFailedNetwork(SSID ssid, String bssid, int code) {
    	if ((ssid == null) || (ssid.length() <= 0)) { return; }
    	
    	final Date now = new Date();
    	
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry(ssid, bssid);
    	
    	entry.addField(FIELD_TIME, now.getTime());
    	entry.addField(FIELD_REASON, code);
    	entry.addField(FIELD_DETAIL, "");
    	
    	mFailedNetworks.addFirst(entry);
    	if (mFailedNetworks.size() > MAX_FAIL_NETWORK) { mFailedNetworks.removeLast(); }
    }
    
    /**
     * Ignores a null or blank SSID. The detail is stored as given, so a null detail would be
     * rejected by the Hashtable.
     */
    public synchronized void addFailedNetwork(String ssid, String bssid, int code, String detail) {
    	if (ssid == null) { return; }
    	if (ssid.trim().isEmpty()) { return; }
    	
    	final Date now = new Date();
    	
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry(ssid, bssid);
    	
    	entry.addField(FIELD_TIME, now.getTime());
    	entry.addField(FIELD_REASON, code);
    	entry.addField(FIELD_DETAIL, detail);
    	
    	mFailedNetworks.addFirst(entry);
    	if (mFailedNetworks.size() > MAX_FAIL_NETWORK) { mFailedNetworks.removeLast(); }
    }
    
    /**
     * Keyed by SSID string, so each SSID keeps only its most recent login time and managed flag.
     */
    public synchronized void addLoginNetwork(SSID ssid, boolean managed) {
    	if ((ssid == null) || (ssid.length() <= 0)) { return; }
    	
    	final Date now = new Date();
    	
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry(ssid, "");
    	
    	entry.addField(FIELD_TIME, now.getTime());
    	entry.addField(FIELD_MANAGED, managed);
    	
    	mLoginNetworks.put(ssid.getString(), entry);
    }
    
    /**
     * The caller supplies the time. Each SSID keeps only its latest sighting, because put replaces
     * any earlier entry with the same key.
     */
    public synchronized void addSeenCvnNetwork(SSID ssid, long time) {
    	if ((ssid == null) || (ssid.length() <= 0)) { return; }
    	
    	final HotspotStatisticEntry entry = new HotspotStatisticEntry(ssid.getString(), "");
    	
    	entry.addField(FIELD_TIME, time);
    	
    	mSeenCvnNetworks.put(ssid.getString(), entry);
    }
    
    /**
     * Copies the values before sorting, so sorting never reorders the shared table.
     */
    public synchronized List<HotspotStatisticEntry> getSeenCvnNetworks() {
    	ArrayList<HotspotStatisticEntry> lst = 
    			new ArrayList<HotspotStatisticEntry>(mSeenCvnNetworks.values());
    	return sortByTime(lst);
    }
                    
    public synchronized List<HotspotStatisticEntry> getLoginNetworks() {
    	ArrayList<HotspotStatisticEntry> lst =
    			new ArrayList<HotspotStatisticEntry>(mLoginNetworks.values());
    	return sortByTime(lst);
    }
      
    /**
     * toArray takes a snapshot in deque order, newest first. A non-empty result is a fixed-size
     * list backed by that array, while an empty result is an ArrayList.
     */
    public synchronized List<HotspotStatisticEntry> getFailedNetworks() {
		HotspotStatisticEntry[] arr = 
				mFailedNetworks.toArray(new HotspotStatisticEntry[0]);
    	return ((arr != null) && (arr.length > 0)) ? Arrays.asList(arr) : new ArrayList<HotspotStatisticEntry>();
    }
    
    public synchronized List<HotspotStatisticEntry> getQoeScore() {
		HotspotStatisticEntry[] arr = 
				mQoeScores.toArray(new HotspotStatisticEntry[0]);
		return ((arr != null) && (arr.length > 0)) ? Arrays.asList(arr) : new ArrayList<HotspotStatisticEntry>();
    } 
    
    public synchronized List<HotspotStatisticEntry> getThroughputTests() {
		HotspotStatisticEntry[] arr = 
				mThroughputTests.toArray(new HotspotStatisticEntry[0]);
		return ((arr != null) && (arr.length > 0)) ? Arrays.asList(arr) : new ArrayList<HotspotStatisticEntry>();
    } 
    
    /**
     * Does nothing if the policy disables the feature. Otherwise it builds a task whose
     * constructor computes the next run time and hands that item to the scheduler.
     */
    public void scheduleThroughputTest() {
        final HotspotPolicy policy = HotspotService.getInstance().getHotspotPolicy();
        if (policy.getValueBoolean("network-throughput-test-enabled") == false) {
        	Hotspot.hotspotLog(TAG, "network throughput test feature is disabled");
        	return;
        }
        
    	final NetworkThroughputTestTask task = 
    		new NetworkThroughputTestTask(HotspotService.getInstance());
    	
    	final HotspotScheduler.HotspotSchedulerItem item = task.getSchedulerItem();
    	if (item != null) {
        	Hotspot.hotspotLog(TAG, "scheduling NetworkThroughputTestTask");
         	HotspotService.getInstance().getHotspotScheduler().rescheduleItem(item);
    	}
    }
    
    /**
     * Removes the task by its TYPE key, whether or not it is currently scheduled.
     */
    public void cancelThroughputTest() {
    	HotspotService.getInstance().getHotspotScheduler().cancelScheduleItem(
    			NetworkThroughputTestTask.TYPE);
       	Hotspot.hotspotLog(TAG, "canceling NetworkThroughputTestTask");
    }
    
    /**
     * Any code other than the four FAIL_NETWORK_* values maps to "Unknown".
     */
    public static String failedReasonCodeToDescription(int code) {
    	String desc = "Unknown";
    	
    	switch (code) {
    	case FAIL_NETWORK_LOGIN_FAILURE:
    		desc = "General Login Failure";
    		break;
       	case FAIL_NETWORK_LOGIN_NO_ACCOUNT:
    		desc = "No Account";
    		break;
       	case FAIL_NETWORK_QOE:
    		desc = "QoE";
    		break;
       	case FAIL_NETWORK_ABC:
    		desc = "ABC";
    		break;
    	}
    	
    	return desc;
    }
}
