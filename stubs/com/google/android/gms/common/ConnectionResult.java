/*
 * Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient stand-in failed to
 * connect. SIGN_IN_REQUIRED has a resolution (a sign-in screen started for result with the action
 * ACTION_SIGN_IN, played by whoever tests it); other codes have none. No Google service is reached.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int NETWORK_ERROR = 7;

	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
	}
}
