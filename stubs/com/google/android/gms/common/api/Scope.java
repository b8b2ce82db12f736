/*
 * Stand-in for Google Play services' Scope: names an access scope a GoogleApiClient stand-in is
 * built with. No Google service is reached.
 */
package com.google.android.gms.common.api;

public final class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
