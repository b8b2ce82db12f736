/*
 * Stand-in for Google Play services' PendingResult: the stand-ins finish their work at once, so
 * await() hands back the result without waiting. No Google service is reached.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}
}
