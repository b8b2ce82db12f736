/*
 * Stand-in for BaseGameUtils' string resources (the Play Games sample helper), under the obfuscated
 * names the app uses: the ids of the app's own strings of the same names.
 */
package com.google.a.a.a;

import au.org.op.catholiccatechismtrivia.R;

public final class b {
	private b() {
	}

	public static final class a {
		public static final int sign_in_failed = R.string.sign_in_failed;
		public static final int license_failed = R.string.license_failed;
		public static final int app_misconfigured = R.string.app_misconfigured;

		private a() {
		}
	}
}
