/*
 * Tracks whether the device has a connected active network: startListening reads the state at once
 * and registers for connectivity broadcasts, each broadcast rereads it and messages the registered
 * handler, and stopListening unregisters and resets to UNKNOWN.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Follows the network's state: read from ConnectivityManager when listening starts and again on
 * each CONNECTIVITY_ACTION broadcast, after which the registered handler is sent its message.
 */
public class NetworkConnectivityListener {

	public enum State {UNKNOWN, CONNECTED, NOT_CONNECTED}

	private Context mContext;
	private Handler mHandler;
	private int mWhat;
	private State mState = State.UNKNOWN;

	/**
	 * The state is refreshed before the message goes out, so a handler that calls getState sees
	 * the new value.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			readState();
			if (mHandler != null) {
				mHandler.sendMessage(mHandler.obtainMessage(mWhat));
			}
		}
	};

	private void readState() {
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as NOT_CONNECTED.
		mState = info != null && info.isConnected() ? State.CONNECTED : State.NOT_CONNECTED;
	}

	public synchronized void startListening(Context context) {
		mContext = context;
		readState();
		context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public synchronized void stopListening() {
		if (mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
		}
		// The handler is cleared too, so registerHandler must be called again after listening
		// restarts.
		mHandler = null;
		mState = State.UNKNOWN;
	}

	public void registerHandler(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	public State getState() {
		return mState;
	}
}
