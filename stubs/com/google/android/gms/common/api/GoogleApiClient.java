/*
 * Stand-in for Google Play services' GoogleApiClient: connect() signs in at once (or fails once with
 * the error code a test's own call to failNextConnect set) and reports it to the registered
 * listeners, posted to the main looper. No Google service is reached.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static int nextConnectError = ConnectionResult.SUCCESS;

	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> connectionFailedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting = false;
	private boolean connected = false;

	GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks,
			List<OnConnectionFailedListener> connectionFailedListeners) {
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListeners = connectionFailedListeners;
	}

	/**
	 * Test hook: the next connect() of any client fails with this ConnectionResult error code.
	 */
	public static void failNextConnect(int errorCode) {
		nextConnectError = errorCode;
	}

	public void connect() {
		if (connecting || connected) {
			return;
		}
		connecting = true;
		final int error = nextConnectError;
		nextConnectError = ConnectionResult.SUCCESS;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					// disconnected before the connection was made
					return;
				}
				connecting = false;
				if (error != ConnectionResult.SUCCESS) {
					for (OnConnectionFailedListener listener : connectionFailedListeners) {
						listener.onConnectionFailed(new ConnectionResult(error));
					}
					return;
				}
				connected = true;
				for (ConnectionCallbacks callbacks : connectionCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> connectionFailedListeners =
				new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			connectionFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(connectionCallbacks, connectionFailedListeners);
		}
	}
}
