/*
 * Stand-in for Google Play services' Api: names an API a GoogleApiClient stand-in is built with.
 * No Google service is reached.
 */
package com.google.android.gms.common.api;

public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
