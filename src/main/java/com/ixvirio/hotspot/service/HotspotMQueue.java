package com.ixvirio.hotspot.service;

import com.ixvirio.hotspot.core.Hotspot;

import java.util.ArrayList;

/**
 * The queue used to enqueue and dequeue messages.
 * This class is a basic message queue.
 */
public class HotspotMQueue
{
    /**
     * Tag for logging
     */
	private static final String TAG = "HotspotMQueue";

    /**
     * The message contained in the queue.
     */
	public static class HotspotMQueueMsg
	{
	    /**
	     * msg id
	     */
		int what;
		
        /**
         * extra info 1
         */
		Object obj;
		
        /**
         * extra info 2
         */
		int arg1;
		
		/**
		 * Convert to a string
		 */
		@Override
		public String toString()
		{
			return "... what=" + what + " obj=" + obj + " " + arg1;
		}
	}
	
	/**
	 * Guarded by its own monitor. Every access happens inside synchronized(mQueue).
	 */
	ArrayList <HotspotMQueueMsg> mQueue = new ArrayList <HotspotMQueueMsg>();
	
	/**
	 * Enqueue a message
	 *
	 * @param msg the message to queue
	 */
	public void enqueue(HotspotMQueueMsg msg)
	{
	    synchronized(mQueue) {
	        mQueue.add(msg);
	        // One message per enqueue, so waking a single waiter is enough.
	        mQueue.notify();
	    }
	}
	
    /**
     * Dequeue a message
     * If the queue is empty, this waits for a message,
     * indefinitely when timeout is -1, otherwise for up
     * to the specified timeout.
     *
     * @param timeout the time to wait on a message
     * @return the message, if available
     */
	public HotspotMQueueMsg dequeue(long timeout)
	{
		HotspotMQueueMsg msg = null;

		synchronized(mQueue) {
			// The size is checked only once. If the wait times out, wakes spuriously, or another
			// consumer takes the message, this returns null. A timeout of 0 waits without limit,
			// as Object.wait does.
			if (mQueue.size()<1) {
				try {
				    if (timeout == -1) {
				        mQueue.wait();
				    } else {
				        mQueue.wait(timeout);
				    }
				} catch (InterruptedException e) {
					Hotspot.hotspotLog(TAG, "msgDequeue: interrupted... " + e);
					// Returns null on interrupt. wait() clears the interrupt status, and it is not
					// restored here.
					return null;
				}
			}

			if (mQueue.size()>0) {
				// FIFO: the oldest message is at index 0.
				msg = mQueue.get(0);
				mQueue.remove(0);
			}
		}

		Hotspot.hotspotLog(TAG, "Dequeued message " + msg);
		return msg;
	}

	/**
	 * Whether or not the message queue is empty
	 *
	 * @return the boolean indicating empty status
	 */
    public boolean isEmpty()
    {
        synchronized(mQueue)
        {
            return (mQueue.size() == 0);
        }
    }
}
