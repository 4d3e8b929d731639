/*
 * Receives playback broadcasts on the app-local channel, maps each one to a PlaybackState, and
 * fans the result out to a list of PlayerStateListener objects. A state-change broadcast carries
 * an int code in its extras, while a completion broadcast maps straight to COMPLETE. An ERROR
 * state is reported through onError instead of onStateChange. Both notify methods are public and
 * post their work to the handler from Util.getHandler(), so listeners run on that handler's
 * thread.
 */
package com.torraria.cedar.player.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.torraria.cedar.TorrariaError;
import com.torraria.cedar.internal.Util;
import com.torraria.cedar.player.PlaybackState;
import com.torraria.cedar.player.PlayerStateListener;

import java.util.ArrayList;
import java.util.List;

class PlayerBroadcastReceiver extends BroadcastReceiver {

	private List<PlayerStateListener> listeners;
	
	public PlayerBroadcastReceiver(Context context) {
		listeners = new ArrayList<PlayerStateListener>();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torraria.player.STATE_CHANGE");
		filter.addAction("com.torraria.player.PLAYBACK_COMPLETE");
		LocalBroadcastManager
			.getInstance(context)
			.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle b = intent.getExtras();
		// Stays UNKNOWN for any action other than the two registered in the filter.
		PlaybackState state = PlaybackState.UNKNOWN;
		
		// react to state changes
		if (action.equals("com.torraria.player.STATE_CHANGE")) {
			state = PlaybackState.fromCode(b.getInt("com.torraria.player.STATE_NAME"));
		}
		
		// react to playback complete
		else if (action.equals("com.torraria.player.PLAYBACK_COMPLETE")){
			state = PlaybackState.COMPLETE;
		}
		
		if (state == PlaybackState.ERROR) {
			notifyError(new TorrariaError(TorrariaError.Type.PLAYBACK));
		}
		else
		{
			notifyStateChange(state);
		}
	}

	public void addListener(PlayerStateListener listener) {
		// Null is ignored. The same listener can be added twice, and it is then called twice for
		// each event.
		if (listener != null)
			listeners.add(listener);
	}
	
	public void removeListener(PlayerStateListener listener) {
		// List.remove drops only the first matching entry, so a listener that was added twice
		// needs two calls to be fully removed.
		if (listeners.contains(listener))
			listeners.remove(listener);
	}
	
	public void notifyError(final TorrariaError error) {
		Util.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// Copying the list first lets a listener add or remove listeners during its own
				// callback without breaking the iteration.
				List<PlayerStateListener> listeners = new ArrayList<PlayerStateListener>(PlayerBroadcastReceiver.this.listeners);
				for (PlayerStateListener listener : listeners) {
					listener.onError(error);
				}
			}
		});
	}
	
	public void notifyStateChange(final PlaybackState state) {
		Util.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				List<PlayerStateListener> listeners = new ArrayList<PlayerStateListener>(PlayerBroadcastReceiver.this.listeners);
				for (PlayerStateListener listener : listeners) {
						listener.onStateChange(state);
				}
			}
		});
	}

}
