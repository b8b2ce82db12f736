/*
 * Stand-in for BaseGameUtils (the Play Games sample helper): a simple message dialog, and
 * resolving a connection failure or showing a fallback message. No Google service is reached.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
	private BaseGameUtils() {
	}

	/**
	 * A dialog with the message and an OK button; the caller shows it.
	 */
	public static Dialog makeSimpleDialog(Activity activity, String message) {
		return new AlertDialog.Builder(activity)
				.setMessage(message)
				.setNeutralButton(android.R.string.ok, null)
				.create();
	}

	/**
	 * Starts the result's resolution for result and returns true; with no resolution, shows the
	 * fallback message in a dialog and returns false.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			result.startResolutionForResult(activity, requestCode);
			return true;
		}
		makeSimpleDialog(activity, fallbackErrorMessage).show();
		return false;
	}
}
