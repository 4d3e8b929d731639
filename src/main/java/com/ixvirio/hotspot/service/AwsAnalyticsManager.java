/*
 * Wraps the Mobile Analytics manager that the AWS SDK returns for a context, an app name and a
 * pool id. It pauses and resumes the analytics session and creates events. Callers set attributes
 * on an event through the inner Event wrapper, then pass it to recordAndSubmitEvent. Pausing also
 * submits any events still queued. An initialization failure is rethrown as a plain Exception
 * carrying the SDK error's text.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;

class AwsAnalyticsManager
{
	private MobileAnalyticsManager mManager;

	AwsAnalyticsManager(Context context, String appname, String poolId) throws Exception
	{
		try
		{
		    // getOrCreateInstance may return an instance that already exists rather than a new
		    // one.
		    mManager = MobileAnalyticsManager.getOrCreateInstance(context, appname, poolId);
		}
		catch (InitializationException ie)
		{
			throw new Exception(ie.toString());
		}
	}
	
	void pauseSession()
	{
		mManager.getSessionClient().pauseSession();
		mManager.getEventClient().submitEvents();
	}
	
	void resumeSession()
	{
		mManager.getSessionClient().resumeSession();
	}
	
	Event createEvent(String name)
	{
		return new Event(mManager.getEventClient().createEvent(name));
	}
	
	/**
	 * Submits right after recording, so each event is sent without waiting for a pause.
	 */
	void recordAndSubmitEvent(Event event)
	{
		EventClient client = mManager.getEventClient();
		client.recordEvent(event.mEvent);
		client.submitEvents();
	}
	
	class Event
	{
		Event(AnalyticsEvent event)
		{
			mEvent = event;
		}
	
		AnalyticsEvent mEvent = null;
	
		/**
		 * Returns this so that attribute calls can be chained; addAttribute does the same without
		 * returning the event.
		 */
		Event withAttribute(String name, String value)
		{
			mEvent.withAttribute(name, value);
			return this;
		}
		
		void addAttribute(String name, String value)
		{
			mEvent.addAttribute(name, value);
		}
		
		public String toString()
		{
			return mEvent.toString();
		}
	}

}
